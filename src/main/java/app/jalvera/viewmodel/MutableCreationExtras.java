/*
 * At construction, its map is filled with a copy of the given extras' entries. Lookups read only
 * this instance's map, so entries added to the source afterwards are not seen.
 */
package app.jalvera.viewmodel;

import java.util.LinkedHashMap;

import kotlin.jvm.internal.Intrinsics;

public final class MutableCreationExtras extends CreationExtras {
    public MutableCreationExtras(CreationExtras creationExtras) {
        Intrinsics.checkNotNullParameter(creationExtras, "initialExtras");
        LinkedHashMap initialExtras = creationExtras.extras;
        Intrinsics.checkNotNullParameter(initialExtras, "initialExtras");
        this.extras.putAll(initialExtras);
    }

    @Override
    public final Object get(V0.e_2 key) {
        return this.extras.get(key);
    }

    /**
     * The int argument is not used. The map starts empty because EMPTY holds no entries.
     */
    public MutableCreationExtras(int ignored) {
        this(EmptyCreationExtras.EMPTY);
    }
}
