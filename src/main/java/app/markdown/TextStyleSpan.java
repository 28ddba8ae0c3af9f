/*
 * StyleSpan taking a Typeface style constant, also typed as MarkdownSpan.
 */
package app.markdown;

import android.text.style.StyleSpan;

public final class TextStyleSpan extends StyleSpan implements MarkdownSpan {
    public TextStyleSpan(int style) {
        super(style);
    }
}
