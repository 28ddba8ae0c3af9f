/*
 * Gives text a soft glow: a shadow with no offset in the given color, its radius 6% of the text
 * size, so 2.4 at size 40.
 */
package app.markdown;

import android.text.TextPaint;
import android.text.style.CharacterStyle;

public final class ShadowSpan extends CharacterStyle implements MarkdownSpan {
    public final int color;

    public ShadowSpan(int color) {
        this.color = color;
    }

    @Override
    public final void updateDrawState(TextPaint tp) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(tp, "tp");
        tp.setShadowLayer(tp.getTextSize() * 0.06f, 0.0f, 0.0f, this.color);
    }
}
