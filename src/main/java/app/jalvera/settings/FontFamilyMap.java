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
        b1.d[] pairArr = new b1.d[]{
                new b1.d("sans-serif", R.font.sans),
                new b1.d("serif", R.font.serif),
                new b1.d("monospace", R.font.mono)
        };

        LinkedHashMap map = new LinkedHashMap<Object, Object>(c1.v_2.e0(pairArr.length));
        c1.v_2.h0(pairArr, map);
        fontFamilies = map;
    }
}
