/*
 * The home screen: the clock and date in the stored clock style, the title, the first-run tips
 * and the set-default-launcher prompt, the widget chosen in settings, and the markdown scratchpad,
 * which saves its text as it changes, syncs it with the sync folder and scales it with a pinch.
 */
package app.jalvera.ui

import android.app.admin.DevicePolicyManager
import android.appwidget.AppWidgetHost
import android.appwidget.AppWidgetManager
import android.content.Context
import android.os.Build
import android.text.Editable
import android.text.TextWatcher
import android.util.TypedValue
import android.view.GestureDetector
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.TextView
import android.widget.Toast
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.NavHostFragment
import app.jalvera.R
import app.jalvera.data.PreferencesStore
import app.jalvera.settings.EditorClickListener
import app.jalvera.settings.HomeCallbackFunction
import app.jalvera.settings.HorizontalInsetsListener
import app.jalvera.settings.InsetsPaddingListener
import app.jalvera.settings.LaunchActionProvider
import app.jalvera.settings.PrefObserver
import app.jalvera.settings.ScrollTouchListener
import app.jalvera.settings.ScaleOrFindFunction
import app.jalvera.viewmodel.SettingsViewModel
import app.markdown.FormatAction
import app.markdown.ManualSyncResult
import app.markdown.MarkdownEdit
import app.markdown.applyMarkdownSpans
import app.markdown.continueList
import app.markdown.dpToPx
import app.markdown.formatEdit
import app.markdown.isAccessibilityServiceEnabled
import app.markdown.showHomeChooser
import app.markdown.showToastIfNotBlank
import app.markdown.syncScratchpadAsync
import base.BaseFragment
import databinding.HomeBinding
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch
import style.ClockStyles

