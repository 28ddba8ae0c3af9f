/*
 * The settings screen: the home screen's alignment, the way to the clock appearance screen, backup
 * export and import, the scratchpad sync folder and a manual sync, and the home screen's widget.
 */
package app.jalvera.ui

import android.appwidget.AppWidgetHost
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.NavHostFragment
import app.jalvera.R
import app.jalvera.data.PreferencesStore
import app.jalvera.helper.UiHandler
import app.jalvera.settings.PrefObserver
import app.jalvera.settings.SettingsResultHandler
import app.jalvera.viewmodel.SettingsViewModel
import app.markdown.ManualSyncResult
import app.markdown.showToastIfNotBlank
import app.markdown.syncScratchpadAsync
import base.BaseFragment
import kotlinx.coroutines.launch
import style.ClockStyles

/**
 * Each picker's result goes to a SettingsResultHandler built with this fragment and a type number:
 * 0 backup export, 1 backup import, 2 sync folder, 3 widget pick, 4 widget configuration.
 */
class SettingsFragment : BaseFragment() {
    /**
     * Set in initViews, so reading it before the view has been created throws.
     */
    lateinit var prefs: PreferencesStore
    /**
     * Taken from the activity's ViewModelProvider, so this fragment shares one SettingsViewModel
     * with the activity and any other fragment scoped the same way.
     */
    lateinit var viewModel: SettingsViewModel
    @JvmField var uiHandler: UiHandler? = null
    /**
     * Lazy, so requireContext runs only on the first widget add, remove or finish, all of which
     * happen while the fragment is attached.
     */
    @JvmField val appWidgetHost: Lazy<AppWidgetHost> = lazy { AppWidgetHost(requireContext().applicationContext, 1024) }
    /** The widget id allocated for the widget being added, until its setup ends. */
    @JvmField var pendingWidgetId = -1
    /**
     * Kept for refreshSettings and cleared in onDestroyView, so refreshing without a view does
     * nothing.
     */
    private var root: View? = null

