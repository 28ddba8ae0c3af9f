/*
 * The base for key lookups over an insertion-ordered map. Equality, hash and string form depend
 * only on the map's contents, so two different subclasses with equal maps compare equal.
 */
package app.jalvera.viewmodel;

import java.util.LinkedHashMap;

import kotlin.jvm.internal.Intrinsics;

public abstract class CreationExtras {
    public final LinkedHashMap extras = new LinkedHashMap();

    public abstract Object get(V0.e_2 key);

    @Override
    public final boolean equals(Object obj) {
        return obj instanceof CreationExtras && Intrinsics.areEqual(extras, ((CreationExtras) obj).extras);
    }

    @Override
    public final int hashCode() {
        return extras.hashCode();
    }

    @Override
    public final String toString() {
        return "CreationExtras(extras=" + extras + ')';
    }
}
