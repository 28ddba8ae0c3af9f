/*
 * Shows a horizontally scrolling toolbar only while the keyboard is open, and has
 * HomeFragment.updateToolbarPosition place it from the keyboard's bottom inset together with the
 * given view and frame. The insets are returned unchanged.
 */
package app.jalvera.settings;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;

import app.jalvera.ui.HomeFragment;

public final class HorizontalInsetsListener implements OnApplyWindowInsetsListener {

    public final HorizontalScrollView scrollView;
    public final View view;
    public final FrameLayout frame;

    public HorizontalInsetsListener(View view, FrameLayout frame, HorizontalScrollView scrollView) {
        this.scrollView = scrollView;
        this.view = view;
        this.frame = frame;
    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsets) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(view, "<unused var>");
        WindowInsetsCompat compat = windowInsets;
        // the toolbar shows only while the keyboard (IME) is open
        this.scrollView.setVisibility(compat.isVisible(WindowInsetsCompat.Type.ime()) ? View.VISIBLE : View.GONE);
        // Read on every pass, including when the keyboard is hidden, so the position is updated
        // both when it opens and when it closes.
        int bottomInset = compat.getInsets(WindowInsetsCompat.Type.ime()).bottom;
        HomeFragment.updateToolbarPosition(this.view, this.scrollView, this.frame, bottomInset);
        return windowInsets;
    }
}
