/*
 * One entry of the app drawer's list under the label it shows: an app's launcher activity, or a
 * pinned shortcut (ShortcutItem), each with its package and the profile it belongs to.
 */
package model;

import android.os.UserHandle;

public class ListItem {
    public final String label;
    public final String packageName;
    /** The launcher activity's class; null for a shortcut. */
    public final String activityName;
    public final UserHandle user;

    public ListItem(String label, String packageName, String activityName, UserHandle user) {
        this.label = label;
        this.packageName = packageName;
        this.activityName = activityName;
        this.user = user;
    }

    public String getLabel() {
        return label;
    }
}
