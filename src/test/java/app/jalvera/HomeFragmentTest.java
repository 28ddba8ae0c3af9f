/*
 * Drives the home screen in Robolectric: clearing ticked scratchpad items, moving the formatting
 * toolbar with the keyboard, and locking the screen on a double tap. Taps are sent as touch events
 * to the home root, and locks are counted by handing the accessibility events the views sent to a
 * connected lock service and reading the global actions it performed. The delivered counter makes
 * that counting incremental, so locks must be called after each step in turn. Without the service,
 * locking goes through the device policy manager, which one test replaces with a shadow that
 * checks for an active admin.
 */
package app.jalvera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.accessibilityservice.AccessibilityService;
import android.widget.FrameLayout;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import java.time.Duration;
import java.util.List;

import app.jalvera.data.PreferencesStore;
import app.jalvera.helper.MyAccessibilityService;
import app.jalvera.ui.HomeFragment;
import app.jalvera.ui.MarkdownEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDevicePolicyManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest extends LauncherTestBase {
    private static HomeFragment home(MainActivity activity) {
        // The cast holds because a launcher started as a home app shows the home screen first.
        return (HomeFragment) current(activity);
    }

    @Test
    public void clearCheckedRemovesOnlyCheckedItemsAndSaves() {
        HomeFragment home = home(start().get());
        // Items ticked with x or X are dropped whatever their indent or marker; the unticked item
        // and the plain line stay, in order.
        home.binding.scratchpad.setText("- [x] milk\n- [ ] eggs\n  * [X] tea\nnote\n");
        home.binding.clearChecked.performClick();
        assertEquals("- [ ] eggs\nnote\n", home.binding.scratchpad.getText().toString());
        // The store holds the new text with no separate save step.
        assertEquals("- [ ] eggs\nnote\n", new PreferencesStore(context).getScratchpad());
    }

    @Test
    public void formatToolbarFollowsTheKeyboard() {
        HomeFragment home = home(start().get());
        // A shown keyboard 600 px tall at the bottom.
        WindowInsetsCompat open = new WindowInsetsCompat.Builder()
                .setInsets(WindowInsetsCompat.Type.ime(), Insets.of(0, 0, 0, 600))
                .setVisible(WindowInsetsCompat.Type.ime(), true).build();
        ViewCompat.dispatchApplyWindowInsets(home.binding.formatToolbar, open);
        assertEquals(View.VISIBLE, home.binding.formatToolbar.getVisibility());
        // The margin is the keyboard height less the root's own bottom padding; with 48 px of
        // padding it would be 552.
        assertEquals(600 - home.binding.root.getPaddingBottom(), ((FrameLayout.LayoutParams) home.binding.formatToolbar.getLayoutParams()).bottomMargin);
        // Empty insets stand for a hidden keyboard.
        ViewCompat.dispatchApplyWindowInsets(home.binding.formatToolbar, new WindowInsetsCompat.Builder().build());
        assertEquals(View.GONE, home.binding.formatToolbar.getVisibility());
    }

    /** Taps the home screen at this height (in the root), once or twice in a row. */
    private static void tap(HomeFragment home, float y, int times) {
        View root = home.binding.root;
        long now = SystemClock.uptimeMillis();
        for (int i = 0; i < times; i++) {
            // Presses start 100 ms apart and last 20 ms, well inside the platform's double-tap
            // timeout.
            long t = now + 100 * i;
            root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y, 0));
            root.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 50, y, 0));
        }
        // Runs the work the gesture handling posted, so its effects exist before anything is
        // asserted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The clock, a part of the home screen that takes no touches itself. */
    private static float clockY(HomeFragment home) {
        // The clock's top is relative to homeContent, so homeContent's top is added to reach root
        // coordinates, then half the clock's height to aim at its middle.
        return home.binding.homeContent.getTop() + home.binding.clock.getTop() + home.binding.clock.getHeight() / 2f;
    }

    private static void doubleTap(HomeFragment home) {
        tap(home, clockY(home), 2);
    }

    /** Turns the lock service on in Android's settings and connects it; home's views send their events. */
    private MyAccessibilityService enableService() {
        Settings.Secure.putInt(context.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        // The entry uses the package/class form that Android's settings use for enabled services.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                context.getPackageName() + "/" + MyAccessibilityService.class.getName());
        // Views send accessibility events only while the manager reports itself enabled.
        shadowOf(context.getSystemService(AccessibilityManager.class)).setEnabled(true);
        MyAccessibilityService service = Robolectric.setupService(MyAccessibilityService.class);
        // Called by hand because no system binds the service under Robolectric.
        service.onServiceConnected();
        return service;
    }

    /**
     * Index of the first sent event not yet handed to the service; JUnit builds a new instance for
     * each test, so it starts at zero.
     */
    private int delivered;

    /** Hands the service the events sent since the last call, each reading its source as the service handles it; the locks so far. */
    private int locks(MyAccessibilityService service) {
        List<AccessibilityEvent> sent = shadowOf(context.getSystemService(AccessibilityManager.class)).getSentAccessibilityEvents();
        for (; delivered < sent.size(); delivered++) {
            AccessibilityEvent event = sent.get(delivered);
            View source = shadowOf(event).getSourceRoot();
            // The source node is built from the view at delivery time, so the service reads the
            // view's current state.
            if (source != null) shadowOf(event).setSourceNode(source.createAccessibilityNodeInfo());
            service.onAccessibilityEvent(event);
        }
        // Counts every global action performed so far, not only locks.
        return shadowOf(service).getGlobalActionsPerformed().size();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void doubleTapOnHomeOrTheUnfocusedScratchpadLocksOnceThroughTheService() {
        MyAccessibilityService service = enableService();
        HomeFragment home = home(start().get());
        doubleTap(home);
        // A double tap performs exactly one action, and the next line checks that it is the lock.
        assertEquals(1, locks(service));
        assertEquals(AccessibilityService.GLOBAL_ACTION_LOCK_SCREEN, (int) shadowOf(service).getGlobalActionsPerformed().get(0));
        tap(home, clockY(home), 1);
        // A lone tap adds no lock, so the count stays at 1.
        assertEquals(1, locks(service));

        MarkdownEditText scratchpad = home.binding.scratchpad;
        scratchpad.setText("milk, eggs and tea");
        // The middle of the scratchpad's first line, in root coordinates.
        float y = home.binding.homeContent.getTop() + scratchpad.getTop() + scratchpad.getLineHeight() / 2f;
        tap(home, y, 2);
        assertEquals(2, locks(service));
        // The double tap locks without focusing the scratchpad.
        assertFalse(scratchpad.isFocused());
        tap(home, y, 1);
        // Only once the double-tap timeout has passed does the lone tap count as a single tap and
        // focus the scratchpad.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout()));
        assertTrue(scratchpad.isFocused());
        // The tap's x of 50 converted to scratchpad coordinates, so the caret can be checked
        // against the offset under the finger.
        float x = 50 - home.binding.homeContent.getLeft() - scratchpad.getLeft();
        assertEquals(scratchpad.getOffsetForPosition(x, y - home.binding.homeContent.getTop() - scratchpad.getTop()), scratchpad.getSelectionStart());
        assertEquals(2, locks(service));
    }

    /** DevicePolicyManager as Android has it: lockNow needs an active admin. */
    @Implements(DevicePolicyManager.class)
    public static class AdminCheckedPolicyManager extends ShadowDevicePolicyManager {
        @Implementation
        @Override
        protected void lockNow() {
            // No test here makes an admin active, so under this shadow a lock through the policy
            // manager fails.
            if (getActiveAdmins().isEmpty()) throw new SecurityException("No active admin");
            super.lockNow();
        }
    }

    @Test
    @Config(shadows = AdminCheckedPolicyManager.class)
    public void doubleTapWithTheServiceTurnedOffSaysWhyItCannotLock() {
        enableService();
        // The service stays listed, but accessibility is switched off, so neither the service nor
        // the admin path can lock and the launcher shows its explanation instead.
        Settings.Secure.putInt(context.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 0);
        doubleTap(home(start().get()));
        assertEquals(context.getString(R.string.kept_losing_accessibility_service), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void doubleTapLocksAsDeviceAdminWithoutTheService() {
        // With no service enabled, the lock goes through the device policy manager, and the
        // default shadow marks the keyguard locked.
        doubleTap(home(start().get()));
        assertEquals(true, context.getSystemService(KeyguardManager.class).isKeyguardLocked());
    }
}
