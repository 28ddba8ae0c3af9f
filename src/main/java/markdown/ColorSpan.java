/*
 * Marks a standard foreground color span as a MarkdownSpan, adding no behavior.
 */
package markdown;

import android.text.style.ForegroundColorSpan;

public final class ColorSpan extends ForegroundColorSpan implements MarkdownSpan {
    public ColorSpan(int color) {
        super(color);
    }
}
