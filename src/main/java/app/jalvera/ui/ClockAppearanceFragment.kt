/*
 * Lets the user adjust the clock and date appearance, storing each choice in PreferencesStore and
 * restyling a live preview. Each picker or seek bar is bound to one preference through a getter
 * and setter lambda and adds a closure to refreshers that moves the control to the stored value.
 * Every change, and the reset button, ends in refreshLabels, which restyles the preview, rewrites
 * the value labels and runs all refreshers. initViews must run before refreshLabels, because it
 * creates prefs and registers the closures.
 */
package app.jalvera.ui

import app.jalvera.R

import base.BaseFragment

import app.jalvera.data.PreferencesStore

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import android.widget.TextView

import databinding.ClockAppearanceBinding

import style.ClockStyles

class ClockAppearanceFragment : BaseFragment() {

    private lateinit var prefs: PreferencesStore
    /**
     * Holds the inflated layout between onCreateView and onDestroyView; each binding!! throws
     * outside that window.
     */
    private var binding: ClockAppearanceBinding? = null

    // Callbacks that sync each control with its stored preference
    private val refreshers = mutableListOf<() -> Unit>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
    ): View {
        binding = ClockAppearanceBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun initViews(view: View) {
        view.applyNavigationBarInsetsPadding()
        prefs = PreferencesStore(requireContext())
        // Clears closures left from an earlier view, so refreshers does not keep writing to views
        // that are no longer shown.
        refreshers.clear()

        // Combines the stored gravity with vertical centring, so only the stored part varies
        // between settings.
        binding!!.ctPreview.gravity = Gravity.CENTER_VERTICAL or prefs.gravity

        setupOptionPicker(
            binding!!.acaClockFontPickerTxt,
            R.string.option_clock_font,
            ClockStyles.clockFonts,
            { prefs.clockFontStyle },
            { prefs.clockFontStyle = it },
        )
        setupOptionPicker(
            binding!!.acaDateFontPickerTxt,
            R.string.option_clock_font,
            ClockStyles.clockFonts,
            { prefs.dateFontStyle },
            { prefs.dateFontStyle = it },
        )
        setupOptionPicker(
            binding!!.acaDateStylePickerTxt,
            R.string.option_date_style,
            ClockStyles.dateStyles,
            { prefs.dateStyle },
            { prefs.dateStyle = it },
        )
        setupOptionPicker(
            binding!!.acaDatePlaceStylePickerTxt,
            R.string.option_date_style,
            ClockStyles.dateStyles,
            { prefs.datePlaceStyle },
            { prefs.datePlaceStyle = it },
        )
        setupOptionPicker(
            binding!!.acaClockDateAlignPickerTxt,
            R.string.option_clock_date_align,
            ClockStyles.alignments,
            { prefs.clockDateAlignment },
            { prefs.clockDateAlignment = it },
        )
        setupOptionPicker(
            binding!!.acaClockScalePickerTxt,
            R.string.option_auto_clock_scale,
            ClockStyles.clockScales.mapIndexed { index, option -> option.first to index },
            { prefs.autoClockScale },
            { prefs.autoClockScale = it },
        )

        setupSeekBar(
            binding!!.acaClockSizeBar,
            { prefs.clockSizeOffset },
            -20,
            40,
            { prefs.clockSizeOffset = it },
        )
        setupSeekBar(
            binding!!.acaDateSizeBar,
            { prefs.dateSizeOffset },
            -20,
            40,
            { prefs.dateSizeOffset = it },
        )
        setupSeekBar(
            binding!!.acaClockLetterSpacingBar,
            { prefs.clockLetterSpacingSteps },
            -5,
            20,
            { prefs.clockLetterSpacingSteps = it },
        )
        setupSeekBar(
            binding!!.acaDateLetterSpacingBar,
            { prefs.dateLetterSpacingSteps },
            -5,
            20,
            { prefs.dateLetterSpacingSteps = it },
        )
        setupSeekBar(
            binding!!.acaClockMarginBar,
            { prefs.clockMargin },
            -16,
            64,
            { prefs.clockMargin = it },
        )
        setupSeekBar(
            binding!!.acaDateMarginBar,
            { prefs.dateMargin },
            -16,
            64,
            { prefs.dateMargin = it },
        )
        setupSeekBar(
            binding!!.acaClockDateGapBar,
            { prefs.clockDateGap },
            -16,
            24,
            { prefs.clockDateGap = it },
        )

        // After the reset, refreshLabels moves every control back to the restored values.
        binding!!.acaResetClockAppearanceBtn.setOnClickListener {
            prefs.resetClockAppearance()
            refreshLabels()
        }
        // Syncs the labels and controls with the stored values before the user touches anything.
        refreshLabels()
    }

    private fun setupSeekBar(
        seekBar: SeekBar,
        getter: () -> Int,
        min: Int,
        max: Int,
        setter: (Int) -> Unit,
    ) {
        // A SeekBar counts from zero, so the range min..max is shifted by min. For -20..40, max
        // becomes 60, a stored 5 shows as progress 25, and progress 0 stores -20.
        seekBar.max = max - min
        refreshers += {
            seekBar.progress = getter() - min
        }
        seekBar.setOnSeekBarChangeListener(
            object : SeekBar.OnSeekBarChangeListener {
                // fromUser is not checked, so progress set from code, such as by a refresher after
                // a reset, also goes through the setter.
                override fun onProgressChanged(sb: SeekBar?, progress: Int, fromUser: Boolean) {
                    setter(min + progress)
                    refreshLabels()
                }

                override fun onStartTrackingTouch(sb: SeekBar?) {}

                override fun onStopTrackingTouch(sb: SeekBar?) {}
            },
        )
    }

    private fun setupOptionPicker(
        target: TextView,
        titleRes: Int,
        options: List<Pair<String, Int>>,
        getter: () -> Int,
        setter: (Int) -> Unit,
    ) {
        // The stored value is clamped into the list's indices before use, so an out-of-range value
        // shows the first or last label.
        refreshers += {
            target.text = options[getter().coerceIn(options.indices)].first
        }
        // The click listener goes on the label's parent, so the whole row opens the dialog, and
        // the parent is assumed to be a View.
        target.parent.let { parent ->
            (parent as View).setOnClickListener {
                showConfigDialog(
                    titleRes = titleRes,
                    values = options,
                    selectedValue = getter(),
                    onItemSelected = {
                        setter(it)
                        refreshLabels()
                    },
                )
            }
        }
    }

    private fun refreshLabels() {
        ClockStyles.applyStyle(requireContext(), binding!!.ctClock, binding!!.ctDate, prefs)
        binding!!.ctDate.text = ClockStyles.dateText(prefs)
        binding!!.acaClockSizeLabel.text = getString(
            R.string.offset_format,
            prefs.clockSizeOffset,
        )
        binding!!.acaDateSizeLabel.text = getString(
            R.string.offset_format,
            prefs.dateSizeOffset,
        )
        // One step is a hundredth of an em, so the range -5..20 shows as -0.05 to 0.20 em.
        binding!!.acaClockLetterSpacingLabel.text = getString(
            R.string.em_format,
            prefs.clockLetterSpacingSteps / 100f,
        )
        binding!!.acaDateLetterSpacingLabel.text = getString(
            R.string.em_format,
            prefs.dateLetterSpacingSteps / 100f,
        )
        binding!!.acaClockMarginLabel.text = getString(
            R.string.space_format,
            prefs.clockMargin,
        )
        binding!!.acaDateMarginLabel.text = getString(
            R.string.space_format,
            prefs.dateMargin,
        )
        binding!!.acaClockDateGapLabel.text = getString(
            R.string.gap_format,
            prefs.clockDateGap,
        )
        // Runs last, after the preview and labels are updated, so each control ends up on the
        // value just stored.
        refreshers.forEach { it() }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        destroyed = true
        // Drops the view references; a later refreshLabels would throw on binding!!.
        binding = null
    }
}
