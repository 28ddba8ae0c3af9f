/*
 * The app drawer: every profile's launcher activities and pinned shortcuts under their stored
 * labels, sorted, without the hidden apps; a search field that filters them; a tap launches an
 * entry, a long press opens an app's info page.
 */
package app.jalvera.ui

import android.content.Context
import android.content.Intent
import android.content.pm.LauncherApps
import android.os.Process
import android.os.UserManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.SearchView
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.jalvera.R
import app.jalvera.data.PreferencesStore
import app.jalvera.settings.AppDrawerScrollListener
import app.jalvera.settings.WindowInsetsListener
import app.markdown.LabelComparator
import app.markdown.ShortcutLoader
import app.markdown.dpToPx
import app.markdown.migrateHiddenApps
import app.markdown.openAppInfo
import app.markdown.requestFocusDelayed
import app.markdown.showToastIfNotBlank
import base.BaseFragment
import databinding.AppDrawerBinding
import java.text.Collator
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import model.ListItem
import model.ShortcutItem

/**
 * items keeps every loaded entry, while shown keeps the subset matching the search query, and the
 * adapter lists only shown.
 */
class AppDrawerFragment : BaseFragment() {
    lateinit var prefs: PreferencesStore
    @JvmField var binding: AppDrawerBinding? = null
    /** Set once an entry is launched, so the list coming to rest at the top takes no focus. */
    @JvmField var launched = false
    private val items = mutableListOf<ListItem>()
    private val shown = mutableListOf<ListItem>()
    /**
     * Each show() re-sorts items with this comparator, so entries added later, such as shortcuts,
     * end up in order too.
     */
    private val comparator = LabelComparator(Collator.getInstance(), 0)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?): View {
        binding = AppDrawerBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun initViews(view: View) {
        prefs = PreferencesStore(requireContext())
        val binding = binding!!
        // The migration runs on every open of the drawer until HIDDEN_APPS_UPDATED reads true.
        if (!prefs.sharedPreferences.getBoolean("HIDDEN_APPS_UPDATED", false)) migrateHiddenApps(prefs)
        binding.appList.layoutManager = LinearLayoutManager(requireContext())
        binding.appList.adapter = Adapter()
        binding.appList.addOnScrollListener(AppDrawerScrollListener(this))
        binding.search.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextChange(query: String): Boolean { filter(query); return true }
            // Submitting launches the top entry of the filtered, sorted list; with no match it
            // does nothing.
            override fun onQueryTextSubmit(query: String): Boolean { shown.firstOrNull()?.let { launch(it) }; return true }
        })
        ViewCompat.setWindowInsetsAnimationCallback(binding.root, WindowInsetsListener(binding.searchBar, this))
        // Insets are passed on unconsumed after padding, so child views still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { _, insets -> applyInsets(binding.searchBar, this, insets); insets }

        val launcherApps = requireContext().getSystemService(Context.LAUNCHER_APPS_SERVICE) as LauncherApps
        val hidden = prefs.hiddenApps
        // Each user profile is walked, so apps of other profiles are listed too, tagged with their
        // user for launching.
        for (user in (requireContext().getSystemService(Context.USER_SERVICE) as UserManager).userProfiles) {
            for (activity in launcherApps.getActivityList(null, user)) {
                val packageName = activity.componentName.packageName
                // The hidden check is made per package and profile, so every launcher activity of
                // a hidden package in that profile is skipped.
                if (packageName + "|" + user in hidden) continue
                // A custom label is stored under the bare package name; a blank or missing one
                // falls back to the activity's own label, and one custom label applies to every
                // activity of that package.
                val label = prefs.sharedPreferences.getString(packageName, "")!!.ifBlank { activity.label.toString() }
                items.add(ListItem(label, packageName, activity.componentName.className, user))
            }
        }
        // The apps are shown first, so the list appears before the slower shortcut load finishes.
        show()
        val loader = ShortcutLoader(requireContext().applicationContext, prefs, Collator.getInstance(), null)
        // The load runs on the IO dispatcher, but items is changed only back on the main thread;
        // the job is tied to the view's lifecycle, so it is cancelled if the view goes away first.
        viewLifecycleOwner.lifecycleScope.launch {
            @Suppress("UNCHECKED_CAST")
            items.addAll(withContext(Dispatchers.IO, loader as suspend CoroutineScope.() -> List<ShortcutItem>))
            // Re-sorts and re-filters with the current query, so shortcuts fold into what the user
            // is already searching.
            show()
        }
    }

    override fun onResume() {
        super.onResume()
        // The second argument comes from AUTO_SHOW_KEYBOARD, which defaults to true.
        requestFocusDelayed(binding!!.search, prefs.sharedPreferences.getBoolean("AUTO_SHOW_KEYBOARD", true))
    }

    private fun show() {
        items.sortWith(comparator)
        // A null binding counts as an empty query, which matches every entry.
        filter(binding?.search?.query?.toString() ?: "")
    }

    private fun filter(query: String) {
        shown.clear()
        // The match is a case-insensitive substring: " cam " trims to "cam" and matches "Camera",
        // while an empty query keeps everything.
        items.filterTo(shown) { it.label.contains(query.trim(), ignoreCase = true) }
        binding?.appList?.adapter?.notifyDataSetChanged()
    }

    fun launch(item: ListItem) {
        val context = requireContext()
        val launcherApps = context.getSystemService(Context.LAUNCHER_APPS_SERVICE) as LauncherApps
        launched = true
        if (item is ShortcutItem) {
            launcherApps.startShortcut(item.packageName, item.shortcutId, null, null, item.user)
            return
        }
        // The activity is looked up again at launch time, so an app removed or disabled since
        // loading gives a toast instead of a failed start.
        val activity = launcherApps.getActivityList(item.packageName, item.user).firstOrNull { it.componentName.className == item.activityName }
        when {
            activity == null -> showToastIfNotBlank(Toast.LENGTH_SHORT, context, getString(R.string.ap_not_found))
            // An activity of this app's own profile starts through a normal launcher intent; one
            // from another profile goes through LauncherApps with its user.
            item.user == Process.myUserHandle() -> startActivity(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setComponent(activity.componentName).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            else -> launcherApps.startMainActivity(activity.componentName, item.user, null, null)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        destroyed = true
        binding = null
    }

    private inner class Adapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * Each row is a plain TextView, with a 48dp minimum height for touch.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(TextView(parent.context).apply {
            minHeight = dpToPx(48)
            setPadding(dpToPx(16), dpToPx(12), dpToPx(16), dpToPx(12))
        }) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val item = shown[position]
            (holder.itemView as TextView).text = item.label
            // Listeners are set again on each bind, so a recycled row launches the item it now
            // shows.
            holder.itemView.setOnClickListener { launch(item) }
            holder.itemView.setOnLongClickListener {
                // A long press on a shortcut opens nothing but is still consumed.
                if (item !is ShortcutItem) requireContext().openAppInfo(item.user, item.packageName)
                true
            }
        }

        override fun getItemCount() = shown.size
    }

    companion object {
        /** Keeps the list clear of the system bars and lifts the search bar over the keyboard. */
        @JvmStatic
        fun applyInsets(scrollView: HorizontalScrollView, fragment: AppDrawerFragment, insets: WindowInsetsCompat) {
            val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            val ime = insets.getInsets(WindowInsetsCompat.Type.ime())
            // The root takes the system bars' left, top and right insets; its bottom stays 0 so
            // the search bar can handle that edge.
            fragment.binding?.root?.setPadding(bars.left, bars.top, bars.right, 0)
            // The larger bottom inset wins: with a 48px navigation bar and an 800px keyboard the
            // padding is 800, and once the keyboard closes it falls back to 48.
            scrollView.setPadding(0, 0, 0, maxOf(bars.bottom, ime.bottom))
        }
    }
}
