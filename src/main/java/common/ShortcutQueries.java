/*
 * The shortcut query ShortcutLoader runs for each profile: every app's shortcuts, of which it keeps
 * the pinned ones.
 */
package common;

import android.content.pm.LauncherApps;

public final class ShortcutQueries {
    private ShortcutQueries() {
    }

    public static LauncherApps.ShortcutQuery newQuery() {
        return new LauncherApps.ShortcutQuery();
    }

    public static void setQueryFlags(LauncherApps.ShortcutQuery query) {
        query.setQueryFlags(LauncherApps.ShortcutQuery.FLAG_MATCH_DYNAMIC | LauncherApps.ShortcutQuery.FLAG_MATCH_MANIFEST
                | LauncherApps.ShortcutQuery.FLAG_MATCH_PINNED);
    }
}
