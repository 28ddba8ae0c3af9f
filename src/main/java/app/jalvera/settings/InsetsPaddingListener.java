/*
 * Keeps the editor's bottom padding in step with the keyboard so its text can scroll clear of it,
 * and reacts when the keyboard closes. Each insets pass works out how far the editor reaches below
 * the area left visible and pads by that amount on top of basePaddingBottom. It stores the
 * keyboard state in keyboardVisible so the next pass can detect an open-to-closed change. On that
 * change it moves focus off the editor and posts a ScrollRestoreRunnable built from the shared
 * restoreFlag, hashRef and scrollYRef holders.
 */
package app.jalvera.settings;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import android.view.View;

import app.jalvera.ui.HomeFragment;
import app.jalvera.ui.MarkdownEditText;

import databinding.HomeBinding;

import helpers.ViewRunnable;

import app.jalvera.data.PreferencesStore;

import kotlin.jvm.internal.Ref;

public final class InsetsPaddingListener implements OnApplyWindowInsetsListener {

    public final MarkdownEditText editText;
    public final HomeFragment fragment;
    public final int basePaddingBottom;
    public final Ref.BooleanRef keyboardVisible;
    public final Ref.BooleanRef ignoreFlag;
    public final Ref.IntRef hashRef;
    public final Ref.BooleanRef restoreFlag;
    public final Ref.IntRef scrollYRef;

    public InsetsPaddingListener(MarkdownEditText editText, HomeFragment fragment,
                                 int basePaddingBottom, Ref.BooleanRef keyboardVisible, Ref.BooleanRef ignoreFlag,
                                 Ref.BooleanRef restoreFlag, Ref.IntRef hashRef, Ref.IntRef scrollYRef) {
        this.editText = editText;
        this.fragment = fragment;
        this.basePaddingBottom = basePaddingBottom;
        this.keyboardVisible = keyboardVisible;
        this.ignoreFlag = ignoreFlag;
        this.restoreFlag = restoreFlag;
        this.hashRef = hashRef;
        this.scrollYRef = scrollYRef;
    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsets) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(view, "<unused var>");
        WindowInsetsCompat compat = windowInsets;
        boolean isVisible = compat.isVisible(WindowInsetsCompat.Type.ime());
        // The visible height is the root view height minus the keyboard inset; with the format
        // toolbar enabled, its height is also taken off while the keyboard shows.
        int height = this.editText.getRootView().getHeight() - compat.getInsets(WindowInsetsCompat.Type.ime()).bottom;
        if (isVisible) {
            PreferencesStore prefs = this.fragment.prefs;
            // An unset prefs field ends in a throw rather than a silent default.
            if (prefs == null) {
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("prefs");
                throw null;
            }
            if (prefs.sharedPreferences.getBoolean("FORMAT_TOOLBAR", false)) {
                HomeBinding binding = this.fragment.binding;
                kotlin.jvm.internal.Intrinsics.checkNotNull(binding);
                height -= binding.formatToolbar.getHeight();
            }
        }
        int[] location = new int[2];
        this.editText.getLocationInWindow(location);
        // how far the editor's bottom reaches below the visible area
        int bottom = location[1] + this.editText.getHeight();
        int delta = 0;
        if (isVisible) {
            int overlap = bottom - height;
            // A negative overlap means the editor already ends above the keyboard, so no extra
            // padding is added. Example: visible height 1100, editor top 200 and height 1500 give
            // bottom 1700 and overlap 600; with basePaddingBottom 16 the target padding is 616.
            if (overlap >= 0) delta = overlap;
        }
        int currentPadding = this.editText.getPaddingBottom();
        int targetPadding = this.basePaddingBottom + delta;
        // Padding is only reset when it differs, so repeated passes with the same keyboard state
        // cause no relayout; with the keyboard hidden, delta is 0 and padding falls back to the
        // base.
        if (currentPadding != targetPadding) {
            this.editText.setPadding(
                    this.editText.getPaddingLeft(),
                    this.editText.getPaddingTop(),
                    this.editText.getPaddingRight(),
                    targetPadding);
            if (isVisible) {
                this.editText.post(new ViewRunnable(3, this.editText));
            }
        }
        // Focus moves only on the transition from shown to hidden, only while ignoreFlag is clear,
        // and only if the editor still holds focus.
        if (this.keyboardVisible.element && !isVisible && !this.ignoreFlag.element &&
                this.editText.isFocused()) {
            // the keyboard was just hidden: move focus away from the editor
            HomeBinding binding = this.fragment.binding;
            kotlin.jvm.internal.Intrinsics.checkNotNull(binding);
            binding.focusTarget.requestFocus();
            this.editText.post(new ScrollRestoreRunnable(this.restoreFlag, this.editText,
                    this.hashRef, this.scrollYRef));
        }
        this.keyboardVisible.element = isVisible;
        // The insets are returned unchanged; this listener adjusts padding without consuming them.
        return windowInsets;
    }
}
