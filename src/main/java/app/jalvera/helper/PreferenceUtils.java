/*
 * Small writes to the launcher's preferences.
 */
package app.jalvera.helper;

import android.content.SharedPreferences;

public final class PreferenceUtils {
    private PreferenceUtils() {
    }

    /**
     * Applies the editor straight away, so any other changes already pending on the same editor
     * are applied with this one.
     */
    public static void putString(SharedPreferences.Editor editor, String key, String value) {
        editor.putString(key, value).apply();
    }
}
