/*
 * Checks what MainActivity does on start and while navigating, through the home fragment and
 * stored preferences: first-run state and the default launcher prompt, the home chooser, theme and
 * text scale, keeping the scratchpad text and pinch scaling, gravity set in settings, back
 * handling, returning to home, deferred recreation and clock size. Each test starts the activity
 * as a home app through the base class. Several read SharedPreferences keys directly to see what
 * the activity stored.
 */
package app.jalvera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;


import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.SeekBar;


import androidx.appcompat.app.AppCompatDelegate;

import app.jalvera.data.PreferencesStore;
import app.jalvera.helper.FakeHomeActivity;
import app.jalvera.ui.HomeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends LauncherTestBase {
    private static HomeFragment home(MainActivity activity) {
        return (HomeFragment) current(activity);
    }

    @Test
    public void firstStartShowsHomeAndOffersDefaultLauncher() {
        MainActivity activity = start().get();
        HomeFragment home = home(activity);
        assertEquals(View.VISIBLE, home.binding.clock.getVisibility());
        assertFalse(home.binding.date.getText().toString().isEmpty());
        assertEquals(View.VISIBLE, home.binding.firstRunTips.getVisibility());
        SharedPreferences prefs = activity.prefs.sharedPreferences;
        // The first start sets FIRST_OPEN to false and stores a positive first-open time.
        assertFalse(prefs.getBoolean("FIRST_OPEN", true));
        assertTrue(prefs.getLong("FIRST_OPEN_TIME", 0L) > 0L);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.spinner_modifiers).getVisibility());
        assertEquals(context.getString(R.string.set_default_launcher_title), ((android.widget.TextView) activity.findViewById(R.id.message_exclamation)).getText().toString());
    }

    @Test
    public void setDefaultLauncherBringsUpTheHomeChooserThroughTheFakeHome() {
        MainActivity activity = start().get();
        home(activity).binding.setDefaultLauncher.performClick();
        // The click starts an activity with the home category; by the time it returns, the fake
        // home component is disabled again.
        Intent chooser = org.robolectric.Shadows.shadowOf(activity.getApplication()).getNextStartedActivity();
        assertTrue(chooser.hasCategory(Intent.CATEGORY_HOME));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, context.getPackageManager()
                .getComponentEnabledSetting(new ComponentName(context, FakeHomeActivity.class)));
    }

    @Test
    public void storedThemeAndTextScaleApplyAtStart() {
        // Stored before start so that the activity applies them as it is created.
        new PreferencesStore(context).sharedPreferences.edit().putInt("APP_THEME", AppCompatDelegate.MODE_NIGHT_NO).putFloat("TEXT_SIZE_SCALE", 1.5f).apply();
        MainActivity activity = start().get();
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
        // The 1.5 scale appears in the activity's resources configuration.
        assertEquals(1.5f, activity.getResources().getConfiguration().fontScale, 0.001f);
    }

    @Test
    public void scratchpadTextIsSavedAndShownAgain() {
        ActivityController<MainActivity> controller = start();
        home(controller.get()).binding.scratchpad.setText("- [ ] milk");
        // setText alone is enough for the store to hold the text.
        assertEquals("- [ ] milk", new PreferencesStore(context).getScratchpad());
        controller.pause().stop().destroy();
        // After a full teardown, a fresh start shows the saved text.
        assertEquals("- [ ] milk", home(start().get()).binding.scratchpad.getText().toString());
    }

    @Test
    public void pinchScalesScratchpadTextWithinBounds() {
        HomeFragment home = home(start().get());
        // A pinch factor of 10, committed, is clamped to a stored scale of 5.0.
        home.binding.scratchpad.onPinch.invoke(10f, true);
        assertEquals(5.0f, new PreferencesStore(context).sharedPreferences.getFloat("SCRATCHPAD_TEXT_SCALE", 1f), 0f);
        // 80 sp is the clamped 5.0 scale times a 16 sp base size.
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 80f, context.getResources().getDisplayMetrics());
        assertEquals(px, home.binding.scratchpad.getTextSize(), 0.5f);
        // a preview changes the size, but not the stored scale
        home.binding.scratchpad.onPinch.invoke(0.1f, false);
        // A 0.1 preview leaves the stored 5.0 unchanged.
        assertEquals(5.0f, new PreferencesStore(context).sharedPreferences.getFloat("SCRATCHPAD_TEXT_SCALE", 1f), 0f);
    }

    @Test
    public void gravitySetInSettingsMovesHomeContent() {
        MainActivity activity = start().get();
        activity.navController.navigate(R.id.settingsFragment);
        ShadowLooper.idleMainLooper();
        activity.prefs.setGravity(Gravity.END);
        // The gravity is changed while settings is shown, and refresh pushes it to the view model
        // before going back.
        activity.viewModel.refresh(false);
        activity.getOnBackPressedDispatcher().onBackPressed();
        ShadowLooper.idleMainLooper();
        assertEquals(R.id.recentsFragment, activity.navController.getCurrentDestination().getId());
        // The mask drops the vertical bits but keeps the relative flag, so END compares equal to
        // END and not to RIGHT.
        assertEquals(Gravity.END, home(activity).binding.homeContent.getGravity() & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK);
    }

    @Test
    public void backOnHomeStaysHome() {
        MainActivity activity = start().get();
        activity.getOnBackPressedDispatcher().onBackPressed();
        // Back on home neither finishes the activity nor leaves recentsFragment.
        assertFalse(activity.isFinishing());
        assertEquals(R.id.recentsFragment, activity.navController.getCurrentDestination().getId());
    }

    @Test
    public void leavingTheLauncherReturnsToHomeUnlessHeldBack() {
        MainActivity activity = start().get();
        activity.navController.navigate(R.id.settingsFragment);
        activity.viewModel.resetSuppressed = true;
        activity.resetToHome();
        // While resetSuppressed is set, resetToHome leaves the settings screen in place.
        assertEquals(R.id.settingsFragment, activity.navController.getCurrentDestination().getId());
        activity.viewModel.resetSuppressed = false;
        activity.resetToHome();
        assertEquals(R.id.recentsFragment, activity.navController.getCurrentDestination().getId());
        // Once cleared, resetToHome returns to recentsFragment and hides spinner_modifiers.
        assertEquals(View.GONE, activity.findViewById(R.id.spinner_modifiers).getVisibility());
    }

    @Test
    public void recreateIsDeferredWithinFourHours() {
        MainActivity activity = start().get();
        // start() wrote this stamp moments before.
        long stamp = activity.prefs.sharedPreferences.getLong("LAUNCHER_RECREATE_TIMESTAMP", 0L);
        activity.restartLauncher(false);
        assertNotNull(activity.recreateJob);
        // Within four hours, a restart is only scheduled as recreateJob and the stamp is not
        // rewritten.
        assertEquals(stamp, activity.prefs.sharedPreferences.getLong("LAUNCHER_RECREATE_TIMESTAMP", 0L));
        // Back-dates the stamp by exactly four hours (14,400,000 ms), so the next restart is no
        // longer deferred.
        activity.prefs.sharedPreferences.edit().putLong("LAUNCHER_RECREATE_TIMESTAMP", stamp - 4 * 3600000L).apply();
        activity.restartLauncher(false);
        // The restart then writes a stamp at least as new as the original.
        assertTrue(activity.prefs.sharedPreferences.getLong("LAUNCHER_RECREATE_TIMESTAMP", 0L) >= stamp);
    }

    @Test
    public void clockAppearanceStoresAndResetsClockSettings() {
        MainActivity activity = start().get();
        activity.navController.navigate(R.id.clockAppearanceFragment);
        ShadowLooper.idleMainLooper();
        View view = current(activity).requireView();
        SeekBar size = view.findViewById(R.id.aca_clock_size_bar);
        size.setProgress(30);
        // Progress 30 stores offset 10, so the offset is progress less 20.
        assertEquals(10, activity.prefs.getClockSizeOffset());
        assertEquals(context.getString(R.string.offset_format, 10), ((android.widget.TextView) view.findViewById(R.id.aca_clock_size_label)).getText().toString());
        view.findViewById(R.id.aca_reset_clock_appearance_btn).performClick();
        assertEquals(0, activity.prefs.getClockSizeOffset());
        // A reset stores offset 0 and moves the bar back to progress 20.
        assertEquals(20, size.getProgress());
    }
}
