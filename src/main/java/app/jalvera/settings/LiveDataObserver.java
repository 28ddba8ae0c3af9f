/*
 * Adapts a Kotlin function for both observer interfaces: onChanged hands each value to it, and
 * getFunctionDelegate returns
 * the function itself. Equality and hash code follow the function, so two wrappers around the same
 * function compare equal.
 */
package app.jalvera.settings;

public final class LiveDataObserver implements androidx.lifecycle.Observer, kotlin.jvm.internal.FunctionAdapter {
    public final int kind;
    public final kotlin.jvm.functions.Function1 function;

    public LiveDataObserver(kotlin.jvm.functions.Function1 function, int kind) {
        this.kind = kind;
        this.function = function;
    }

    @Override
    public final kotlin.jvm.functions.Function1 getFunctionDelegate() {
        return this.function;
    }

    @Override
    public void onChanged(Object data) {
        this.function.invoke(data);
    }

    @Override
    public boolean equals(Object other) {
        // The other object must implement both interfaces, and it is compared through the function
        // its getFunctionDelegate() returns.
        return other instanceof androidx.lifecycle.Observer && other instanceof kotlin.jvm.internal.FunctionAdapter ? this.function.equals(((kotlin.jvm.internal.FunctionAdapter) other).getFunctionDelegate()) : false;
    }

    @Override
    public int hashCode() {
        return this.function.hashCode();
    }
}
