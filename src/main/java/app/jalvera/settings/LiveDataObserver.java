/*
 * Adapts a Kotlin function for both observer interfaces: onChanged hands each value to it, and
 * getFunctionDelegate returns
 * the function itself. Equality and hash code follow the function, so two wrappers around the same
 * function compare equal.
 */
package app.jalvera.settings;

public final class LiveDataObserver implements androidx.lifecycle.Observer, kotlin.jvm.internal.FunctionAdapter {
    public final int kind;
    public final kotlin.jvm.functions.Function1 liveData;

    public LiveDataObserver(kotlin.jvm.functions.Function1 liveData, int kind) {
        this.kind = kind;
        this.liveData = liveData;
    }

    @Override
    public final kotlin.jvm.functions.Function1 getFunctionDelegate() {
        kotlin.jvm.functions.Function1 delegate;
        delegate = this.liveData;
        return delegate;
    }

    @Override
    public void onChanged(Object data) {
        this.liveData.invoke(data);
    }

    @Override
    public boolean equals(Object other) {
        // The other object must implement both interfaces, and it is compared through the function
        // its getFunctionDelegate() returns.
        return other instanceof androidx.lifecycle.Observer && other instanceof kotlin.jvm.internal.FunctionAdapter ? this.liveData.equals(((kotlin.jvm.internal.FunctionAdapter) other).getFunctionDelegate()) : false;
    }

    @Override
    public int hashCode() {
        return this.liveData.hashCode();
    }
}
