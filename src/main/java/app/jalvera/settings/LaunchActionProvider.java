/*
 * Performs one of three fixed actions for the home fragment, chosen by mode at construction:
 * create an app widget host, open the dialer, or open the still-image camera.
 */
package app.jalvera.settings;

import android.appwidget.AppWidgetHost;
import android.content.Context;
import android.content.Intent;

import app.jalvera.ui.HomeFragment;

public final class LaunchActionProvider implements kotlin.jvm.functions.Function0 {

    public final int mode;
    public final HomeFragment fragment;

    public LaunchActionProvider(HomeFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 0:
                // Host id 1024 identifies this widget host; it is built on the application context
                // rather than the fragment's own context.
                return new AppWidgetHost(this.fragment.requireContext().getApplicationContext(), 1024);
            case 1:
                Context dialerContext = this.fragment.requireContext();
                try {
                    Intent intent = new Intent("android.intent.action.DIAL");
                    dialerContext.startActivity(intent);
                    // A failure to start the activity, such as no app handling the intent, is
                    // printed and swallowed, so the caller gets the same result whether the launch
                    // worked or not.
                    return kotlin.Unit.INSTANCE;
                } catch (Exception e) {
                    e.printStackTrace();
                    return kotlin.Unit.INSTANCE;
                }
            // Any mode other than 0 or 1 opens the camera.
            default:
                Context cameraContext = this.fragment.requireContext();
                try {
                    Intent cameraIntent = new Intent("android.media.action.STILL_IMAGE_CAMERA");
                    cameraContext.startActivity(cameraIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return kotlin.Unit.INSTANCE;
        }
    }
}
