/*
 * Before each measure pass, works out a text size that lets the current text fit the width the
 * parent offers. It measures the text at preferredSize with a separate paint, then scales that
 * size down in proportion to the overflow. The size is never raised above preferredSize.
 * setPreferredSizePx changes the upper bound and asks for a new layout, so the next measure
 * recomputes the size.
 */
package app.jalvera.ui;

import android.content.Context;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextClock;

import kotlin.jvm.internal.Intrinsics;

// TextClock that shrinks its text below a preferred size so that it fits on a single line,
// respecting horizontal padding
public final class FittingTextClock extends TextClock {
    /**
     * Starts as the text size resolved from XML and style. Every computed size is capped at this
     * value.
     */
    public float preferredSize;
    /**
     * A scratch paint used for measuring, so trying out sizes never changes the paint the view
     * draws with.
     */
    public final TextPaint measurePaint = new TextPaint();

    public FittingTextClock(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.textViewStyle);

        Intrinsics.checkNotNullParameter(context, "context");

        preferredSize = getTextSize();

        setMaxLines(1);
        setHorizontallyScrolling(false);
    }

    private float computeFittingSize(int m) {
        // An unspecified width has no limit, so the full preferred size is kept.
        if (MeasureSpec.getMode(m) == MeasureSpec.UNSPECIFIED) return preferredSize;

        // Horizontal padding and 2px of slack are taken off the offered width. The result is held
        // at 1 or more so the ratio below stays positive.
        int limit = Math.max(1, MeasureSpec.getSize(m) - getCompoundPaddingLeft() - getCompoundPaddingRight() - 2);

        TextPaint paint = measurePaint;
        paint.set(getPaint());
        paint.setTextSize(preferredSize);

        float max = Layout.getDesiredWidth(getText(), paint);
        if (max <= 0) return preferredSize;
        // The size shrinks in proportion to the overflow. For example, preferred 100px, limit 300
        // and text width 400 give 75px, while a text width of 250 keeps 100px.
        return Math.min(preferredSize, preferredSize * limit / max);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float size = computeFittingSize(widthMeasureSpec);
        // The size is set before super.onMeasure so the superclass measures with it. It is set
        // only when it differs, so a size that is already correct triggers no new layout request.
        if (getTextSize() != size) setTextSize(TypedValue.COMPLEX_UNIT_PX, size);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public final void setPreferredSizePx(float px) {
        if (preferredSize != px) {
            preferredSize = px;
            requestLayout();
        }
    }
}
