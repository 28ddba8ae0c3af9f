/*
 * Handles the results of several activity launches from the settings screen, choosing what to do
 * by the request type fixed at construction. Type 0 turns every preference plus the scratchpad
 * into a type-tagged JSON document and writes it to the chosen document. Type 1 reads a chosen
 * file under size and encoding checks, parses it, and asks for confirmation before handing it to a
 * restore listener. Type 2 keeps access to a chosen folder, records it and seeds the scratchpad.
 * Types 3 and above finish or discard the fragment's pending widget id. Any throwable escapes
 * unchanged through rethrow.
 */
package app.jalvera.settings;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.appcompat.app.AlertDialog;

import app.markdown.LabelMap;
import app.markdown.LauncherUtilsKt;
import app.jalvera.R;
import app.jalvera.data.PreferencesStore;
import app.jalvera.helper.PreferenceUtils;
import app.jalvera.helper.UiHandler;
import app.jalvera.ui.SettingsFragment;
import app.jalvera.viewmodel.SettingsViewModel;

import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.Map;
import java.util.Set;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds no state beyond its two final fields, so one instance can receive repeated results. obj
 * must match what the request type produces: a Uri for 0 to 2 and an ActivityResult otherwise, or
 * the cast throws ClassCastException.
 */
public final class SettingsResultHandler implements ActivityResultCallback {

    /**
     * Any value above 3 reaches the default branch, which handles the widget configure result.
     */
    public final int requestType;
    public final SettingsFragment fragment;

    /**
     * The fragment supplies viewModel, prefs, context, the widget host and pendingWidgetId to
     * every branch.
     */
    public SettingsResultHandler(SettingsFragment settingsFragment, int i) {
        this.requestType = i;
        this.fragment = settingsFragment;
    }

