/*
 * Sets a pending flag each time a value goes through setValue, then passes it to the superclass.
 * Each observer registered through observe is wrapped so that it gets a value only while the flag
 * is set, and clears it. A log line is written when observers are already registered.
 */
package app.markdown;

import android.util.Log;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.concurrent.atomic.AtomicBoolean;

public final class SingleLiveEvent<T> extends MutableLiveData<T> {

    public final AtomicBoolean pending = new AtomicBoolean(false);

    @Override
    public final void observe(LifecycleOwner owner, Observer<? super T> observer) {
        if (hasObservers()) {
            Log.d("SingleLiveEvent", "Only one observer will be notified of the changes");
        }
        super.observe(owner, value -> {
            if (pending.compareAndSet(true, false)) {
                observer.onChanged(value);
            }
        });
    }

    @Override
    public final void setValue(T obj) {
        // The flag is set before super.setValue, so it is already true while the superclass
        // handles the value.
        pending.set(true);
        super.setValue(obj);
    }
}