class HomeFragment : BaseFragment() {
    lateinit var prefs: PreferencesStore
    lateinit var deviceManager: DevicePolicyManager
    @JvmField var binding: HomeBinding? = null
    /** Set by lockScreen until the accessibility service reads the lock request off the home root. */
    private var lockRequested = false
    @Suppress("UNCHECKED_CAST")
    @JvmField val appWidgetHost: Lazy<AppWidgetHost> = lazy(LaunchActionProvider(this, 0) as () -> AppWidgetHost)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?): View {
        binding = HomeBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun initViews(view: View) {
        prefs = PreferencesStore(requireContext())
        deviceManager = requireContext().getSystemService(Context.DEVICE_POLICY_SERVICE) as DevicePolicyManager
        val binding = binding!!
        val viewModel = ViewModelProvider(requireActivity()).get(SettingsViewModel::class.java)

        // The stored text is what home shows: the layout keeps the editor from restoring its old text over it.
        binding.scratchpad.setText(prefs.scratchpad)
        restyleScratchpad()
        binding.scratchpad.addTextChangedListener(object : TextWatcher {
            // Where the user just typed a single newline, so a list item goes on after it.
            var newlineAt = -1
            var editing = false
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                newlineAt = if (!editing && before == 0 && count == 1 && s!![start] == '\n') start else -1
            }
            override fun afterTextChanged(s: Editable?) {
                if (editing) return
                val edit = if (newlineAt >= 0) continueList(s.toString(), newlineAt) else null
                if (edit != null) {
                    editing = true
                    applyEdit(edit)
                    editing = false
                }
                restyleScratchpad()
                prefs.scratchpad = s.toString()
            }
        })
        val actionRow = binding.formatToolbar.getChildAt(0) as ViewGroup
        val labels = resources.getStringArray(R.array.format_actions)
        for (action in FormatAction.values()) actionRow.addView(TextView(requireContext()).apply {
            text = labels[action.ordinal]
            gravity = Gravity.CENTER
            setPadding(dpToPx(12), 0, dpToPx(12), 0)
            setOnClickListener {
                val scratchpad = binding.scratchpad
                // A selection made backwards starts after it ends.
                val start = minOf(scratchpad.selectionStart, scratchpad.selectionEnd)
                val end = maxOf(scratchpad.selectionStart, scratchpad.selectionEnd)
                applyEdit(formatEdit(scratchpad.text.toString(), start, end, action))
            }
        }, ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT))
        binding.scratchpad.onPinch = ScaleOrFindFunction(0, this)
        applyTextScale(prefs.sharedPreferences.getFloat("SCRATCHPAD_TEXT_SCALE", 1.0f))

        viewModel.firstOpen.observe(viewLifecycleOwner) { binding.firstRunTips.visibility = if (it) View.VISIBLE else View.GONE }
        binding.setDefaultLauncher.setOnClickListener { requireContext().showHomeChooser() }
        binding.root.setOnLongClickListener {
            NavHostFragment.findNavController(this).navigate(R.id.settingsFragment)
            true
        }
        viewModel.isDefaultLauncher.observe(viewLifecycleOwner, PrefObserver(this, 0))
        val gravityCallback = HomeCallbackFunction(this, 1)
        viewModel.homeGravity.observe(viewLifecycleOwner) { gravityCallback.invoke(it) }
        applyGravity(prefs.homeGravity)

        // Only the lock request carries the lock description: the first read of the root after it.
        ViewCompat.setAccessibilityDelegate(binding.root, object : AccessibilityDelegateCompat() {
            override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfoCompat) {
                super.onInitializeAccessibilityNodeInfo(host, info)
                if (lockRequested) info.contentDescription = getString(R.string.lock_screen_pattern_area)
                lockRequested = false
            }
        })

        // Touches on the scratchpad: a tap is told from a scroll, and while the editor is not
        // focused a double tap locks the screen. There the up of a tap is held back
        // (touchInProgress), so the editor takes no focus before a second tap can come; a single
        // tap reaches the editor once it is confirmed.
        val scrollAtDown = Ref.IntRef()
        val touchInProgress = Ref.BooleanRef()
        val scrolledAfterUp = Ref.BooleanRef()
        val lockOnDoubleTap = object : GestureDetector.SimpleOnGestureListener() {
            override fun onDoubleTap(e: MotionEvent): Boolean {
                touchInProgress.element = true
                binding.root.post { lockScreen() }
                return true
            }
        }
        val gestures = GestureDetector(requireContext(), lockOnDoubleTap)
        val scratchpadGestures = GestureDetector(requireContext(), object : GestureDetector.SimpleOnGestureListener() {
            override fun onDoubleTap(e: MotionEvent) = lockOnDoubleTap.onDoubleTap(e)
            override fun onSingleTapUp(e: MotionEvent): Boolean {
                touchInProgress.element = true
                return false
            }
            override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                for (action in intArrayOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
                    val copy = MotionEvent.obtain(e).apply { this.action = action }
                    binding.scratchpad.onTouchEvent(copy)
                    copy.recycle()
                }
                return true
            }
        })
        binding.scratchpad.setOnTouchListener(ScrollTouchListener(scrollAtDown, binding.scratchpad, touchInProgress, scrolledAfterUp, scratchpadGestures))
        // A swipe up on the home screen opens the app drawer.
        val drawerGesture = GestureDetector(requireContext(), object : GestureDetector.SimpleOnGestureListener() {
            override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
                if (velocityY >= -Math.abs(velocityX)) return false
                NavHostFragment.findNavController(this@HomeFragment).navigate(R.id.appDrawerFragment)
                return true
            }
        })
        binding.root.setOnTouchListener { _, event -> gestures.onTouchEvent(event); drawerGesture.onTouchEvent(event); false }

        // The editor pads itself clear of the keyboard and, once it closes, gives up the focus
        // and goes back to where it was scrolled.
        val savedHash = Ref.IntRef()
        val savedScrollY = Ref.IntRef()
        binding.scratchpad.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                savedHash.element = binding.scratchpad.text.toString().hashCode()
                savedScrollY.element = binding.scratchpad.scrollY
                scrolledAfterUp.element = false
            }
        }
        ViewCompat.setOnApplyWindowInsetsListener(binding.scratchpad, InsetsPaddingListener(binding.scratchpad, this,
            binding.scratchpad.paddingBottom, Ref.BooleanRef(), Ref.BooleanRef(), scrolledAfterUp, savedHash, savedScrollY))
        ViewCompat.setOnApplyWindowInsetsListener(binding.formatToolbar,
            HorizontalInsetsListener(binding.root, binding.root, binding.formatToolbar))
        binding.hideKeyboard.setOnClickListener(EditorClickListener(binding.scratchpad, 0))
        binding.clearChecked.setOnClickListener(EditorClickListener(binding.scratchpad, 1))
        binding.dialer.setOnClickListener { LaunchActionProvider(this, 1).invoke() }
        binding.camera.setOnClickListener { LaunchActionProvider(this, 2).invoke() }
        updateAppViews(true)
    }

    fun applyEdit(edit: MarkdownEdit) {
        val scratchpad = binding!!.scratchpad
        scratchpad.text!!.replace(edit.start, edit.end, edit.replacement)
        scratchpad.setSelection(edit.selectionStart, edit.selectionEnd)
    }

    fun restyleScratchpad() {
        val scratchpad = binding?.scratchpad ?: return
        applyMarkdownSpans(scratchpad.text!!, scratchpad.currentTextColor,
            requireContext().getColor(R.color.markdown_highlight), requireContext().getColor(R.color.markdown_link))
    }

    /**
     * Locks the screen: through the accessibility service when it has connected and is still
     * enabled (API 28 and later), else as device admin; a failure says why, and turns the
     * lock-screen setting off or opens settings.
     */
    fun lockScreen() {
        if (Build.VERSION.SDK_INT >= 28 && prefs.lockScreenEnabled && isAccessibilityServiceEnabled(requireContext())) {
            lockRequested = true
            binding!!.root.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_CLICKED)
            return
        }
        try {
            deviceManager.lockNow()
        } catch (e: SecurityException) {
            showToastIfNotBlank(Toast.LENGTH_LONG, requireContext(), getString(R.string.kept_losing_accessibility_service))
            NavHostFragment.findNavController(this).navigate(R.id.settingsFragment)
        } catch (e: Exception) {
            // Any other failure turns off the lock-screen preference after the message is shown.
            showToastIfNotBlank(Toast.LENGTH_LONG, requireContext(), getString(R.string.could_not_lock_device_expl))
            prefs.lockScreenEnabled = false
        }
    }

    override fun onStart() {
        super.onStart()
        appWidgetHost.value.startListening()
        updateWidget()
    }

    override fun onStop() {
        super.onStop()
        appWidgetHost.value.stopListening()
    }

    /** Shows the widget chosen in settings above the scratchpad. */
    fun updateWidget() {
        val container = binding?.widgetContainer ?: return
        container.removeAllViews()
        val widgetId = prefs.widgetId
        if (widgetId == -1) return
        val info = AppWidgetManager.getInstance(requireContext()).getAppWidgetInfo(widgetId) ?: return
        container.addView(appWidgetHost.value.createView(requireContext().applicationContext, widgetId, info))
    }

    override fun onResume() {
        super.onResume()
        updateDateTime()
        // The scratchpad file in the sync folder wins when it changed there since the last sync.
        val context = requireContext().applicationContext
        viewLifecycleOwner.lifecycleScope.launch {
            if (syncScratchpadAsync(context, prefs, false, false) == ManualSyncResult.DOWNLOADED) binding?.scratchpad?.setText(prefs.scratchpad)
        }
    }

    override fun onPause() {
        super.onPause()
        if (prefs.scratchpad == prefs.lastSyncedContent) return
        val context = requireContext().applicationContext
        // On the fragment's scope, which outlives the view when the user moves on to another screen.
        lifecycleScope.launch { syncScratchpadAsync(context, prefs, true, false) }
    }

    fun updateDateTime() {
        val binding = binding ?: return
        ClockStyles.applyStyle(requireContext(), binding.clock, binding.date, prefs)
        binding.date.text = ClockStyles.dateText(prefs)
    }

    /** Shows or hides the row that opens the dialer and the camera. */
    fun updateAppViews(show: Boolean) {
        binding?.appViews?.visibility = if (show) View.VISIBLE else View.GONE
    }

    fun applyGravity(gravity: Int) {
        val binding = binding ?: return
        binding.homeContent.gravity = gravity
        val horizontal = gravity and Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK
        binding.titleText.gravity = horizontal
        binding.firstRunTips.gravity = horizontal
    }

    fun applyTextScale(scale: Float) {
        binding?.scratchpad?.setTextSize(TypedValue.COMPLEX_UNIT_SP, SCRATCHPAD_TEXT_SP * scale)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        destroyed = true
        binding = null
    }

    companion object {
        private const val SCRATCHPAD_TEXT_SP = 16f

        /** Places the format toolbar on the keyboard's top edge, inside the frame. */
        @JvmStatic
        fun updateToolbarPosition(view: View, scrollView: HorizontalScrollView, frame: FrameLayout, bottomInset: Int) {
            val params = scrollView.layoutParams as FrameLayout.LayoutParams
            params.bottomMargin = maxOf(0, bottomInset - view.paddingBottom)
            frame.updateViewLayout(scrollView, params)
        }
    }
}
