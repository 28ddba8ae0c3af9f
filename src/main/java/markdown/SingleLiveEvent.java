/*
 * Changes registration and value setting. d wraps each observer together with this instance before
 * registering it, and f raises the started flag before passing the value on.
 */
package markdown;

import android.util.Log;

import androidx.lifecycle.D_2;
import androidx.lifecycle.E_2;

import java.util.concurrent.atomic.AtomicBoolean;

public final class SingleLiveEvent extends D_2 {
    public final AtomicBoolean started = new AtomicBoolean(false);

    @Override
    public final void d(androidx.lifecycle.v_2 owner, E_2 observer) {
        // When c is above zero, a later registration only logs a debug message; it is still
        // registered.
        if (c > 0) {
            Log.d("SingleLiveEvent", "Only one observer will be notified of the changes");
        }

        super.d(owner, new f0.m_2(new w1.c_2(this, 3, (t0.e_2) observer), 1));
    }

    @Override
    public final void f(Object value) {
        started.set(true);
        super.f(value);
    }
}
