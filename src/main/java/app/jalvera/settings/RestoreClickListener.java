/*
 * The confirmed restore of a chosen file: a backup puts back its settings and scratchpad; any
 * other text becomes the scratchpad. The scratchpad then goes to the sync folder, if one is set,
 * and the settings and home screen are refreshed.
 */
package app.jalvera.settings;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import java.util.Map;
import java.util.Set;

import app.jalvera.R;
import app.jalvera.data.PreferencesStore;
import app.jalvera.ui.SettingsFragment;
import app.markdown.LabelMap;
import app.markdown.LauncherUtilsKt;

/**
 * Holds everything the restore needs, captured when the confirm dialog is built; labelMap is null
 * when the chosen file was not a backup.
 */
public final class RestoreClickListener implements DialogInterface.OnClickListener {
    public final LabelMap labelMap;
    public final String text;
    public final SettingsFragment fragment;
    public final Context context;

    public RestoreClickListener(LabelMap labelMap, String text, SettingsFragment fragment, Context context) {
        this.labelMap = labelMap;
        this.text = text;
        this.fragment = fragment;
        this.context = context;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onClick(DialogInterface dialog, int which) {
        PreferencesStore prefs = fragment.prefs;
        // Plain text replaces only the scratchpad, and every setting is kept as it was.
        if (labelMap == null) {
            prefs.setScratchpad(text);
        } else {
            // clear() drops every current setting, so keys missing from the backup do not survive;
            // in one commit the clear takes effect before the puts, whatever their order.
            SharedPreferences.Editor editor = prefs.sharedPreferences.edit().clear();
            // Only Boolean, Integer, Long, Float, String and Set values are written back; a value
            // of any other type leaves its key absent after the clear.
            for (Map.Entry<String, Object> entry : ((Map<String, Object>) labelMap.labels).entrySet()) {
                Object value = entry.getValue();
                if (value instanceof Boolean) editor.putBoolean(entry.getKey(), (Boolean) value);
                else if (value instanceof Integer) editor.putInt(entry.getKey(), (Integer) value);
                else if (value instanceof Long) editor.putLong(entry.getKey(), (Long) value);
                else if (value instanceof Float) editor.putFloat(entry.getKey(), (Float) value);
                else if (value instanceof String) editor.putString(entry.getKey(), (String) value);
                else if (value instanceof Set) editor.putStringSet(entry.getKey(), (Set<String>) value);
            }
            editor.apply();
            // The backup's scratchpad text arrives in key and goes to the separate scratchpad
            // file, which the clear above did not touch.
            prefs.setScratchpad(labelMap.key);
        }
        // Reads the scratchpad back from the store, so both branches send the text that was just
        // saved.
        LauncherUtilsKt.writeScratchpad(context, prefs, prefs.getScratchpad());
        fragment.viewModel.refresh(true);
        fragment.refreshSettings();
        LauncherUtilsKt.showToastIfNotBlank(0, context, context.getString(R.string.backup_restored));
    }
}
