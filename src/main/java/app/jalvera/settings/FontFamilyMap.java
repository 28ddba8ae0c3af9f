/*
 * Holds one static, insertion-ordered map from the family names sans-serif, serif and monospace to
 * their bundled font resources, filled once when the class loads.
 */
package app.jalvera.settings;

import app.jalvera.R;

import java.util.LinkedHashMap;

public abstract class FontFamilyMap {
    public static final LinkedHashMap fontFamilies;

    static {
        kotlin.Pair[] pairArr = new kotlin.Pair[]{
                new kotlin.Pair("sans-serif", R.font.sans),
                new kotlin.Pair("serif", R.font.serif),
                new kotlin.Pair("monospace", R.font.mono)
        };

        LinkedHashMap map = new LinkedHashMap<Object, Object>(kotlin.collections.MapsKt.mapCapacity(pairArr.length));
        kotlin.collections.MapsKt.putAll(map, pairArr);
        fontFamilies = map;
    }
}
