/*
 * Replacement span that draws a rounded square checkbox in place of the covered text, sized from
 * the paint's text size. An unchecked box is drawn as an outline; a checked one is filled and gets
 * a white check mark. The reserved width of 1.2 times the text size fits the 0.75-size box plus
 * its 0.1 left inset.
 */
package app.markdown;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

import kotlin.jvm.internal.Intrinsics;

public final class CheckboxSpan extends ReplacementSpan implements MarkdownSpan {
    public final boolean checked;
    public final int color;
    /**
     * Scratch rect that each draw call refills with glyph bounds instead of allocating a new one.
     */
    public final Rect bounds = new Rect();

    public CheckboxSpan(int color, boolean checked) {
        this.checked = checked;
        this.color = color;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Paint.Style style;
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        Intrinsics.checkNotNullParameter(text, "text");
        Intrinsics.checkNotNullParameter(paint, "paint");
        // With 40px text, the box is 30px square, starts 4px right of x, and the span reports a
        // width of 48px.
        float size = paint.getTextSize() * 0.75f;
        float left = x + (paint.getTextSize() * 0.1f);
        Rect bounds = this.bounds;
        // center the box on the height of a capital letter
        paint.getTextBounds("H", 0, 1, bounds);
        // The H bounds are relative to the baseline, so exactCenterY is negative. For example,
        // bounds from -28 to 0 give a center of -14, so at y=100 a 30px box runs from 71 to 101.
        float boxTop = (bounds.exactCenterY() + ((float) y)) - (size / 2.0f);
        RectF rectF = new RectF(left, boxTop, left + size, boxTop + size);
        float cornerRadius = size * 0.2f;
        // Styling a copy leaves the caller's paint unchanged for the text drawn after this span.
        Paint boxPaint = new Paint(paint);
        boxPaint.setAntiAlias(true);
        if (this.checked) {
            style = Paint.Style.FILL;
        } else {
            style = Paint.Style.STROKE;
        }
        boxPaint.setStyle(style);
        // Stroke width only affects the unchecked outline; the FILL style ignores it.
        boxPaint.setStrokeWidth(0.08f * size);
        boxPaint.setColor(this.color);
        canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, boxPaint);
        if (this.checked) {
            Path path = new Path();
            Paint checkPaint = new Paint(paint);
            checkPaint.setAntiAlias(true);
            checkPaint.setStyle(Paint.Style.STROKE);
            checkPaint.setStrokeWidth(0.12f * size);
            checkPaint.setStrokeCap(Paint.Cap.ROUND);
            checkPaint.setColor(Color.WHITE);
            // The check mark points are fractions of the box, measured from its top-left corner:
            // from (0.22, 0.55) down to (0.42, 0.75), then up to (0.8, 0.28).
            path.moveTo(rectF.left + (0.22f * size), rectF.top + (0.55f * size));
            path.lineTo(rectF.left + (0.42f * size), rectF.top + (0.75f * size));
            path.lineTo(rectF.left + (0.8f * size), rectF.top + (size * 0.28f));
            canvas.drawPath(path, checkPaint);
        }
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fontMetricsInt) {
        Intrinsics.checkNotNullParameter(paint, "paint");
        Intrinsics.checkNotNullParameter(text, "text");
        return (int) (paint.getTextSize() * 1.2f);
    }
}