    @Override
    public final void onActivityResult(Object obj) {
        try {
            // 0: export backup, 1: import backup, 2: sync folder, 3 and others: widget results
            switch (this.requestType) {
                case 0:
                    Uri uri = (Uri) obj;
                    SettingsFragment settingsFragment = this.fragment;
                    SettingsViewModel settingsViewModel = settingsFragment.viewModel;
                    // Kotlin lateinit check: reading viewModel before it is assigned throws
                    // UninitializedPropertyAccessException, so the throw null after it is never
                    // reached.
                    if (settingsViewModel == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                        throw null;
                    }
                    // Cleared before the null check, so a cancelled picker that returns a null Uri
                    // still resets the flag.
                    settingsViewModel.resetSuppressed = false;
                    if (uri != null) {
                        PreferencesStore preferencesStore = settingsFragment.prefs;
                        if (preferencesStore == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("prefs");
                            throw null;
                        }
                        Map<String, ?> all = preferencesStore.sharedPreferences.getAll();
                        Intrinsics.checkNotNullExpressionValue(all, "getAll(...)");
                        PreferencesStore preferencesStore2 = settingsFragment.prefs;
                        if (preferencesStore2 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("prefs");
                            throw null;
                        }
                        String scratchpad = preferencesStore2.getScratchpad();
                        JSONObject jSONObject = new JSONObject();
                        for (Map.Entry<String, ?> entry : all.entrySet()) {
                            String key = entry.getKey();
                            Object value = entry.getValue();
                            // Each value becomes a two-element array tagged by its type, e.g. true
                            // becomes ["b",true], 5L becomes ["l",5] and a string set becomes
                            // ["set",[...]]. A value of any other type maps to null and is skipped
                            // by the next check.
                            JSONArray jSONArray = value instanceof Boolean ? new JSONArray().put("b").put(((Boolean) value).booleanValue()) : value instanceof Integer ? new JSONArray().put("i").put(((Number) value).intValue()) : value instanceof Long ? new JSONArray().put("l").put(((Number) value).longValue()) : value instanceof Float ? new JSONArray().put("f").put(((Number) value).floatValue()) : value instanceof String ? new JSONArray().put("s").put(value) : value instanceof Set ? new JSONArray().put("set").put(new JSONArray((Collection) value)) : null;
                            if (jSONArray != null) {
                                jSONObject.put(key, jSONArray);
                            }
                        }
                        // The top level carries the format marker, version 1, the scratchpad text
                        // and the settings map, pretty-printed with an indent of two spaces.
                        String backupJson = new JSONObject().put("format", "scratchpad-launcher-backup").put("version", 1).put("scratchpad", scratchpad).put("settings", jSONObject).toString(2);
                        Intrinsics.checkNotNullExpressionValue(backupJson, "toString(...)");
                        boolean failed;
                        // Mode "wt" truncates the target so a shorter backup leaves no trailing
                        // bytes from an older file. Any failure while opening, writing or closing,
                        // including a null stream, sets failed.
                        try (OutputStream openOutputStream = settingsFragment.requireContext().getContentResolver().openOutputStream(uri, "wt")) {
                            Intrinsics.checkNotNull(openOutputStream);
                            openOutputStream.write(backupJson.getBytes(StandardCharsets.UTF_8));
                            failed = false;
                        } catch (Throwable th) {
                            failed = true;
                        }
                        // Reports the outcome either way; the export itself never throws out of
                        // this branch.
                        LauncherUtilsKt.showToastIfNotBlank(0, settingsFragment.requireContext(), settingsFragment.getString(failed ? R.string.backup_failed : R.string.backup_exported));
                        break;
                    }
                    break;
                case 1:
                    Uri uri2 = (Uri) obj;
                    SettingsFragment settingsFragment2 = this.fragment;
                    SettingsViewModel settingsViewModel2 = settingsFragment2.viewModel;
                    if (settingsViewModel2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                        throw null;
                    }
                    settingsViewModel2.resetSuppressed = false;
                    if (uri2 != null) {
                        Context context = settingsFragment2.requireContext();
                        // Reads at most 1 MiB of strict UTF-8 text; anything larger or malformed yields null
                        String readContentCapped;
                        try {
                            // One byte past the 1,048,576-byte limit lets oversize input be
                            // detected. A file of exactly 1 MiB fills 1,048,576 bytes and hits end
                            // of stream, while a larger one fills all 1,048,577 bytes and fails
                            // the length check.
                            byte[] buffer = new byte[1048577];
                            int length = 0;
                            try (InputStream openInputStream = context.getContentResolver().openInputStream(uri2)) {
                                Intrinsics.checkNotNull(openInputStream);
                                // read may return fewer bytes than asked for, so the loop keeps
                                // filling until end of stream (a negative count) or a full buffer.
                                while (length < 1048577) {
                                    int read = openInputStream.read(buffer, length, 1048577 - length);
                                    if (read < 0) {
                                        break;
                                    }
                                    length += read;
                                }
                            }
                            if (length > 1048576) {
                                throw new IllegalArgumentException("Failed requirement.");
                            }
                            // A fresh CharsetDecoder reports malformed or unmappable bytes by
                            // throwing instead of substituting replacement characters, so invalid
                            // UTF-8 ends in the catch as a null result.
                            String decoded = StandardCharsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(buffer, 0, length)).toString();
                            Intrinsics.checkNotNullExpressionValue(decoded, "toString(...)");
                            // Drops a leading byte-order mark. The text is then rejected if it
                            // contains any NUL character.
                            readContentCapped = StringsKt.removePrefix(decoded, "\ufeff");
                            if (readContentCapped.indexOf('\0') >= 0) {
                                throw new IllegalArgumentException("Failed requirement.");
                            }
                        } catch (Throwable th) {
                            readContentCapped = null;
                        }
                        // labelMap stays null both when getLabelsFromBackup returns null and when it
                        // throws; parseFailed tells these two cases apart.
                        LabelMap labelMap = null;
                        boolean parseFailed = false;
                        if (readContentCapped != null) {
                            try {
                                labelMap = LauncherUtilsKt.getLabelsFromBackup(readContentCapped);
                            } catch (Throwable th) {
                                parseFailed = true;
                            }
                        }
                        // A thrown parse error is treated like an unreadable file, while a parse
                        // that returns null still goes on to the confirmation dialog.
                        if (readContentCapped == null || parseFailed) {
                            LauncherUtilsKt.showToastIfNotBlank(0, context, settingsFragment2.getString(R.string.backup_restore_failed));
                            break;
                        } else {
                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            // The message depends on whether a label map was found. Cancel has no
                            // listener, so nothing happens unless the positive button is pressed.
                            builder.setMessage(labelMap != null ? R.string.backup_restore_this_too : R.string.backup_restore_confirm_message);
                            builder.setNegativeButton(android.R.string.cancel, null);
                            RestoreClickListener restoreClickListener = new RestoreClickListener(labelMap, readContentCapped, settingsFragment2, context);
                            builder.setPositiveButton(R.string.backup_restore_replace, restoreClickListener);
                            builder.create().show();
                            break;
                        }
                    }
                    break;
                case 2:
                    Uri uri3 = (Uri) obj;
                    SettingsFragment settingsFragment3 = this.fragment;
                    SettingsViewModel settingsViewModel3 = settingsFragment3.viewModel;
                    if (settingsViewModel3 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                        throw null;
                    }
                    settingsViewModel3.resetSuppressed = false;
                    if (uri3 != null) {
                        // Keeps read and write access to the folder across restarts.
                        settingsFragment3.requireContext().getContentResolver().takePersistableUriPermission(uri3, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        PreferencesStore preferencesStore3 = settingsFragment3.prefs;
                        if (preferencesStore3 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("prefs");
                            throw null;
                        }
                        String folderUri = uri3.toString();
                        Intrinsics.checkNotNullExpressionValue(folderUri, "toString(...)");
                        // Stores the folder in its string form so it can be parsed back into a Uri
                        // later.
                        PreferenceUtils.putString(preferencesStore3.sharedPreferences.edit(), "SYNC_FOLDER_URI", folderUri);
                        PreferencesStore preferencesStore4 = settingsFragment3.prefs;
                        if (preferencesStore4 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("prefs");
                            throw null;
                        }
                        // Done before seeding, so no timestamp from an earlier folder carries over
                        // to this one.
                        preferencesStore4.setLastSyncTime(0L);
                        PreferencesStore preferencesStore5 = settingsFragment3.prefs;
                        if (preferencesStore5 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("prefs");
                            throw null;
                        }
                        String scratchpad2 = preferencesStore5.getScratchpad();
                        // The direction depends on the local scratchpad. If it is blank (empty or
                        // whitespace only), the text is pulled from the folder and stored only
                        // when readScratchpad returns non-null. Otherwise the local text is
                        // written out to the folder.
                        if (StringsKt.isBlank(scratchpad2)) {
                            Context context = settingsFragment3.requireContext();
                            PreferencesStore preferencesStore6 = settingsFragment3.prefs;
                            if (preferencesStore6 == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("prefs");
                                throw null;
                            }
                            String readScratchpad = LauncherUtilsKt.readScratchpad(context, preferencesStore6);
                            if (readScratchpad != null) {
                                PreferencesStore preferencesStore7 = settingsFragment3.prefs;
                                if (preferencesStore7 == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("prefs");
                                    throw null;
                                }
                                preferencesStore7.setScratchpad(readScratchpad);
                            }
                        } else {
                            Context context = settingsFragment3.requireContext();
                            PreferencesStore preferencesStore8 = settingsFragment3.prefs;
                            if (preferencesStore8 == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("prefs");
                                throw null;
                            }
                            LauncherUtilsKt.writeScratchpad(context, preferencesStore8, preferencesStore8.getScratchpad());
                        }
                        LauncherUtilsKt.showToastIfNotBlank(0, settingsFragment3.requireContext(), settingsFragment3.getString(R.string.sync_folder_set));
                        break;
                    }
                    break;
                case 3:
                    // This branch follows the first widget step. It reads pendingWidgetId from the
                    // fragment, so that id must be set before the launch.
                    ActivityResult result = (ActivityResult) obj;
                    SettingsFragment settingsFragment4 = this.fragment;
                    int widgetId = settingsFragment4.pendingWidgetId;
                    // Any code other than RESULT_OK, including a cancel, frees the allocated id so
                    // it is not left bound to nothing.
                    if (result.getResultCode() != Activity.RESULT_OK) {
                        settingsFragment4.appWidgetHost.getValue().deleteAppWidgetId(widgetId);
                        break;
                    } else {
                        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(settingsFragment4.requireContext());
                        ComponentName componentName = null;
                        AppWidgetProviderInfo appWidgetInfo = appWidgetManager.getAppWidgetInfo(widgetId);
                        // If the provider declares a configure activity, its launch is posted to
                        // the UI handler instead of running inside this callback. With no provider
                        // info or no configure component, setup finishes at once.
                        if (appWidgetInfo != null && (componentName = appWidgetInfo.configure) != null) {
                            UiHandler uiHandler = settingsFragment4.uiHandler;
                            Intrinsics.checkNotNull(uiHandler);
                            uiHandler.handler.post(new WidgetConfigRunnable(settingsFragment4, componentName, widgetId));
                            break;
                        } else {
                            settingsFragment4.finishWidgetSetup(widgetId);
                            break;
                        }
                    }
                default:
                    // Result of the configure step. RESULT_OK completes setup for the pending
                    // id, and any other code deletes it.
                    ActivityResult configureResult = (ActivityResult) obj;
                    SettingsFragment settingsFragment5 = this.fragment;
                    int resultCode = configureResult.getResultCode();
                    int configuredWidgetId = settingsFragment5.pendingWidgetId;
                    if (resultCode == Activity.RESULT_OK) {
                        settingsFragment5.finishWidgetSetup(configuredWidgetId);
                        break;
                    } else {
                        settingsFragment5.appWidgetHost.getValue().deleteAppWidgetId(configuredWidgetId);
                        break;
                    }
            }
        } catch (Throwable th) {
            // rethrow never returns. The throw here only lets the catch block end without a return
            // path.
            throw rethrow(th);
        }
    }

    // Rethrows checked exceptions such as JSONException unchanged
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Generic erasure makes this cast do nothing at run time, so the original throwable, with
        // its own type and stack trace, propagates without wrapping.
        throw (T) thrown;
    }
}
