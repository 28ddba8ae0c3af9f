/*
 * Replacement span that fills a rectangle in one color behind the covered text, from the font's
 * ascent to its descent, then draws the text on top. The reported width is the measured text
 * width, so the line layout is unchanged.
 */
package app.markdown;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;

import kotlin.jvm.internal.Intrinsics;

public final class HighlightSpan extends ReplacementSpan implements MarkdownSpan {
    public final int color;

    public HighlightSpan(int color) {
        this.color = color;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        Intrinsics.checkNotNullParameter(text, "text");
        Intrinsics.checkNotNullParameter(paint, "paint");
        float measureText = paint.measureText(text, start, end);
        // The caller's paint is recolored only for the rectangle. Its color is restored before the
        // text is drawn, so the text keeps its own color.
        int previousColor = paint.getColor();
        paint.setColor(this.color);
        canvas.drawRect(x, ((float) y) + paint.ascent(), x + measureText, ((float) y) + paint.descent(), paint);
        paint.setColor(previousColor);
        canvas.drawText(text, start, end, x, (float) y, paint);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fontMetricsInt) {
        Intrinsics.checkNotNullParameter(paint, "paint");
        Intrinsics.checkNotNullParameter(text, "text");
        // Truncated to int, while draw uses the untruncated float width for the rectangle.
        return (int) paint.measureText(text, start, end);
    }
}
