/*
 * Draws one straight debug line per entry of lines over a RecyclerView that uses a carousel layout
 * manager. onDrawOver resets the shared paint's stroke width and color for each entry. It then
 * draws either a vertical line at x = 0 or a horizontal line at y = 0, choosing by D0(). The
 * line's ends come from the manager's CarouselLayoutState, whose mode decides whether padding
 * narrows that span.
 */
package app.jalvera.tasks;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import androidx.recyclerview.widget.RecyclerView;

import app.jalvera.R;

import com.google.android.material.carousel.CarouselLayoutManager;

import graphics.ColorMath;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import recycler.ItemDecorationBase;
import recycler.LayoutManagerBase;

public final class CarouselDebugDecoration extends ItemDecorationBase {

    /**
     * One Paint is reused and mutated on every draw; the constructor's stroke width of 5 is
     * replaced by the dimension resource on the first onDrawOver.
     */
    public final Paint paint;
    /**
     * Read-only view created in the constructor; onDrawOver only iterates it, drawing one line per
     * entry.
     */
    public final List<DebugLine> lines;

    public CarouselDebugDecoration() {
        Paint paint = new Paint();
        this.paint = paint;
        this.lines = Collections.unmodifiableList(new ArrayList<>());
        paint.setStrokeWidth(5.0f);
        paint.setColor(-65281);
    }

    @Override
    public final void onDrawOver(Canvas canvas, RecyclerView recyclerView) {
        Paint paint = this.paint;
        // The stroke width is resolved from the resource in pixels on each draw rather than
        // cached, so it follows the current resources.
        paint.setStrokeWidth(recyclerView.getResources().getDimension(R.dimen.mtrl_badge_text_horizontal_padding));
        for (DebugLine line : this.lines) {
            line.getClass();
            ThreadLocal tempArray = ColorMath.tempArray;
            // blends magenta toward blue with a fraction of zero
            float keep = 1.0f - 0.0f;
            // With the fraction at 0, keep is 1, so every channel equals the first color's own
            // value: for alpha, 255 * 1 + 0 = 255, and the int casts lose nothing because the
            // values are already whole.
            float magentaAlpha = Color.alpha(-65281) * keep;
            float alpha = Color.alpha(-16776961) * 0.0f + magentaAlpha;
            float magentaRed = Color.red(-65281) * keep;
            float red = Color.red(-16776961) * 0.0f + magentaRed;
            float magentaGreen = Color.green(-65281) * keep;
            float green = Color.green(-16776961) * 0.0f + magentaGreen;
            float magentaBlue = Color.blue(-65281) * keep;
            paint.setColor(Color.argb((int) alpha, (int) red, (int) green, (int) (Color.blue(-16776961) * 0.0f + magentaBlue)));
            // When D0() is true, the line runs vertically along x = 0; otherwise it runs
            // horizontally along y = 0.
            if (((CarouselLayoutManager) recyclerView.getLayoutManager()).D0()) {
                CarouselLayoutState carouselLayoutState = ((CarouselLayoutManager) recyclerView.getLayoutManager()).q;
                int top;
                // Mode 0 starts at 0 and ignores top padding; any other mode starts below the top
                // padding.
                switch (carouselLayoutState.mode) {
                    case 0:
                        top = 0;
                        break;
                    default:
                        top = carouselLayoutState.manager.getPaddingTop();
                        break;
                }
                CarouselLayoutState carouselLayoutState2 = ((CarouselLayoutManager) recyclerView.getLayoutManager()).q;
                int bottom;
                // Mode 0 runs to the full height; other modes stop at the bottom padding, e.g.
                // height 800 with padding 24 gives 776.
                switch (carouselLayoutState2.mode) {
                    case 0:
                        bottom = carouselLayoutState2.manager.height;
                        break;
                    default: {
                        LayoutManagerBase layoutManager = carouselLayoutState2.manager;
                        bottom = layoutManager.height - layoutManager.getPaddingBottom();
                        break;
                    }
                }
                canvas.drawLine(0.0f, top, 0.0f, bottom, paint);
            } else {
                CarouselLayoutState carouselLayoutState3 = ((CarouselLayoutManager) recyclerView.getLayoutManager()).q;
                int left;
                // This mirrors the vertical case on the other axis: mode 0 applies the left
                // padding and other modes start at 0.
                switch (carouselLayoutState3.mode) {
                    case 0:
                        left = carouselLayoutState3.manager.getPaddingLeft();
                        break;
                    default:
                        left = 0;
                        break;
                }
                CarouselLayoutState carouselLayoutState4 = ((CarouselLayoutManager) recyclerView.getLayoutManager()).q;
                int right;
                // Mode 0 subtracts the right padding from the width, e.g. 1080 - 16 = 1064; other
                // modes use the full width.
                switch (carouselLayoutState4.mode) {
                    case 0: {
                        LayoutManagerBase layoutManager = carouselLayoutState4.manager;
                        right = layoutManager.width - layoutManager.getPaddingRight();
                        break;
                    }
                    default:
                        right = carouselLayoutState4.manager.width;
                        break;
                }
                canvas.drawLine(left, 0.0f, right, 0.0f, paint);
            }
        }
    }
}
