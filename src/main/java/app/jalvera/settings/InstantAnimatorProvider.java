/*
 * For any non-zero transition, returns a zero-length animator when animations are disabled or the
 * display is e-ink, so the change completes at once. Otherwise it returns null.
 */
package app.jalvera.settings;

import android.animation.Animator;
import android.animation.ValueAnimator;

import androidx.fragment.app.Fragment;

import app.markdown.LauncherUtilsKt;

public class InstantAnimatorProvider extends Fragment {
    @Override
    public final Animator onCreateAnimator(int transit, boolean enter, int nextAnim) {
        if (transit != 0 && (LauncherUtilsKt.areAnimationsDisabled(requireContext()) ||
                LauncherUtilsKt.isEinkDisplay(requireContext()))) {
            return ValueAnimator.ofFloat(0.0f, 1.0f).setDuration(0L);
        }
        return null;
    }
}
