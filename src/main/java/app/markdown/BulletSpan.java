/*
 * Replacement span that either shows a bullet followed by a space in place of the covered text, or
 * collapses that text to zero width. The drawn output and the reported width stay in step, so the
 * text after the span starts where the bullet ends.
 */
package app.markdown;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;

import kotlin.jvm.internal.Intrinsics;

public final class BulletSpan extends ReplacementSpan implements MarkdownSpan {
    // 0 draws a bullet; any other value hides the covered text
    public final int type;

    public BulletSpan(int type) {
        this.type = type;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        switch (this.type) {
            case 0:
                Intrinsics.checkNotNullParameter(canvas, "canvas");
                Intrinsics.checkNotNullParameter(text, "text");
                Intrinsics.checkNotNullParameter(paint, "paint");
                // Drawn at x with y as the baseline, using the span's paint, so the bullet follows
                // the text's color and size.
                canvas.drawText("• ", x, (float) y, paint);
                return;
            default:
                Intrinsics.checkNotNullParameter(canvas, "canvas");
                Intrinsics.checkNotNullParameter(text, "text");
                Intrinsics.checkNotNullParameter(paint, "paint");
                return;
        }
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fontMetricsInt) {
        switch (this.type) {
            case 0:
                Intrinsics.checkNotNullParameter(paint, "paint");
                Intrinsics.checkNotNullParameter(text, "text");
                // The measured width of the bullet and space, truncated to int.
                return (int) paint.measureText("• ");
            default:
                Intrinsics.checkNotNullParameter(paint, "paint");
                Intrinsics.checkNotNullParameter(text, "text");
                // With zero width and an empty draw, the covered characters take no room on the
                // line, though they remain in the text.
                return 0;
        }
    }
}
