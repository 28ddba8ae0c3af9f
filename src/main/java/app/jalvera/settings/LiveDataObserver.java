/*
 * Adapts the function n1.l_2 for both observer interfaces: b hands each value to it, and a returns
 * the function itself. Equality and hash code follow the function, so two wrappers around the same
 * function compare equal.
 */
package app.jalvera.settings;

public final class LiveDataObserver implements androidx.lifecycle.E_2, o1.e_2 {
    public final int kind;
    public final n1.l_2 liveData;

    public LiveDataObserver(n1.l_2 liveData, int kind) {
        this.kind = kind;
        this.liveData = liveData;
    }

    @Override
    public final n1.l_2 a() {
        n1.l_2 delegate;
        delegate = this.liveData;
        return delegate;
    }

    @Override
    public void b(Object data) {
        this.liveData.f(data);
    }

    @Override
    public boolean equals(Object other) {
        // The other object must implement both interfaces, and it is compared through the function
        // its a() returns.
        return other instanceof androidx.lifecycle.E_2 && other instanceof o1.e_2 ? this.liveData.equals(((o1.e_2) other).a()) : false;
    }

    @Override
    public int hashCode() {
        return this.liveData.hashCode();
    }
}
