/*
 * Creates view models from a fixed array of class and initializer pairs. The requested class is
 * compared with each pair in array order. The first pair that matches has its initializer called
 * with the creation extras, and the result is cast to V_2.
 */
package app.jalvera.viewmodel;

import androidx.lifecycle.V_2;
import androidx.lifecycle.X_2;

import java.util.Arrays;

import o1.d;
import kotlin.jvm.internal.Intrinsics;
import o1.o_2;

public final class InitializerFactory implements X_2 {
    public final ViewModelInitializer[] initializers;

    public InitializerFactory(ViewModelInitializer... initializerArr) {
        Intrinsics.checkNotNullParameter(initializerArr, "initializers");

        this.initializers = initializerArr;
    }

    // Creates the view model with the initializer registered for the requested class
    @Override
    public final V_2 a(Class cls, MutableCreationExtras mutableCreationExtras) {
        d clazz = o_2.a(cls);
        // The search runs over a copy of the array, so the array stored in the field is only read.
        ViewModelInitializer[] vmiArr = Arrays.copyOf(this.initializers, this.initializers.length);

        Intrinsics.checkNotNullParameter(vmiArr, "initializers");
        ViewModelInitializer found = null;
        for (ViewModelInitializer vmi : vmiArr) {
            if (vmi.clazz.equals(clazz)) {
                found = vmi;
                break;
            }
        }

        V_2 viewModel = null;
        if (found != null) viewModel = (V_2) found.initializer.f(mutableCreationExtras);
        // The exception is thrown both when no class matches and when the matching initializer
        // returns null.
        if (viewModel == null)
            throw new IllegalArgumentException("No initializer set for given class " + T.d.q(clazz));
        return viewModel;
    }
}
