/*
 * Scales text size by the given proportion, marked as a MarkdownSpan.
 */
package app.markdown;

import android.text.style.RelativeSizeSpan;

public final class FontScaleSpan extends RelativeSizeSpan implements MarkdownSpan {
    public FontScaleSpan(float proportion) {
        super(proportion);
    }
}
