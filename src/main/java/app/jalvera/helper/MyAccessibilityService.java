/*
 * An accessibility service that reacts to each event whose source node is a plain FrameLayout. If
 * that node's content description equals the lock_screen_pattern_area string, it runs a global
 * action, but only on API 28 and above. Any exception thrown while the event is handled is
 * swallowed. When the system connects the service, it writes LOCK_MODE as true into the
 * "app.scratchpad.launcher" preferences before calling the superclass. Code elsewhere can read
 * that flag to learn that the service is active.
 */
package app.jalvera.helper;

import android.accessibilityservice.AccessibilityService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import app.jalvera.R;

import kotlin.jvm.internal.Intrinsics;

public final class MyAccessibilityService extends AccessibilityService {
    @Override
    public final void onAccessibilityEvent(AccessibilityEvent event) {
        Intrinsics.checkNotNullParameter(event, "event");
        try {
            AccessibilityNodeInfo accessibilityNodeInfo = event.getSource();
            // getSource can return null for some events, so the class-name check runs only on a
            // real node and compares against the framework class name as a string.
            if (accessibilityNodeInfo != null && Intrinsics.areEqual(accessibilityNodeInfo.getClassName(), "android.widget.FrameLayout")) {
                CharSequence contentDescription = accessibilityNodeInfo.getContentDescription();
                // The launcher's lock area was tapped: lock the screen
                if (Intrinsics.areEqual(contentDescription, getString(R.string.lock_screen_pattern_area)) && Build.VERSION.SDK_INT >= 28) {
                    performGlobalAction(GLOBAL_ACTION_LOCK_SCREEN);
                }
            }
        } catch (Exception exception) {}
    }

    @Override
    public final void onInterrupt() {
    }

    @Override
    public final void onServiceConnected() {
        Context context = getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(context, "getApplicationContext(...)");
        SharedPreferences sp = context.getSharedPreferences("app.scratchpad.launcher", Context.MODE_PRIVATE);
        Intrinsics.checkNotNullExpressionValue(sp, "getSharedPreferences(...)");
        Intrinsics.checkNotNullExpressionValue(context.getSharedPreferences("app.scratchpad.launcher.scratchpad", Context.MODE_PRIVATE), "getSharedPreferences(...)");
        // The service being enabled turns lock mode on
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("LOCK_MODE", true).apply();
        editor.apply();
        super.onServiceConnected();
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        return 1;
    }
}
