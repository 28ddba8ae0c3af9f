/*
 * The views of the clock appearance layout, looked up once, as a generated view binding holds them.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextClock;
import android.widget.TextView;

import app.jalvera.R;

/**
 * Holds the clock appearance screen's views: a preview clock and date, six picker text views,
 * label and seek bar pairs for each adjustable measure, and a reset button.
 */
public final class ClockAppearanceBinding {
    public final ScrollView root;
    /**
     * The preview's clock and date sit in this container, so a change of style can be shown
     * without leaving the screen.
     */
    public final LinearLayout ctPreview;
    public final TextClock ctClock;
    public final TextView ctDate;
    /**
     * The six picker texts sit beside each other in the layout order of the fields below, one per
     * choice the screen offers.
     */
    public final TextView acaClockFontPickerTxt;
    public final TextView acaDateFontPickerTxt;
    public final TextView acaDateStylePickerTxt;
    public final TextView acaDatePlaceStylePickerTxt;
    public final TextView acaClockDateAlignPickerTxt;
    public final TextView acaClockScalePickerTxt;
    /**
     * Each SeekBar field follows the TextView label it pairs with, so a label and its bar can be
     * found by the shared name stem.
     */
    public final TextView acaClockSizeLabel;
    public final SeekBar acaClockSizeBar;
    public final TextView acaDateSizeLabel;
    public final SeekBar acaDateSizeBar;
    public final TextView acaClockLetterSpacingLabel;
    public final SeekBar acaClockLetterSpacingBar;
    public final TextView acaDateLetterSpacingLabel;
    public final SeekBar acaDateLetterSpacingBar;
    public final TextView acaClockMarginLabel;
    public final SeekBar acaClockMarginBar;
    public final TextView acaDateMarginLabel;
    public final SeekBar acaDateMarginBar;
    public final TextView acaClockDateGapLabel;
    public final SeekBar acaClockDateGapBar;
    /**
     * The one Button in the binding; every other control is a TextView or SeekBar.
     */
    public final Button acaResetClockAppearanceBtn;

    /**
     * Private, so inflate is the only way to get a binding; every lookup searches under root and
     * is null when the id is missing.
     */
    private ClockAppearanceBinding(ScrollView root) {
        this.root = root;
        ctPreview = root.findViewById(R.id.ct_preview);
        ctClock = root.findViewById(R.id.ct_clock);
        ctDate = root.findViewById(R.id.ct_date);
        acaClockFontPickerTxt = root.findViewById(R.id.aca_clock_font_picker_txt);
        acaDateFontPickerTxt = root.findViewById(R.id.aca_date_font_picker_txt);
        acaDateStylePickerTxt = root.findViewById(R.id.aca_date_style_picker_txt);
        acaDatePlaceStylePickerTxt = root.findViewById(R.id.aca_date_place_style_picker_txt);
        acaClockDateAlignPickerTxt = root.findViewById(R.id.aca_clock_date_align_picker_txt);
        acaClockScalePickerTxt = root.findViewById(R.id.aca_clock_scale_picker_txt);
        acaClockSizeLabel = root.findViewById(R.id.aca_clock_size_label);
        acaClockSizeBar = root.findViewById(R.id.aca_clock_size_bar);
        acaDateSizeLabel = root.findViewById(R.id.aca_date_size_label);
        acaDateSizeBar = root.findViewById(R.id.aca_date_size_bar);
        acaClockLetterSpacingLabel = root.findViewById(R.id.aca_clock_letter_spacing_label);
        acaClockLetterSpacingBar = root.findViewById(R.id.aca_clock_letter_spacing_bar);
        acaDateLetterSpacingLabel = root.findViewById(R.id.aca_date_letter_spacing_label);
        acaDateLetterSpacingBar = root.findViewById(R.id.aca_date_letter_spacing_bar);
        acaClockMarginLabel = root.findViewById(R.id.aca_clock_margin_label);
        acaClockMarginBar = root.findViewById(R.id.aca_clock_margin_bar);
        acaDateMarginLabel = root.findViewById(R.id.aca_date_margin_label);
        acaDateMarginBar = root.findViewById(R.id.aca_date_margin_bar);
        acaClockDateGapLabel = root.findViewById(R.id.aca_clock_date_gap_label);
        acaClockDateGapBar = root.findViewById(R.id.aca_clock_date_gap_bar);
        acaResetClockAppearanceBtn = root.findViewById(R.id.aca_reset_clock_appearance_btn);
    }

    public static ClockAppearanceBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The layout's root must be a ScrollView or the cast throws; with attachToParent true,
        // inflate returns parent, so the cast applies to parent instead.
        return new ClockAppearanceBinding((ScrollView) inflater.inflate(R.layout.clock_appearance, parent, attachToParent));
    }
}
