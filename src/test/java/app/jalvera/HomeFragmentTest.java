package app.jalvera;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.fragment.NavHostFragment;

import java.lang.reflect.Field;

import app.jalvera.data.PreferencesStore;
import app.jalvera.ui.HomeFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void forgetEarlierApplication() throws ReflectiveOperationException {
        Field instance = ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private MainActivity start() {
        new PreferencesStore(context).sharedPreferences.edit().putLong("LAUNCHER_RECREATE_TIMESTAMP", System.currentTimeMillis()).apply();
        return Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup().get();
    }

    private static HomeFragment home(MainActivity activity) {
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.no_suggestions_view);
        return (HomeFragment) host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    @Test
    public void clearCheckedRemovesOnlyCheckedItemsAndSaves() {
        HomeFragment home = home(start());
        home.binding.scratchpad.setText("- [x] milk\n- [ ] eggs\n  * [X] tea\nnote\n");
        home.binding.clearChecked.performClick();
        assertEquals("- [ ] eggs\nnote\n", home.binding.scratchpad.getText().toString());
        assertEquals("- [ ] eggs\nnote\n", new PreferencesStore(context).getScratchpad());
    }

    @Test
    public void formatToolbarFollowsTheKeyboard() {
        HomeFragment home = home(start());
        WindowInsetsCompat open = new WindowInsetsCompat.Builder()
                .setInsets(WindowInsetsCompat.Type.ime(), Insets.of(0, 0, 0, 600))
                .setVisible(WindowInsetsCompat.Type.ime(), true).build();
        ViewCompat.dispatchApplyWindowInsets(home.binding.formatToolbar, open);
        assertEquals(View.VISIBLE, home.binding.formatToolbar.getVisibility());
        assertEquals(600 - home.binding.root.getPaddingBottom(), ((FrameLayout.LayoutParams) home.binding.formatToolbar.getLayoutParams()).bottomMargin);
        ViewCompat.dispatchApplyWindowInsets(home.binding.formatToolbar, new WindowInsetsCompat.Builder().build());
        assertEquals(View.GONE, home.binding.formatToolbar.getVisibility());
    }

    @Test
    public void lockWithAccessibilityServiceMarksTheArea() {
        new PreferencesStore(context).setLockScreenEnabled(true);
        HomeFragment home = home(start());
        home.lockScreen();
        assertEquals(context.getString(R.string.lock_screen_pattern_area), home.binding.root.getContentDescription());
    }
}
