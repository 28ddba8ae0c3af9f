/*
 * Collects initializers keyed by class, rejecting any class added twice. build then copies the
 * map's values, in the map's iteration order, into an array and hands it to a new
 * InitializerFactory. Later additions therefore do not affect a factory that has already been
 * built.
 */
package app.jalvera.viewmodel;

import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;

import n1.l_2;

import o1.d;
import kotlin.jvm.internal.Intrinsics;

public final class InitializerBuilder {
    public final LinkedHashMap initializers;

    public InitializerBuilder(int n) {
        // An n of 1 selects an access-ordered map, and any other value selects an
        // insertion-ordered map.
        if (n != 1) {
            this.initializers = new LinkedHashMap();
            return;
        }
        this.initializers = new LinkedHashMap(0, 0.75f, true);
    }

    public void addInitializer(d clazz, l_2 initializer) {
        LinkedHashMap linkedHashMap = this.initializers;
        // When the class is already present, the exception is thrown and the existing entry is
        // kept.
        if (!linkedHashMap.containsKey(clazz)) {
            linkedHashMap.put(clazz, new ViewModelInitializer(clazz, initializer));
            return;
        }
        throw new IllegalArgumentException("A `initializer` with the same `clazz` has already been added: " + T.d.q(clazz) + '.');
    }

    public InitializerFactory build() {
        Collection initializerCollection = this.initializers.values();
        Intrinsics.checkNotNullParameter(initializerCollection, "initializers");
        ViewModelInitializer[] initializerArr = (ViewModelInitializer[]) initializerCollection.toArray(new ViewModelInitializer[0]);
        return new InitializerFactory(Arrays.copyOf(initializerArr, initializerArr.length));
    }
}
