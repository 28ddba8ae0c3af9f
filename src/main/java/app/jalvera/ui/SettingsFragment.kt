/*
 * The settings screen: the home screen's alignment and the way to the clock appearance screen.
 * The backup, restore, sync folder and widget settings are not joined yet.
 */
package app.jalvera.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.NavHostFragment
import app.jalvera.R
import app.jalvera.data.PreferencesStore
import app.jalvera.settings.PrefObserver
import app.jalvera.viewmodel.SettingsViewModel
import base.BaseFragment
import style.ClockStyles

class SettingsFragment : BaseFragment() {
    lateinit var prefs: PreferencesStore
    lateinit var viewModel: SettingsViewModel
    private var root: View? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?): View =
        inflater.inflate(R.layout.settings, container, false).also { root = it }

    override fun initViews(view: View) {
        view.applyNavigationBarInsetsPadding()
        prefs = PreferencesStore(requireContext())
        viewModel = ViewModelProvider(requireActivity()).get(SettingsViewModel::class.java)
        view.findViewById<View>(R.id.settings_home_gravity)!!.setOnClickListener {
            showConfigDialog(R.string.option_home_gravity, ClockStyles.alignments, prefs.gravity) {
                prefs.gravity = it
                viewModel.refresh(false)
            }
        }
        view.findViewById<View>(R.id.settings_clock_appearance)!!.setOnClickListener {
            NavHostFragment.findNavController(this).navigate(R.id.clockAppearanceFragment)
        }
        viewModel.homeGravity.observe(viewLifecycleOwner, PrefObserver(this, 1))
    }

    fun refreshSettings() {
        val label = ClockStyles.alignments.firstOrNull { it.second == prefs.gravity }?.first ?: ""
        root?.findViewById<TextView>(R.id.settings_home_gravity_value)?.text = label
    }

    override fun onDestroyView() {
        super.onDestroyView()
        destroyed = true
        root = null
    }
}
