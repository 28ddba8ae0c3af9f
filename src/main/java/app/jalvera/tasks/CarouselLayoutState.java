/*
 * Pairs a carousel layout manager with an integer mode and a derived orientation. Mode 0 versus
 * any other value decides which axis the padding is applied to, both here and in
 * CarouselDebugDecoration. getScrollRange is 0 in mode 0; in other modes it is the manager's width
 * when E0() is true, and 0 otherwise.
 */
package app.jalvera.tasks;

import com.google.android.material.carousel.CarouselLayoutManager;

public final class CarouselLayoutState {

    public final int orientation;
    public int mode;
    public CarouselLayoutManager manager;

    public CarouselLayoutState(int orientation) {
        this.orientation = orientation;
    }

    public final int getScrollRange() {
        switch (this.mode) {
            case 0:
                return 0;
            default:
                CarouselLayoutManager carouselLayoutManager = this.manager;
                if (carouselLayoutManager.E0()) {
                    return carouselLayoutManager.width;
                }
                return 0;
        }
    }

    public CarouselLayoutState(CarouselLayoutManager carouselLayoutManager, int mode) {
        // Orientation is the inverse flag of mode: mode 1 gives orientation 0, and mode 0 or any
        // other value gives 1.
        this(mode == 1 ? 0 : 1);
        this.mode = mode;
        this.manager = carouselLayoutManager;
    }
}
