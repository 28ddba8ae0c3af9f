/*
 * An unchanging pairing of a class key with the initializer that InitializerFactory calls to
 * create that class's view model.
 */
package app.jalvera.viewmodel;

import n1.l_2;

import o1.d;

public final class ViewModelInitializer {
    public final d clazz;
    public final l_2 initializer;

    public ViewModelInitializer(d clazz, l_2 initializer) {
        this.clazz = clazz;
        this.initializer = initializer;
    }
}
