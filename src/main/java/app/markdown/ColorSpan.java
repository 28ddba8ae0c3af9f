/*
 * Foreground color span carrying the MarkdownSpan marker type.
 */
package app.markdown;

import android.text.style.ForegroundColorSpan;

public final class ColorSpan extends ForegroundColorSpan implements MarkdownSpan {
    public ColorSpan(int color) {
        super(color);
    }
}
