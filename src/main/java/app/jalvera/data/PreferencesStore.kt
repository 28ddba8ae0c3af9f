/*
 * The launcher's one store: its settings live in the SharedPreferences file
 * "app.scratchpad.launcher", the scratchpad text in "app.scratchpad.launcher.scratchpad".
 */
package app.jalvera.data

import android.content.Context
import android.content.SharedPreferences
import android.view.Gravity
import androidx.appcompat.app.AppCompatDelegate

/**
 * Every property reads its preferences file afresh on each access, and every setter writes with
 * apply(), so the new value is visible at once in memory and reaches disk later.
 */
class PreferencesStore(context: Context) {
    /**
     * Exposed as a plain field so Java callers and the IntPref delegate can read and edit the
     * settings file directly.
     */
    @JvmField
    val sharedPreferences: SharedPreferences = context.getSharedPreferences("app.scratchpad.launcher", Context.MODE_PRIVATE)
    /**
     * Because the scratchpad lives in its own file, clearing the settings file leaves the
     * scratchpad text in place.
     */
    private val scratchpadPreferences: SharedPreferences =
        context.getSharedPreferences("app.scratchpad.launcher.scratchpad", Context.MODE_PRIVATE)

    val appTheme: Int get() = sharedPreferences.getInt("APP_THEME", AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)

    /**
     * The !! holds because getString returns the "" default whenever the key is absent.
     */
    var scratchpad: String
        get() = scratchpadPreferences.getString("SCRATCHPAD", "")!!
        set(value) = scratchpadPreferences.edit().putString("SCRATCHPAD", value).apply()

    /**
     * Reads 0 until a sync has stored a time.
     */
    var lastModified: Long
        get() = sharedPreferences.getLong("SYNC_LAST_MODIFIED", 0L)
        set(value) = sharedPreferences.edit().putLong("SYNC_LAST_MODIFIED", value).apply()
    var lastSyncedContent: String
        get() = sharedPreferences.getString("SYNC_LAST_CONTENT", "")!!
        set(value) = sharedPreferences.edit().putString("SYNC_LAST_CONTENT", value).apply()
    var lastSyncTime: Long
        get() = sharedPreferences.getLong("SYNC_LAST_TIME", 0L)
        set(value) = sharedPreferences.edit().putLong("SYNC_LAST_TIME", value).apply()
    /**
     * Reads an empty string until a folder URI has been stored.
     */
    var syncFolderUri: String
        get() = sharedPreferences.getString("SYNC_FOLDER_URI", "")!!
        set(value) = sharedPreferences.edit().putString("SYNC_FOLDER_URI", value).apply()

    /** The app widget shown on the home screen; -1 for none. */
    var widgetId: Int
        get() = sharedPreferences.getInt("WIDGET_ID", -1)
        set(value) = sharedPreferences.edit().putInt("WIDGET_ID", value).apply()

    /**
     * Entries take the form package name, "|", then the user handle, as the app drawer checks
     * them; the returned set is the store's own and must not be modified.
     */
    val hiddenApps: Set<String> get() = sharedPreferences.getStringSet("HIDDEN_APPS", emptySet())!!

    /** Set when the device-admin request (code 666) is accepted. */
    var resultAccepted: Boolean
        get() = sharedPreferences.getBoolean("DEVICE_ADMIN_ACCEPTED", false)
        set(value) = sharedPreferences.edit().putBoolean("DEVICE_ADMIN_ACCEPTED", value).apply()
    /**
     * Decides whether the home screen's double-tap lock goes through the accessibility service
     * rather than device admin.
     */
    var lockScreenEnabled: Boolean
        get() = sharedPreferences.getBoolean("LOCK_MODE", false)
        set(value) = sharedPreferences.edit().putBoolean("LOCK_MODE", value).apply()

    /** Horizontal gravity of the home screen's content. */
    var gravity: Int
        get() = sharedPreferences.getInt("HOME_GRAVITY", Gravity.START)
        set(value) = sharedPreferences.edit().putInt("HOME_GRAVITY", value).apply()
    /** The gravity with bottom alignment added when HOME_BOTTOM_ALIGNMENT is set. */
    val homeGravity: Int
        get() = gravity or (if (sharedPreferences.getBoolean("HOME_BOTTOM_ALIGNMENT", false)) Gravity.BOTTOM else Gravity.TOP)

    /**
     * Each of these Int settings reads 0 until written, and each key must also appear in
     * CLOCK_KEYS for resetClockAppearance to reach it.
     */
    var clockFontStyle by IntPref("CLOCK_FONT_STYLE", 0)
    var dateFontStyle by IntPref("DATE_FONT_STYLE", 0)
    var dateStyle by IntPref("DATE_STYLE", 0)
    var datePlaceStyle by IntPref("DATE_PLACE_STYLE", 0)
    var clockDateAlignment by IntPref("CLOCK_DATE_ALIGNMENT", 0)
    var autoClockScale by IntPref("AUTO_CLOCK_SCALE", 0)
    var clockSizeOffset by IntPref("CLOCK_SIZE_OFFSET", 0)
    var dateSizeOffset by IntPref("DATE_SIZE_OFFSET", 0)
    var clockLetterSpacingSteps by IntPref("CLOCK_LETTER_SPACING", 0)
    var dateLetterSpacingSteps by IntPref("DATE_LETTER_SPACING", 0)
    var clockMargin by IntPref("CLOCK_MARGIN", 0)
    var dateMargin by IntPref("DATE_MARGIN", 0)
    var clockDateGap by IntPref("CLOCK_DATE_GAP", 0)

    /** Removes every clock setting, so each reads its default again. */
    fun resetClockAppearance() {
        // One editor collects every removal, so a single apply() resets all thirteen clock
        // settings together.
        val editor = sharedPreferences.edit()
        CLOCK_KEYS.forEach { editor.remove(it) }
        editor.apply()
    }

    /**
     * Delegate that maps one property to one Int key in the settings file; the property argument
     * is ignored, so the key alone decides what is read or written.
     */
    private class IntPref(val key: String, val default: Int) {
        operator fun getValue(store: PreferencesStore, property: Any?): Int =
            store.sharedPreferences.getInt(key, default)

        operator fun setValue(store: PreferencesStore, property: Any?, value: Int) =
            store.sharedPreferences.edit().putInt(key, value).apply()
    }

    private companion object {
        /**
         * Holds the same thirteen keys the IntPref properties above use; a new clock setting left
         * out of this list keeps its value through a reset.
         */
        val CLOCK_KEYS = listOf(
            "CLOCK_FONT_STYLE", "DATE_FONT_STYLE", "DATE_STYLE", "DATE_PLACE_STYLE", "CLOCK_DATE_ALIGNMENT",
            "AUTO_CLOCK_SCALE", "CLOCK_SIZE_OFFSET", "DATE_SIZE_OFFSET", "CLOCK_LETTER_SPACING",
            "DATE_LETTER_SPACING", "CLOCK_MARGIN", "DATE_MARGIN", "CLOCK_DATE_GAP",
        )
    }
}
