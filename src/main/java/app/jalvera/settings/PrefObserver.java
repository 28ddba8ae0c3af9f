/*
 * Observes a LiveData value for a fragment and reacts according to mode. In mode 0 the owner is
 * the home fragment: a value other than true switches off bottom alignment and reapplies the
 * gravity. Then, unless the first-run tips are showing, it sets the set-default-launcher prompt's
 * visibility from the value. In every other mode the owner is the settings fragment and the
 * observer calls its refreshSettings.
 */
package app.jalvera.settings;

import android.content.SharedPreferences;
import android.view.View;

import androidx.lifecycle.Observer;

import app.jalvera.ui.HomeFragment;
import app.jalvera.ui.SettingsFragment;

import databinding.HomeBinding;

import app.jalvera.data.PreferencesStore;

public final class PrefObserver implements Observer {

    public final int mode;
    public final InstantAnimatorProvider owner;

    public PrefObserver(InstantAnimatorProvider owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onChanged(Object obj) {
        switch (this.mode) {
            case 0:
                Boolean bool = (Boolean) obj;
                boolean isTrue = kotlin.jvm.internal.Intrinsics.areEqual(bool, Boolean.TRUE);
                HomeFragment homeFragment = (HomeFragment) this.owner;
                // Only a value that compares equal to Boolean.TRUE keeps the current alignment
                // setting untouched.
                if (!isTrue) {
                    PreferencesStore prefs = homeFragment.prefs;
                    if (prefs == null) {
                        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("prefs");
                        throw null;
                    }
                    SharedPreferences.Editor edit = prefs.sharedPreferences.edit();
                    edit.putBoolean("HOME_BOTTOM_ALIGNMENT", false).apply();
                    edit.apply();
                    PreferencesStore prefs2 = homeFragment.prefs;
                    if (prefs2 == null) {
                        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("prefs");
                        throw null;
                    }
                    // The gravity is read back from the store after the write, so the layout
                    // follows the saved setting with bottom alignment off.
                    homeFragment.applyGravity(prefs2.getHomeGravity());
                }
                HomeBinding binding = homeFragment.binding;
                kotlin.jvm.internal.Intrinsics.checkNotNull(binding);
                View firstRunTips = binding.firstRunTips;
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(firstRunTips, "firstRunTips");
                // While the first-run tips are visible, the prompt's visibility is left as it is.
                if (firstRunTips.getVisibility() != View.VISIBLE) {
                    HomeBinding binding2 = homeFragment.binding;
                    kotlin.jvm.internal.Intrinsics.checkNotNull(binding2);
                    View setDefaultLauncher = binding2.setDefaultLauncher;
                    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(setDefaultLauncher, "setDefaultLauncher");
                    // A true value hides the prompt; otherwise it shows unless
                    // HIDE_SET_DEFAULT_LAUNCHER is set.
                    if (bool) {
                        setDefaultLauncher.setVisibility(View.GONE);
                    } else {
                        PreferencesStore prefs3 = homeFragment.prefs;
                        if (prefs3 == null) {
                            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("prefs");
                            throw null;
                        }
                        setDefaultLauncher.setVisibility(prefs3.sharedPreferences.getBoolean("HIDE_SET_DEFAULT_LAUNCHER", false) ? View.GONE : View.VISIBLE);
                    }
                }
                break;

            // Any other mode casts the owner to SettingsFragment, just as mode 0 casts it to
            // HomeFragment, so a mismatched owner raises a ClassCastException.
            default:
                ((SettingsFragment) this.owner).refreshSettings();
                break;
        }
    }
}
