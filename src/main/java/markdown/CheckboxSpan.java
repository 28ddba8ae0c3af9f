/*
 * Draws a rounded square in place of the characters it covers. When checked, the square is filled
 * and a white tick is drawn on top; otherwise only the outline is drawn. Everything scales from
 * the paint's text size.
 */
package markdown;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

public final class CheckboxSpan extends ReplacementSpan implements MarkdownSpan {
    public final boolean checked;
    public final int color;

    public CheckboxSpan(int color, boolean checked) {
        this.checked = checked;
        this.color = color;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end,
                     float x, int top, int y, int bottom, Paint paint) {
        // Every size follows from the text size. At text size 40 the box is 30 wide and starts 4
        // past x. It sits 5 below the ascent line, with corner radius 6 and outline width 2.4.
        float size = paint.getTextSize() * 0.75F;
        float left = x + paint.getTextSize() * 0.1F;
        float top_ = y + paint.getFontMetrics().ascent + ((paint.getTextSize() - size) / 2F);
        RectF rectF = new RectF(left, top_, left + size, top_ + size);
        float corner = size * 0.2F;

        // Copies the paint so that the style, stroke and color changes here do not alter the paint
        // used for the surrounding text.
        Paint paint2 = new Paint(paint);
        paint2.setAntiAlias(true);
        paint2.setStyle(checked ? Paint.Style.FILL : Paint.Style.STROKE);
        paint2.setStrokeWidth(size * 0.08F);
        paint2.setColor(color);
        canvas.drawRoundRect(rectF, corner, corner, paint2);

        if (checked) {
            Paint paint3 = new Paint(paint);
            paint3.setAntiAlias(true);
            paint3.setStyle(Paint.Style.STROKE);
            paint3.setStrokeWidth(size * 0.12F);
            paint3.setStrokeCap(Paint.Cap.ROUND);
            paint3.setColor(Color.WHITE);

            // The tick runs through three points given as fractions of the box size: down to the
            // lower middle, then up to the upper right.
            Path path = new Path();
            path.moveTo(rectF.left + size * 0.22F, rectF.top + size * 0.55F);
            path.lineTo(rectF.left + size * 0.42F, rectF.top + size * 0.75F);
            path.lineTo(rectF.left + size * 0.80F, rectF.top + size * 0.28F);

            canvas.drawPath(path, paint3);
        }
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end,
                       Paint.FontMetricsInt fm) {
        // Reserves a fixed 1.2 text sizes of width, 48 at text size 40, so the 0.1 left inset and
        // 0.75 box fit. The fm argument is left untouched, so line height is unchanged.
        return (int) (paint.getTextSize() * 1.2F);
    }
}
