/*
 * Marks a standard relative size span as a MarkdownSpan, adding no behavior.
 */
package markdown;

import android.text.style.RelativeSizeSpan;

public final class SizeSpan extends RelativeSizeSpan implements MarkdownSpan {
    public SizeSpan(float proportion) {
        super(proportion);
    }
}
