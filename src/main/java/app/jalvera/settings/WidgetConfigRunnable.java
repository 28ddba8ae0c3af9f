/*
 * Opens an app widget's configure activity for the pending widget id; its result comes back to
 * SettingsResultHandler's configure branch.
 */
package app.jalvera.settings;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;

import app.jalvera.ui.SettingsFragment;

public final class WidgetConfigRunnable implements Runnable {
    public final SettingsFragment fragment;
    public final ComponentName configure;
    public final int widgetId;

    public WidgetConfigRunnable(SettingsFragment fragment, ComponentName configure, int widgetId) {
        this.fragment = fragment;
        this.configure = configure;
        this.widgetId = widgetId;
    }

    @Override
    public void run() {
        fragment.viewModel.resetSuppressed = true;
        fragment.configureWidget.launch(new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                .setComponent(configure).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId));
    }
}
