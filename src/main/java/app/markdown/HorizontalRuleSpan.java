/*
 * Draws a solid line across each line the span covers, from left to right, as a line background in
 * one fixed color. Its thickness scales with the text size.
 */
package app.markdown;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.LineBackgroundSpan;

import kotlin.jvm.internal.Intrinsics;

public final class HorizontalRuleSpan implements LineBackgroundSpan, MarkdownSpan {
    public final int color;

    public HorizontalRuleSpan(int color) {
        this.color = color;
    }

    @Override
    public void drawBackground(Canvas canvas, Paint paint, int left, int right, int top, int baseline, int bottom, CharSequence text, int start, int end, int lineNumber) {
        Paint linePaint;
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        Intrinsics.checkNotNullParameter(paint, "paint");
        Intrinsics.checkNotNullParameter(text, "text");
        // A copy keeps the color, stroke and shadow changes out of the paint used for the text
        // itself.
        linePaint = new Paint(paint);
        linePaint.setColor(this.color);
        // With 40px text the stroke is 2.4px wide.
        linePaint.setStrokeWidth(paint.getTextSize() * 0.06f);
        linePaint.clearShadowLayer();
        // vertical middle of the text on this line
        float centerY = ((float) baseline) + ((paint.ascent() + paint.descent()) / 2f);
        canvas.drawLine((float) left, centerY, (float) right, centerY, linePaint);
    }
}
