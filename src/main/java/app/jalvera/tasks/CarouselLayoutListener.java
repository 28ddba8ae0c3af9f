/*
 * Relays a view's layout changes to a carousel layout manager. When any of the four edges differs
 * from its old value, it posts TaskRunnable job 0, which calls o0() on the manager; identical
 * bounds are ignored. Because the job is posted, it runs later on the view's message queue rather
 * than inside the layout callback.
 */
package app.jalvera.tasks;

import android.view.View;

import com.google.android.material.carousel.CarouselLayoutManager;

public final class CarouselLayoutListener implements View.OnLayoutChangeListener {
    public final CarouselLayoutManager layoutManager;

    public CarouselLayoutListener(CarouselLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        CarouselLayoutManager carouselLayoutManager = this.layoutManager;
        if (left == oldLeft && top == oldTop && right == oldRight && bottom == oldBottom) {
            return;
        }
        view.post(new TaskRunnable(0, carouselLayoutManager));
    }
}
