/*
 * Receives the broadcasts MainActivity registers for (kind 1: a work or private profile became
 * available or unavailable) and has the launcher read its state again.
 */
package base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.jalvera.MainActivity;

public final class EventReceiver extends BroadcastReceiver {
    public final int kind;
    public final MainActivity activity;

    public EventReceiver(int kind, MainActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.viewModel.refresh(true);
    }
}
