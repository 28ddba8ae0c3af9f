/*
 * Holds two attribute-id arrays: one for a background gradient's start and end colors, and one for
 * layout gravity, stroke, text size, corner and padding styling.
 */
package app.attrs;

public abstract class AttrIds {
    public static final int[] primaryAttrs = {R.attr.backgroundStartColor, R.attr.backgroundEndColor};
    public static final int[] styleableAttrs = {android.R.attr.layout_gravity, R.attr.strokeColor, R.attr.strokeWidthSp, R.attr.textSizeMultipler, R.attr.cornerRadiusSp, R.attr.itemPadding, R.attr.itemPaddingHorizontal};
    }
