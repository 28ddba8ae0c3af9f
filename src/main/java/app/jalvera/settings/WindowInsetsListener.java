/*
 * Forwards every window-insets update, with or without running animations, to
 * AppDrawerFragment.applyInsets for the stored scroll view and fragment. It returns the insets
 * unchanged, so they keep propagating to other listeners.
 */
package app.jalvera.settings;

import androidx.core.view.WindowInsetsAnimationCompat;
import androidx.core.view.WindowInsetsCompat;

import android.widget.HorizontalScrollView;

import app.jalvera.ui.AppDrawerFragment;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class WindowInsetsListener extends WindowInsetsAnimationCompat.Callback {
    public final HorizontalScrollView scrollView;
    public final AppDrawerFragment fragment;

    public WindowInsetsListener(HorizontalScrollView scrollView, AppDrawerFragment fragment) {
        super(1);
        this.scrollView = scrollView;
        this.fragment = fragment;
    }

    @Override
    public final WindowInsetsCompat onProgress(WindowInsetsCompat insets, List runningAnimations) {
        // Both arguments are checked for null first, so a null value fails here and does not reach
        // applyInsets.
        Intrinsics.checkNotNullParameter(insets, "insets");
        Intrinsics.checkNotNullParameter(runningAnimations, "runningAnimations");
        AppDrawerFragment.applyInsets(this.scrollView, this.fragment, insets);
        return insets;
    }
}
