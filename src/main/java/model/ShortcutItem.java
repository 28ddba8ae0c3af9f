/*
 * A pinned app shortcut in the app drawer's list, found by ShortcutLoader.
 */
package model;

import android.os.UserHandle;

import java.text.CollationKey;

public final class ShortcutItem extends ListItem {
    public final CollationKey collationKey;
    public final String shortcutId;

    public ShortcutItem(String label, CollationKey collationKey, String packageName, String shortcutId, UserHandle user) {
        super(label, packageName, null, user);
        this.collationKey = collationKey;
        this.shortcutId = shortcutId;
    }
}
