/*
 * Collects the pinned shortcuts that LauncherApps reports for each user profile. It returns them
 * as ShortcutItem entries, each with a display name, a collation key, a package, an id and a user
 * handle. The work happens in i: without the service or the shortcut host permission it returns an
 * empty list. Otherwise it queries every profile in the order getProfiles lists them. g builds a
 * fresh instance with the same context, prefs and collator bound to the given continuation, and b
 * runs g and then i.
 */
package markdown;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.LauncherApps;
import android.content.pm.ShortcutInfo;
import android.os.UserHandle;

import java.text.CollationKey;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Iterator;

import u0.ShortcutItem;

public final class ShortcutLoader extends f1.i implements m1.p_2 {
    public final Context context;
    /**
     * Its b field is read as SharedPreferences holding a stored name per shortcut id; a stored
     * name takes precedence over the shortcut's own labels.
     */
    public final B.i prefs;
    /**
     * Used only to build a sort key for each name. The list itself is returned in discovery order,
     * not sorted.
     */
    public final Collator collator;

    public ShortcutLoader(Context context, B.i prefs, Collator collator, d1.d continuation) {
        super(2, continuation);
        this.context = context;
        this.prefs = prefs;
        this.collator = collator;
    }

    /**
     * Passes the second argument as the continuation and the first as the object for g, then runs
     * the new instance's i.
     */
    @Override
    public final Object b(Object p1, Object p2) {
        Object o = ((ShortcutLoader) g((d1.d) p2, p1)).i(a1.j_2.a);
        return o;
    }

    @Override
    public final d1.d g(d1.d continuation, Object obj) {
        d1.d shortcutLoader = new ShortcutLoader(this.context, this.prefs, this.collator, continuation);

        return shortcutLoader;

    }

    @Override
    public final Object i(Object result) {
        S.q_2.X(result);

        ArrayList arrayList = new ArrayList();
        LauncherApps launcherAppsSystemService = null;

        // A missing service or one of another type leaves the variable null, which leads straight
        // to an empty result.
        Object systemService = this.context.getSystemService("launcherapps");
        if (systemService instanceof LauncherApps) {
            launcherAppsSystemService = (LauncherApps) systemService;
        }

        if (launcherAppsSystemService != null && launcherAppsSystemService.hasShortcutHostPermission()) {
            LauncherApps.ShortcutQuery shortcutQuery = M.a_2.a();
            M.a_2.f(shortcutQuery);
            Iterable profiles = launcherAppsSystemService.getProfiles();

            Iterator it = profiles.iterator();
            while (it.hasNext()) {

                UserHandle userHandle = (UserHandle) it.next();
                n1.h.b(userHandle);
                // Profiles for which UserUtils.isLocked returns true are skipped entirely.
                if (!(UserUtils.isLocked(this.context, userHandle))) {
                    // A failure is caught per profile and printed, and the loop moves on. Items
                    // already added from that profile stay in the list.
                    try {

                        Iterable shortcuts = launcherAppsSystemService.getShortcuts(shortcutQuery, userHandle);
                        if (shortcuts != null) {
                            Iterator it2 = shortcuts.iterator();

                            while (it2.hasNext()) {

                                ShortcutInfo shortcutInfo = (ShortcutInfo) it2.next();
                                // Unpinned shortcuts returned by the query are ignored.
                                if (shortcutInfo.isPinned()) {
                                    // A shortcut id already collected for the same package from
                                    // any profile is dropped, so the first profile listing it
                                    // wins. The check scans the whole list for every shortcut.
                                    boolean hasId = false;
                                    if (!(arrayList.isEmpty())) {
                                        Iterator it3 = arrayList.iterator();

                                        while (it3.hasNext()) {
                                            ShortcutItem item = (ShortcutItem) it3.next();
                                            if (item.id.equals(shortcutInfo.getId()) && item.packageName.equals(shortcutInfo.getPackage())) {
                                                hasId = true;
                                            }
                                        }
                                    }

                                    if (!hasId) {
                                        String id = shortcutInfo.getId();
                                        // The stored name is looked up by shortcut id alone, not
                                        // by package. Two packages with the same id therefore
                                        // share one stored name.
                                        String shortname = String.valueOf(((SharedPreferences) this.prefs.b).getString(id, ""));

                                        // A stored value rejected by this check falls back to the
                                        // shortcut's labels.
                                        if (u1.o_2.Y(shortname)) {
                                            shortname = null;
                                        }

                                        // The short label is preferred. The long label is
                                        // consulted only when the short one is null. An empty
                                        // string is the last resort, so the collator never
                                        // receives null.
                                        if (shortname == null) {
                                            CharSequence shortLabel = shortcutInfo.getShortLabel();
                                            if (shortLabel == null) {
                                                shortname = null;
                                            } else {
                                                shortname = shortLabel.toString();
                                            }

                                            if (shortname == null) {
                                                CharSequence longLabel = shortcutInfo.getLongLabel();
                                                if (longLabel == null) {
                                                    shortname = null;
                                                } else {
                                                    shortname = longLabel.toString();
                                                }

                                                if (shortname == null) {
                                                    shortname = "";
                                                }
                                            }
                                        }

                                        CollationKey sortKey = this.collator.getCollationKey(shortname);
                                        String packageName = shortcutInfo.getPackage();
                                        String id2 = shortcutInfo.getId();

                                        arrayList.add(new ShortcutItem(shortname, sortKey, packageName, id2, userHandle));
                                    }
                                }
                            }
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }


        }

        return arrayList;

    }
}
