/*
 * A single shared EMPTY instance answers null for every key and adds no entries to its map.
 */
package app.jalvera.viewmodel;

// Extras that hold no values
public final class EmptyCreationExtras extends CreationExtras {
    public static final EmptyCreationExtras EMPTY = new EmptyCreationExtras();

    @Override
    public final Object get(V0.e_2 key) {
        return null;
    }
}
