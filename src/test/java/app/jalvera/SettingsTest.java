/*
 * Drives the launcher's settings screen end to end under Robolectric: folder sync, manual sync,
 * backup export and import, widget add and remove, clock appearance, and refusal of bad import
 * files. Each test starts with openSettings, which launches the activity and long-presses home. It
 * then taps options and answers any picker through pick and answer, which replay the pause, stop
 * and restart the picker's screen would cause. Results are checked both in PreferencesStore and on
 * the HomeFragment after navigating back. Work finishing off the main thread is waited for with
 * settle, while navigation and dialogs need only an idle main looper.
 */
package app.jalvera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.navigation.fragment.NavHostFragment;

import java.io.File;
import java.nio.file.Files;

import app.jalvera.data.PreferencesStore;
import app.jalvera.ui.HomeFragment;
import app.jalvera.ui.SettingsFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends LauncherTestBase {
    @Rule public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Built from the inherited context; tests set values through it before launching and read
     * results back after the app acts.
     */
    private final PreferencesStore prefs = new PreferencesStore(context);
    /**
     * controller, activity and host are assigned by openSettings, so every helper that uses them
     * must run after it.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private NavHostFragment host;

    /** Starts the launcher and long-presses the home screen, as a user opens settings. */
    private SettingsFragment openSettings() {
        controller = start();
        activity = controller.get();
        // The navigation host is looked up under this id as it stands; its primary navigation
        // fragment is the screen currently shown.
        host = (NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.no_suggestions_view);
        ((HomeFragment) host.getChildFragmentManager().getPrimaryNavigationFragment()).binding.root.performLongClick();
        // Navigation from the long press is posted to the main looper, so it must be idled before
        // reading the new primary fragment.
        shadowOf(Looper.getMainLooper()).idle();
        return (SettingsFragment) host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /** Taps an option that opens a picker and answers it with the given file, as {@link #answer} does. */
    private void pick(SettingsFragment settings, int option, File file) {
        pick(settings, option, Uri.fromFile(file));
    }

    private void pick(SettingsFragment settings, int option, Uri picked) {
        // The click is expected to call startActivityForResult, which the shadow records so the
        // next line can fetch and answer that exact request.
        settings.requireView().findViewById(option).performClick();
        answer(shadowOf(activity).getNextStartedActivityForResult(), new Intent().setData(picked));
    }

    /** The picker's screen covers the launcher, which is left and stopped; its answer comes as the launcher comes back. */
    private void answer(ShadowActivity.IntentForResult request, Intent data) {
        // Android delivers an activity result before onResume, so the result is received after
        // restart and before resume, as on a device.
        controller.userLeaving().pause().stop().restart();
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, data);
        controller.resume();
        // Idling lets whatever the result handler posted, such as toasts or navigation, run before
        // the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the sync that runs off the main thread finish and hand back its result. */
    private static void settle() throws InterruptedException {
        // Twenty 25 ms sleeps give about 500 ms in all; idling after each one delivers results the
        // background thread posted back meanwhile.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void syncFolderTakesTheScratchpadAndHomeSyncsItBothWays() throws Exception {
        // Set before launch so the chosen sync folder receives this text.
        prefs.setScratchpad("from phone");
        Uri tree = FolderDocumentsProvider.serve(folder.getRoot());
        pick(openSettings(), R.id.settings_sync_folder, tree);
        assertEquals(context.getString(R.string.sync_folder_set), ShadowToast.getTextOfLatestToast());
        File synced = new File(folder.getRoot(), "scratchpad.md");
        assertEquals("from phone", new String(Files.readAllBytes(synced.toPath()), "UTF-8"));

        Files.write(synced.toPath(), "from laptop".getBytes("UTF-8"));
        // One minute in the future makes the file newer than the local copy, so the next sync
        // should take the file's text.
        synced.setLastModified(System.currentTimeMillis() + 60000);
        // Going back to home is expected to sync and pull the laptop text into the scratchpad.
        activity.getOnBackPressedDispatcher().onBackPressed();
        settle();
        HomeFragment home = (HomeFragment) host.getChildFragmentManager().getPrimaryNavigationFragment();
        assertEquals("from laptop", home.binding.scratchpad.getText().toString());
        home.binding.scratchpad.setText("from phone again");
        // Long-pressing leaves home for settings again, after which the edit made on the phone is
        // expected in the file.
        home.binding.root.performLongClick();
        settle();
        assertEquals("from phone again", new String(Files.readAllBytes(synced.toPath()), "UTF-8"));
    }

    @Test
    public void manualSyncSavesLocalChangesAndSaysSo() throws Exception {
        SettingsFragment settings = openSettings();
        settings.requireView().findViewById(R.id.settings_sync_now).performClick();
        settle();
        // With no folder chosen yet, a manual sync only reports that.
        assertEquals(context.getString(R.string.sync_no_folder), ShadowToast.getTextOfLatestToast());
        // A leftover scratchpad.txt with older text; the assertions below expect the upload to
        // land in scratchpad.md with the local text instead.
        File old = new File(folder.getRoot(), "scratchpad.txt");
        Files.write(old.toPath(), "old".getBytes("UTF-8"));
        prefs.setSyncFolderUri(FolderDocumentsProvider.serve(folder.getRoot()).toString());
        // Local changes are marked one minute ahead, newer than the old file, so the sync uploads.
        prefs.setLastModified(System.currentTimeMillis() + 60000);
        prefs.setScratchpad("edited");
        settings.requireView().findViewById(R.id.settings_sync_now).performClick();
        settle();
        assertEquals(context.getString(R.string.sync_uploaded), ShadowToast.getTextOfLatestToast());
        assertEquals("edited", new String(Files.readAllBytes(new File(folder.getRoot(), "scratchpad.md").toPath()), "UTF-8"));
        // A second sync with nothing changed on either side reports unchanged.
        settings.requireView().findViewById(R.id.settings_sync_now).performClick();
        settle();
        assertEquals(context.getString(R.string.sync_unchanged), ShadowToast.getTextOfLatestToast());

        File synced = new File(folder.getRoot(), "scratchpad.md");
        Files.write(synced.toPath(), "from laptop".getBytes("UTF-8"));
        // Two minutes ahead beats the local one-minute mark, so this sync downloads.
        synced.setLastModified(System.currentTimeMillis() + 120000);
        settings.requireView().findViewById(R.id.settings_sync_now).performClick();
        settle();
        assertEquals(context.getString(R.string.sync_downloaded), ShadowToast.getTextOfLatestToast());
        activity.getOnBackPressedDispatcher().onBackPressed();
        settle();
        HomeFragment home = (HomeFragment) host.getChildFragmentManager().getPrimaryNavigationFragment();
        assertEquals("from laptop", home.binding.scratchpad.getText().toString());
        // Pausing the launcher must leave the downloaded file as it is.
        controller.userLeaving().pause();
        settle();
        assertEquals("from laptop", new String(Files.readAllBytes(synced.toPath()), "UTF-8"));
    }

    @Test
    public void backupExportedOnOneRunRestoresOnAFreshOne() throws Exception {
        prefs.setGravity(Gravity.END);
        prefs.setScratchpad("- [ ] milk");
        prefs.setClockFontStyle(2);
        File backup = folder.newFile("backup.json");
        pick(openSettings(), R.id.settings_export_backup, backup);
        assertEquals(context.getString(R.string.backup_exported), ShadowToast.getTextOfLatestToast());
        // The backup is identified by this quoted format tag in its JSON.
        assertTrue(new String(Files.readAllBytes(backup.toPath()), "UTF-8").contains("\"scratchpad-launcher-backup\""));

        // Clearing preferences imitates a fresh install; the scratchpad is emptied through its own
        // setter as well.
        prefs.sharedPreferences.edit().clear().apply();
        prefs.setScratchpad("");
        pick(openSettings(), R.id.settings_import_backup, backup);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Import asks before restoring; confirming applies the backup.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Gravity.END, prefs.getGravity());
        assertEquals(2, prefs.getClockFontStyle());
        assertEquals("- [ ] milk", prefs.getScratchpad());
        activity.getOnBackPressedDispatcher().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        HomeFragment home = (HomeFragment) host.getChildFragmentManager().getPrimaryNavigationFragment();
        assertEquals("- [ ] milk", home.binding.scratchpad.getText().toString());
        // END resolved with layout direction 0, left to right, is RIGHT, so this checks the
        // restored alignment on the home content.
        assertEquals(Gravity.RIGHT, Gravity.getAbsoluteGravity(home.binding.homeContent.getGravity(), 0) & Gravity.HORIZONTAL_GRAVITY_MASK);
        assertEquals(Gravity.END, home.binding.titleText.getGravity() & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK);
    }

    @Test
    public void widgetAddedInSettingsShowsOnHomeUntilRemoved() {
        AppWidgetProviderInfo provider = new AppWidgetProviderInfo();
        provider.provider = new ComponentName("org.clock", "org.clock.Widget");
        provider.initialLayout = R.layout.fake_home;
        // Giving the provider a configure activity makes the launcher expected to launch it after
        // the widget is picked.
        provider.configure = new ComponentName("org.clock", "org.clock.Setup");
        SettingsFragment settings = openSettings();
        settings.requireView().findViewById(R.id.settings_add_widget).performClick();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // The launcher allocates the widget id and passes it in the pick request; -1 would mean
        // the extra is missing.
        int widgetId = request.intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
        assertEquals(AppWidgetManager.ACTION_APPWIDGET_PICK, request.intent.getAction());
        // Binding the provider to that id first means the launcher finds a bound widget when the
        // pick result arrives.
        shadowOf(AppWidgetManager.getInstance(context)).addBoundWidget(widgetId, provider);
        answer(request, new Intent());
        request = shadowOf(activity).getNextStartedActivityForResult();
        // The second request must target the provider's configure component.
        assertEquals(provider.configure, request.intent.getComponent());
        answer(request, new Intent());
        // Only after configuration returns is the id stored as the home widget.
        assertEquals(widgetId, prefs.getWidgetId());
        activity.getOnBackPressedDispatcher().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        HomeFragment home = (HomeFragment) host.getChildFragmentManager().getPrimaryNavigationFragment();
        // Home hosts the one configured widget.
        assertEquals(1, home.binding.widgetContainer.getChildCount());

        home.binding.root.performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        settings = (SettingsFragment) host.getChildFragmentManager().getPrimaryNavigationFragment();
        // Removal is done from a freshly opened settings screen; going back should leave the
        // widget container empty.
        settings.requireView().findViewById(R.id.settings_remove_widget).performClick();
        activity.getOnBackPressedDispatcher().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        home = (HomeFragment) host.getChildFragmentManager().getPrimaryNavigationFragment();
        assertEquals(0, home.binding.widgetContainer.getChildCount());
    }

    /** Opens an option's dialog, checks that it marks the current choice, and picks another. */
    private static void choose(View option, int current, int choice) {
        ((View) option.getParent()).performClick();
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals(current, list.getCheckedItemPosition());
        // The list item at position choice is clicked with choice also passed as its id.
        list.performItemClick(list.getChildAt(choice), choice, choice);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void clockChoicesMadeInClockAppearanceShowOnTheHomeClock() {
        openSettings().requireView().findViewById(R.id.settings_clock_appearance).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View screen = host.getChildFragmentManager().getPrimaryNavigationFragment().requireView();
        TextView align = screen.findViewById(R.id.aca_clock_date_align_picker_txt);
        // Alignment starts at index 0; index 2 is expected to read "End".
        choose(align, 0, 2);
        assertEquals("End", align.getText().toString());
        choose(screen.findViewById(R.id.aca_date_style_picker_txt), 0, 3);
        activity.getOnBackPressedDispatcher().onBackPressed();
        // Two backs: from clock appearance to settings, then to home.
        activity.getOnBackPressedDispatcher().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        HomeFragment home = (HomeFragment) host.getChildFragmentManager().getPrimaryNavigationFragment();
        assertEquals(Gravity.END, home.binding.clock.getGravity() & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK);
        // Date style 3 is expected to show today in year-month-day form.
        assertEquals(new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()), home.binding.date.getText().toString());
    }

    @Test
    public void importRefusesLargeMalformedNulAndBrokenBackups() throws Exception {
        // In order: one byte over 1 MiB, two bytes that are not valid UTF-8, text containing a NUL
        // character, and JSON with the backup format tag and nothing else.
        byte[][] refused = {new byte[1048577], {(byte) 0xC3, (byte) 0x28}, "a\0b".getBytes("UTF-8"),
                "{\"format\":\"scratchpad-launcher-backup\"}".getBytes("UTF-8")};
        SettingsFragment settings = openSettings();
        for (byte[] content : refused) {
            // Clearing earlier dialogs lets the null check below apply to this file alone.
            ShadowDialog.reset();
            File file = folder.newFile();
            Files.write(file.toPath(), content);
            pick(settings, R.id.settings_import_backup, file);
            assertEquals(context.getString(R.string.backup_restore_failed), ShadowToast.getTextOfLatestToast());
            // A refused file must never reach the confirmation dialog.
            assertNull(ShadowDialog.getLatestDialog());
        }
    }

    @Test
    public void plainTextImportAsksThenReplacesTheScratchpad() throws Exception {
        File note = folder.newFile("note.md");
        // The leading byte order mark must be stripped, leaving "# Notes".
        Files.write(note.toPath(), "\ufeff# Notes".getBytes("UTF-8"));
        pick(openSettings(), R.id.settings_import_backup, note);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("# Notes", prefs.getScratchpad());
    }
}
