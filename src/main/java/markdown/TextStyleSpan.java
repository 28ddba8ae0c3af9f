/*
 * Marks a standard typeface style span as a MarkdownSpan, adding no behavior.
 */
package markdown;

import android.text.style.StyleSpan;

public final class TextStyleSpan extends StyleSpan implements MarkdownSpan {
    public TextStyleSpan(int style) {
        super(style);
    }
}
