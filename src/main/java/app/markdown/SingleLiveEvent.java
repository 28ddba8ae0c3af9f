/*
 * Sets a pending flag each time a value goes through f, then passes it to the superclass. Each
 * observer registered through d is wrapped in an ObserverCallback bound to this instance. A log
 * line is written when c is already above zero.
 */
package app.markdown;

import android.util.Log;

import adapters.ObserverAdapter;
import androidx.lifecycle.D_2;
import androidx.lifecycle.E_2;
import androidx.lifecycle.v_2;
import callbacks.ObserverCallback;
import common.ValueObserver;

import java.util.concurrent.atomic.AtomicBoolean;

public final class SingleLiveEvent extends D_2 {

    public final AtomicBoolean pending = new AtomicBoolean(false);

    @Override
    public final void d(v_2 owner, E_2 observer) {
        if (c > 0) {
            Log.d("SingleLiveEvent", "Only one observer will be notified of the changes");
        }
        ObserverCallback callback = new ObserverCallback(this, 5, (ValueObserver) observer);
        super.d(owner, new ObserverAdapter(callback, 1));
    }

    @Override
    public final void f(Object obj) {
        // The flag is set before super.f, so it is already true while the superclass handles the
        // value.
        pending.set(true);
        super.f(obj);
    }
}
