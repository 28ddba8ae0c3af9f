/*
 * A handler on the main thread, for work a screen posts to run after the current callback.
 */
package app.jalvera.helper;

import android.os.Handler;
import android.os.Looper;

public final class UiHandler {
    public final Handler handler = new Handler(Looper.getMainLooper());
}
