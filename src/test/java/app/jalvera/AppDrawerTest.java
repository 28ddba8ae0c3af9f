/*
 * Robolectric tests that start MainActivity, swipe up on the home screen to open the app drawer,
 * and check its list: order, hidden and renamed apps, search, keyboard, insets, apps that
 * disappear, and pinned shortcuts. Before each test installApps registers four launcher activities
 * with the shadow LauncherApps and stores a rename and a hidden set in preferences. openDrawer
 * drives the touches and idles the main looper. layout forces a measure and layout so the
 * RecyclerView creates its rows, and labels reads those rows in order.
 */
package app.jalvera;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherActivityInfoInternal;
import android.content.pm.LauncherApps;
import android.content.pm.ShortcutInfo;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;


import app.jalvera.data.PreferencesStore;
import app.jalvera.ui.AppDrawerFragment;
import app.jalvera.ui.HomeFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLauncherApps;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class AppDrawerTest extends LauncherTestBase {
    /**
     * Built on the test context, so it writes to the same shared preferences the launcher reads.
     */
    private final PreferencesStore prefs = new PreferencesStore(context);
    private ShadowLauncherApps launcherApps;
    private MainActivity activity;

    @Before
    public void installApps() {
        // The shadow lets tests register activities and shortcuts that LauncherApps then reports.
        launcherApps = shadowOf(context.getSystemService(LauncherApps.class));
        addApp("Zeta");
        addApp("alpha");
        addApp("hidden");
        addApp("renamed");
        // Stored under the package name, "Mail" becomes the label of "renamed", and "hidden" is
        // kept out of the list; the first test expects exactly that.
        prefs.sharedPreferences.edit().putString("renamed", "Mail")
                .putStringSet("HIDDEN_APPS", java.util.Collections.singleton("hidden")).apply();
    }

    /** An app whose package name is also its label. */
    private void addApp(String packageName) {
        ActivityInfo info = new ActivityInfo();
        info.packageName = packageName;
        info.name = packageName + ".Main";
        // nonLocalizedLabel supplies the label without any resources, so it equals the package
        // name.
        info.nonLocalizedLabel = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        LauncherActivityInfoInternal internal = new LauncherActivityInfoInternal(info, null, Process.myUserHandle());
        // LauncherActivityInfo has no public constructor, so ReflectionHelpers calls its (Context,
        // LauncherActivityInfoInternal) one.
        launcherApps.addActivity(Process.myUserHandle(), ReflectionHelpers.callConstructor(LauncherActivityInfo.class,
                ClassParameter.from(Context.class, context), ClassParameter.from(LauncherActivityInfoInternal.class, internal)));
    }

    /** Starts the launcher and swipes up on the home screen, as a user opens the drawer. */
    private AppDrawerFragment openDrawer() {
        activity = start().get();
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.no_suggestions_view);
        HomeFragment home = (HomeFragment) host.getChildFragmentManager().getPrimaryNavigationFragment();
        long now = SystemClock.uptimeMillis();
        // An upward drag from y 1200 to y 600 over 20 ms; all three events share the same down
        // time.
        home.binding.root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 300, 1200, 0));
        home.binding.root.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 300, 900, 0));
        home.binding.root.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, 300, 600, 0));
        // Idling runs the posted work, including the navigation to the drawer.
        shadowOf(Looper.getMainLooper()).idle();
        // After navigating, the drawer is the primary navigation fragment; the cast throws if the
        // swipe did not open it.
        AppDrawerFragment drawer = (AppDrawerFragment) host.getChildFragmentManager().getPrimaryNavigationFragment();
        layout(drawer);
        return drawer;
    }

    private static void layout(AppDrawerFragment drawer) {
        shadowOf(Looper.getMainLooper()).idle();
        // Raw ints as MeasureSpecs carry mode bits of zero, so they measure UNSPECIFIED with sizes
        // 1000 and 2000; the RecyclerView creates rows only after this layout.
        drawer.binding.root.measure(1000, 2000);
        drawer.binding.root.layout(0, 0, 1000, 2000);
    }

    private static String labels(AppDrawerFragment drawer) {
        RecyclerView list = drawer.binding.appList;
        StringBuilder labels = new StringBuilder();
        // Only rows that were laid out are read, each cast to TextView and followed by ';'.
        for (int i = 0; i < list.getChildCount(); i++) labels.append(((TextView) list.getChildAt(i)).getText()).append(';');
        return labels.toString();
    }

    @Test
    public void swipeUpShowsSortedAppsAndATapLaunchesOne() {
        AppDrawerFragment drawer = openDrawer();
        // "alpha" sorts before "Mail", so the order ignores case; "renamed" sorts by its shown
        // label and "hidden" is absent.
        assertEquals("alpha;Mail;Zeta;", labels(drawer));
        // Row 2 is "Zeta", whose component addApp built as ("Zeta", "Zeta.Main").
        drawer.binding.appList.getChildAt(2).performClick();
        assertEquals(new ComponentName("Zeta", "Zeta.Main"), shadowOf(activity).getNextStartedActivity().getComponent());
    }

    @Test
    public void searchFiltersAndSubmitLaunchesTheFirstMatch() {
        AppDrawerFragment drawer = openDrawer();
        // The true argument submits the query; "ZE" matches only "Zeta", which submit then
        // launches.
        drawer.binding.search.setQuery("ZE", true);
        layout(drawer);
        assertEquals("Zeta;", labels(drawer));
        assertEquals("Zeta", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void searchKeyboardShowsOnOpenAndHidesOnADragFromTheTop() {
        AppDrawerFragment drawer = openDrawer();
        // Runs the main looper's tasks due within 200 ms before checking that the keyboard is up.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        InputMethodManager imm = context.getSystemService(InputMethodManager.class);
        assertEquals(true, shadowOf(imm).isSoftInputVisible());
        long now = SystemClock.uptimeMillis();
        // A downward drag on the list, from y 300 to y 600.
        drawer.binding.appList.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 300, 300, 0));
        drawer.binding.appList.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 300, 600, 0));
        assertEquals(false, shadowOf(imm).isSoftInputVisible());
    }

    @Test
    public void insetsKeepTheListClearOfBarsAndTheSearchOverTheKeyboard() {
        AppDrawerFragment drawer = openDrawer();
        WindowInsetsCompat insets = new WindowInsetsCompat.Builder()
                .setInsets(WindowInsetsCompat.Type.systemBars(), Insets.of(0, 50, 0, 30))
                .setInsets(WindowInsetsCompat.Type.ime(), Insets.of(0, 0, 0, 600)).build();
        ViewCompat.dispatchApplyWindowInsets(drawer.binding.root, insets);
        assertEquals(50, drawer.binding.root.getPaddingTop());
        assertEquals(600, drawer.binding.searchBar.getPaddingBottom());
    }

    @Test
    public void noSearchFocusWhenAutoShowKeyboardIsOff() {
        // Written before openDrawer starts the activity, so the drawer reads it as it opens.
        prefs.sharedPreferences.edit().putBoolean("AUTO_SHOW_KEYBOARD", false).apply();
        assertEquals(false, openDrawer().binding.search.hasFocus());
    }

    @Test
    public void goneAppShowsNotFoundOnTapAndOnLongPress() {
        AppDrawerFragment drawer = openDrawer();
        // Clearing the shadow after the list is shown leaves rows for apps LauncherApps no longer
        // reports; a tap and a long press must both toast ap_not_found.
        ShadowLauncherApps.reset();
        drawer.binding.appList.getChildAt(0).performClick();
        assertEquals(context.getString(R.string.ap_not_found), ShadowToast.getTextOfLatestToast());
        drawer.binding.appList.getChildAt(0).performLongClick();
        assertEquals(context.getString(R.string.ap_not_found), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pinnedShortcutsAreListedUnderTheirStoredLabel() throws InterruptedException {
        // Without this permission the shadow reports no shortcuts.
        launcherApps.setHasShortcutHostPermission(true);
        ShortcutInfo pinned = new ShortcutInfo.Builder(context, "compose").setShortLabel("Compose").setActivity(new ComponentName("alpha", "alpha.Main")).build();
        pinned.addFlags(ShortcutInfo.FLAG_PINNED);
        launcherApps.addDynamicShortcut(pinned);
        // The wrapper reports package "beta", so the next shortcut has the same id "compose" but
        // belongs to another package.
        Context beta = new ContextWrapper(context) {
            @Override
            public String getPackageName() {
                return "beta";
            }
        };
        ShortcutInfo sameIdInBeta = new ShortcutInfo.Builder(beta, "compose").setShortLabel("Draft").setActivity(new ComponentName("beta", "beta.Main")).build();
        sameIdInBeta.addFlags(ShortcutInfo.FLAG_PINNED);
        launcherApps.addDynamicShortcut(sameIdInBeta);
        // Not flagged as pinned, and absent from the expected labels.
        launcherApps.addDynamicShortcut(new ShortcutInfo.Builder(context, "unpinned").setShortLabel("Unpinned").setActivity(new ComponentName("alpha", "alpha.Main")).build());
        // The stored label is keyed by the id "compose", which both pinned shortcuts share, so
        // both show as "Write".
        prefs.sharedPreferences.edit().putString("compose", "Write").apply();
        AppDrawerFragment drawer = openDrawer();
        // Shortcuts load in the background, so this polls up to 50 times at 20 ms each, laying out
        // again, until the adapter holds 5 items.
        for (int i = 0; i < 50 && drawer.binding.appList.getAdapter().getItemCount() < 5; i++) {
            Thread.sleep(20);
            layout(drawer);
        }
        // Five rows: three apps, both pinned shortcuts under "Write", and no unpinned or hidden
        // entry.
        assertEquals("alpha;Mail;Write;Write;Zeta;", labels(drawer));
    }
}
