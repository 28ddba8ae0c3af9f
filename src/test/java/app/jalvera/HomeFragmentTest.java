package app.jalvera;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.accessibilityservice.AccessibilityService;
import android.widget.FrameLayout;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import java.util.Collections;

import app.jalvera.data.PreferencesStore;
import app.jalvera.helper.MyAccessibilityService;
import app.jalvera.ui.HomeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest extends LauncherTestBase {
    private static HomeFragment home(MainActivity activity) {
        return (HomeFragment) current(activity);
    }

    @Test
    public void clearCheckedRemovesOnlyCheckedItemsAndSaves() {
        HomeFragment home = home(start().get());
        home.binding.scratchpad.setText("- [x] milk\n- [ ] eggs\n  * [X] tea\nnote\n");
        home.binding.clearChecked.performClick();
        assertEquals("- [ ] eggs\nnote\n", home.binding.scratchpad.getText().toString());
        assertEquals("- [ ] eggs\nnote\n", new PreferencesStore(context).getScratchpad());
    }

    @Test
    public void formatToolbarFollowsTheKeyboard() {
        HomeFragment home = home(start().get());
        WindowInsetsCompat open = new WindowInsetsCompat.Builder()
                .setInsets(WindowInsetsCompat.Type.ime(), Insets.of(0, 0, 0, 600))
                .setVisible(WindowInsetsCompat.Type.ime(), true).build();
        ViewCompat.dispatchApplyWindowInsets(home.binding.formatToolbar, open);
        assertEquals(View.VISIBLE, home.binding.formatToolbar.getVisibility());
        assertEquals(600 - home.binding.root.getPaddingBottom(), ((FrameLayout.LayoutParams) home.binding.formatToolbar.getLayoutParams()).bottomMargin);
        ViewCompat.dispatchApplyWindowInsets(home.binding.formatToolbar, new WindowInsetsCompat.Builder().build());
        assertEquals(View.GONE, home.binding.formatToolbar.getVisibility());
    }

    /** Double-taps the clock, a part of the home screen that takes no touches itself. */
    private static void doubleTap(HomeFragment home) {
        View root = home.binding.root;
        float y = home.binding.homeContent.getTop() + home.binding.clock.getTop() + home.binding.clock.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        for (long t : new long[] {now, now + 100}) {
            root.dispatchTouchEvent(MotionEvent.obtain(now, t, MotionEvent.ACTION_DOWN, 50, y, 0));
            root.dispatchTouchEvent(MotionEvent.obtain(now, t + 20, MotionEvent.ACTION_UP, 50, y, 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void doubleTapLocksThroughTheConnectedAccessibilityService() {
        MyAccessibilityService service = Robolectric.setupService(MyAccessibilityService.class);
        service.onServiceConnected();
        HomeFragment home = home(start().get());
        doubleTap(home);
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_VIEW_CLICKED);
        shadowOf(event).setSourceNode(home.binding.root.createAccessibilityNodeInfo());
        service.onAccessibilityEvent(event);
        assertEquals(Collections.singletonList(AccessibilityService.GLOBAL_ACTION_LOCK_SCREEN), shadowOf(service).getGlobalActionsPerformed());
    }

    @Test
    public void doubleTapLocksAsDeviceAdminWithoutTheService() {
        doubleTap(home(start().get()));
        assertEquals(true, context.getSystemService(KeyguardManager.class).isKeyguardLocked());
    }
}