    /**
     * Registered as field initializers because registerForActivityResult must be called before the
     * fragment reaches STARTED.
     */
    private val exportBackup = registerForActivityResult(ActivityResultContracts.CreateDocument(), handler(0))
    private val importBackup = registerForActivityResult(ActivityResultContracts.OpenDocument(), handler(1))
    private val chooseSyncFolder = registerForActivityResult(ActivityResultContracts.OpenDocumentTree(), handler(2))
    private val pickWidget = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), handler(3))
    @JvmField val configureWidget: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult(), handler(4))

    /**
     * One SettingsResultHandler class serves every contract; the unchecked cast lets it stand as
     * the callback for each contract's own result type.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T> handler(type: Int) = SettingsResultHandler(this, type) as ActivityResultCallback<T>

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?): View =
        inflater.inflate(R.layout.settings, container, false).also { root = it }

    /**
     * BaseFragment.onViewCreated calls this each time a view is created, so listeners and the
     * observer are bound again for every new view.
     */
    override fun initViews(view: View) {
        view.applyNavigationBarInsetsPadding()
        prefs = PreferencesStore(requireContext())
        viewModel = ViewModelProvider(requireActivity()).get(SettingsViewModel::class.java)
        uiHandler = UiHandler()
        view.findViewById<View>(R.id.settings_home_gravity)!!.setOnClickListener {
            // showConfigDialog checks the entry whose value equals the index passed; alignments'
            // values are their indices. Example: gravity END gives index 2, so "End" is checked,
            // and picking "Center" stores gravities[1], CENTER_HORIZONTAL. A gravity not in the
            // list gives -1 and nothing is checked.
            showConfigDialog(R.string.option_home_gravity, ClockStyles.alignments, ClockStyles.gravities.indexOf(prefs.gravity)) {
                prefs.gravity = ClockStyles.gravities[it]
                // refresh(false) publishes only the values that differ from what the LiveData
                // already holds.
                viewModel.refresh(false)
            }
        }
        view.findViewById<View>(R.id.settings_clock_appearance)!!.setOnClickListener {
            NavHostFragment.findNavController(this).navigate(R.id.clockAppearanceFragment)
        }
        // While a picker is open, coming back to the launcher does not reset it to home.
        view.findViewById<View>(R.id.settings_export_backup)!!.setOnClickListener {
            viewModel.resetSuppressed = true
            // The suggested name for the new document.
            exportBackup.launch("scratchpad-launcher-backup.json")
        }
        view.findViewById<View>(R.id.settings_import_backup)!!.setOnClickListener {
            viewModel.resetSuppressed = true
            importBackup.launch(arrayOf("*/*"))
        }
        view.findViewById<View>(R.id.settings_sync_folder)!!.setOnClickListener {
            viewModel.resetSuppressed = true
            // Null gives the folder picker no starting location.
            chooseSyncFolder.launch(null)
        }
        view.findViewById<View>(R.id.settings_sync_now)!!.setOnClickListener { syncNow() }
        view.findViewById<View>(R.id.settings_add_widget)!!.setOnClickListener {
            viewModel.resetSuppressed = true
            // The id is allocated before the picker opens because the pick intent must carry it;
            // it stays in pendingWidgetId until finishWidgetSetup resets it to -1.
            pendingWidgetId = appWidgetHost.value.allocateAppWidgetId()
            pickWidget.launch(Intent(AppWidgetManager.ACTION_APPWIDGET_PICK).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, pendingWidgetId))
        }
        view.findViewById<View>(R.id.settings_remove_widget)!!.setOnClickListener {
            // -1 means no widget, so only a stored id is released; refreshSettings then hides the
            // remove button.
            if (prefs.widgetId != -1) appWidgetHost.value.deleteAppWidgetId(prefs.widgetId)
            prefs.widgetId = -1
            refreshSettings()
        }
        // Bound to viewLifecycleOwner, so the observer stops with each view and is added afresh by
        // the next initViews.
        viewModel.homeGravity.observe(viewLifecycleOwner, PrefObserver(this, 1))
    }

    /** Takes a changed file from the sync folder, else saves local changes there, and says which. */
    private fun syncNow() {
        // The application context outlives this fragment, so the toast can still be shown after
        // the fragment's view is gone.
        val context = requireContext().applicationContext
        lifecycleScope.launch {
            var result = syncScratchpadAsync(context, prefs, false, false)
            // An UNCHANGED first pass while the scratchpad differs from lastSyncedContent means
            // local edits were never written, so a second pass runs with the third argument true.
            // Example: scratchpad "a" and lastSyncedContent "" trigger it.
            if (result == ManualSyncResult.UNCHANGED && prefs.scratchpad != prefs.lastSyncedContent)
                result = syncScratchpadAsync(context, prefs, true, false)
            // The when covers all four results, so each outcome picks a message.
            showToastIfNotBlank(Toast.LENGTH_SHORT, context, context.getString(when (result) {
                ManualSyncResult.NO_FOLDER -> R.string.sync_no_folder
                ManualSyncResult.UPLOADED -> R.string.sync_uploaded
                ManualSyncResult.DOWNLOADED -> R.string.sync_downloaded
                ManualSyncResult.UNCHANGED -> R.string.sync_unchanged
            }))
        }
    }

    /** The widget with this id is the home screen's widget from now on; the one before it goes. */
    fun finishWidgetSetup(widgetId: Int) {
        // Finishing again with the stored id skips the delete, so the current widget is not
        // released.
        if (prefs.widgetId != -1 && prefs.widgetId != widgetId) appWidgetHost.value.deleteAppWidgetId(prefs.widgetId)
        prefs.widgetId = widgetId
        pendingWidgetId = -1
        refreshSettings()
    }

    fun refreshSettings() {
        val root = root ?: return
        // Gravity maps to an index and then to a label; a gravity not in gravities gives -1,
        // getOrNull returns null and the label is empty.
        val label = ClockStyles.alignments.getOrNull(ClockStyles.gravities.indexOf(prefs.gravity))?.first ?: ""
        root.findViewById<TextView>(R.id.settings_home_gravity_value)!!.text = label
        // The remove button shows only while a widget id is stored.
        root.findViewById<View>(R.id.settings_remove_widget)!!.visibility = if (prefs.widgetId == -1) View.GONE else View.VISIBLE
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Reset to false in BaseFragment.onViewCreated, so the flag is true only between views.
        destroyed = true
        root = null
    }
}
