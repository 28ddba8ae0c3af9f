/*
 * Provides a smooth scroller whose behavior and target type are chosen by mode. In mode 0 the
 * target is a CarouselLayoutManager: the visibility distances are 0 and the scroll vector is null,
 * while timing falls back to LinearScroller. In mode 1 the target is a SnapHelperBase: speed is
 * set from screen density, time is capped, and onTargetFound aims at the snap helper's final snap
 * distance. Any other mode defers every override to LinearScroller.
 */
package app.jalvera.tasks;

import android.content.Context;
import android.graphics.PointF;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.carousel.CarouselLayoutManager;

import recycler.LinearScroller;
import recycler.ScrollAction;
import recycler.SnapHelperBase;

public final class CarouselSmoothScroller extends LinearScroller {

    public final int mode;
    /**
     * Cast according to mode, so a target of the wrong type throws ClassCastException only when
     * the matching branch runs.
     */
    public final Object target;

    public CarouselSmoothScroller(Object obj, Context context, int mode) {
        super(context);
        this.mode = mode;
        this.target = obj;
    }

    @Override
    public final int calculateDxToMakeVisible(View view, int preference) {
        switch (this.mode) {
            // The getClass() call throws NullPointerException for a null target; otherwise its
            // result is discarded and no horizontal correction is requested.
            case 0:
                ((CarouselLayoutManager) this.target).getClass();
                return 0;
            default:
                return super.calculateDxToMakeVisible(view, preference);
        }
    }

    @Override
    public final int calculateDyToMakeVisible(View view, int preference) {
        switch (this.mode) {
            case 0:
                ((CarouselLayoutManager) this.target).getClass();
                return 0;
            default:
                return super.calculateDyToMakeVisible(view, preference);
        }
    }

    @Override
    public final float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
        switch (this.mode) {
            case 1:
                // Returns 100 / densityDpi, e.g. 0.25 at 400 dpi, so denser screens get a smaller
                // per-pixel value.
                return 100.0f / displayMetrics.densityDpi;
            default:
                return super.calculateSpeedPerPixel(displayMetrics);
        }
    }

    @Override
    public final int calculateTimeForScrolling(int distance) {
        switch (this.mode) {
            case 1:
                // Whatever the base class computes, the result is capped at 100 for snap
                // scrolling.
                return Math.min(100, super.calculateTimeForScrolling(distance));
            default:
                return super.calculateTimeForScrolling(distance);
        }
    }

    @Override
    public final PointF computeScrollVectorForPosition(int targetPosition) {
        switch (this.mode) {
            case 0:
                ((CarouselLayoutManager) this.target).getClass();
                // A null vector means this scroller supplies no direction toward the target
                // position in mode 0.
                return null;
            default:
                return super.computeScrollVectorForPosition(targetPosition);
        }
    }

    @Override
    public final void onTargetFound(View view, ScrollAction action) {
        switch (this.mode) {
            case 1:
                SnapHelperBase snapHelper = (SnapHelperBase) this.target;
                RecyclerView recyclerView = snapHelper.recyclerView;
                int[] distances = snapHelper.calculateDistanceToFinalSnap(recyclerView.getLayoutManager(), view);
                int dx = distances[0];
                int dy = distances[1];
                // The larger of the two axis distances sets the time, which is then divided by
                // 0.3356 and rounded up, e.g. dx = -300, dy = 40 gives time(300); a time of 100
                // becomes ceil(297.97) = 298.
                int duration = (int) Math.ceil(calculateTimeForScrolling(Math.max(Math.abs(dx), Math.abs(dy))) / 0.3356d);
                // A duration of 0 or less leaves the action untouched, so no snap adjustment is
                // applied.
                if (duration > 0) {
                    DecelerateInterpolator decelerateInterpolator = this.decelerateInterpolator;
                    action.dx = dx;
                    action.dy = dy;
                    action.duration = duration;
                    action.interpolator = decelerateInterpolator;
                    // Sets changed together with the new fields so the action is marked as
                    // updated.
                    action.changed = true;
                    return;
                }
                return;
            default:
                super.onTargetFound(view, action);
                return;
        }
    }
}
