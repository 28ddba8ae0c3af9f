/*
 * The home screen: the clock and date in the stored clock style, the title, the first-run tips
 * and the set-default-launcher prompt, and the markdown scratchpad, which saves its text as it
 * changes and scales its text with a pinch.
 */
package app.jalvera.ui

import android.app.admin.DevicePolicyManager
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.NavHostFragment
import app.jalvera.R
import app.jalvera.data.PreferencesStore
import app.jalvera.settings.PrefObserver
import app.jalvera.settings.ScaleOrFindFunction
import app.jalvera.viewmodel.SettingsViewModel
import app.markdown.showHomeChooser
import base.BaseFragment
import databinding.HomeBinding
import style.ClockStyles

class HomeFragment : BaseFragment() {
    lateinit var prefs: PreferencesStore
    lateinit var deviceManager: DevicePolicyManager
    @JvmField var binding: HomeBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?): View {
        binding = HomeBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun initViews(view: View) {
        prefs = PreferencesStore(requireContext())
        deviceManager = requireContext().getSystemService(Context.DEVICE_POLICY_SERVICE) as DevicePolicyManager
        val binding = binding!!
        val viewModel = ViewModelProvider(requireActivity()).get(SettingsViewModel::class.java)

        binding.scratchpad.setText(prefs.scratchpad)
        binding.scratchpad.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                prefs.scratchpad = s.toString()
            }
        })
        binding.scratchpad.onPinch = ScaleOrFindFunction(0, this)
        applyTextScale(prefs.sharedPreferences.getFloat("SCRATCHPAD_TEXT_SCALE", 1.0f))

        viewModel.firstOpen.observe(viewLifecycleOwner) { binding.firstRunTips.visibility = if (it) View.VISIBLE else View.GONE }
        binding.setDefaultLauncher.setOnClickListener { requireContext().showHomeChooser() }
        binding.root.setOnLongClickListener {
            NavHostFragment.findNavController(this).navigate(R.id.settingsFragment)
            true
        }
        viewModel.isDefaultLauncher.observe(viewLifecycleOwner, PrefObserver(this, 0))
        viewModel.homeGravity.observe(viewLifecycleOwner) { applyGravity(it) }
        applyGravity(prefs.homeGravity)
    }

    override fun onResume() {
        super.onResume()
        updateDateTime()
    }

    fun updateDateTime() {
        val binding = binding ?: return
        ClockStyles.applyStyle(requireContext(), binding.clock, binding.date, prefs)
        binding.date.text = ClockStyles.dateText(prefs)
    }

    fun applyGravity(gravity: Int) {
        val binding = binding ?: return
        binding.homeContent.gravity = gravity
        val horizontal = gravity and Gravity.HORIZONTAL_GRAVITY_MASK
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

    private companion object {
        const val SCRATCHPAD_TEXT_SP = 16f
    }
}
