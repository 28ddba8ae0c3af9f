/*
 * For any non-zero transition, returns a zero-length animator when animations are disabled or the
 * display is e-ink, so the change completes at once. Otherwise it returns null.
 */
package app.jalvera.settings;

import android.animation.Animator;
import android.animation.ValueAnimator;

import app.markdown.LauncherUtilsKt;

public class InstantAnimatorProvider extends X.w_2 {
    @Override
    public final Animator w(int transit) {
        if (transit != 0 && (LauncherUtilsKt.areAnimationsDisabled(N()) ||
                LauncherUtilsKt.isEinkDisplay(N()))) {
            return ValueAnimator.ofFloat(0.0f, 1.0f).setDuration(0L);
        }
        return null;
    }
}
