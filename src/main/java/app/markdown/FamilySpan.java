/*
 * Typeface span that selects a font family by name, typed as MarkdownSpan.
 */
package app.markdown;

import android.text.style.TypefaceSpan;

public final class FamilySpan extends TypefaceSpan implements MarkdownSpan {
    public FamilySpan(String family) {
        super(family);
    }
}
