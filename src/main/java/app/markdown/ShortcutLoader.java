/*
 * Builds a list of ShortcutItem entries for pinned app shortcuts, covering each user profile the
 * LauncherApps service reports except those judged private. invoke creates a fresh instance
 * through create with the given continuation and runs invokeSuspend on it, so the captured context, preferences and
 * collator carry over unchanged. Each item gets a display label and a collation key built from
 * that label by the shared collator. The result is an empty list when the service is unavailable
 * or shortcut host permission is not held.
 */
package app.markdown;

import android.content.Context;
import android.content.pm.LauncherApps;
import android.content.pm.ShortcutInfo;
import android.os.UserHandle;

import kotlin.ResultKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlinx.coroutines.CoroutineScope;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import model.ShortcutItem;
import app.jalvera.data.PreferencesStore;

import java.text.CollationKey;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Iterator;

public final class ShortcutLoader extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Context context;
    public final Collator collator;
    public final PreferencesStore prefs;


    public ShortcutLoader(Context context, PreferencesStore preferencesStore, Collator collator, Continuation continuation) {
        super(2, continuation);
        this.context = context;
        this.prefs = preferencesStore;
        this.collator = collator;
    }

    @Override
    public Object invoke(Object obj, Object obj2) {
        // The scope argument is passed to create but ignored there. Only the continuation reaches the
        // new instance.
        CoroutineScope scope = (CoroutineScope) obj;
        return ((ShortcutLoader) create(scope, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ShortcutLoader(this.context, this.prefs, this.collator, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        boolean alreadyAdded;
        String label;
        ResultKt.throwOnFailure(obj);
        ArrayList arrayList = new ArrayList();
        Context context = this.context;
        // A null service or a result of another type both leave launcherApps null, which skips all
        // querying and returns the empty list.
        Object systemService = context.getSystemService("launcherapps");
        LauncherApps launcherApps;
        if (systemService instanceof LauncherApps) {
            launcherApps = (LauncherApps) systemService;
        } else {
            launcherApps = null;
        }
        // Without shortcut host permission no profile is queried, and the empty list is returned.
        if (launcherApps != null && launcherApps.hasShortcutHostPermission()) {
            // One query object is built and flagged once, then reused for every profile.
            LauncherApps.ShortcutQuery query = new LauncherApps.ShortcutQuery();
            query.setQueryFlags(LauncherApps.ShortcutQuery.FLAG_MATCH_DYNAMIC | LauncherApps.ShortcutQuery.FLAG_MATCH_MANIFEST | LauncherApps.ShortcutQuery.FLAG_MATCH_PINNED);
            Iterable profiles = launcherApps.getProfiles();
            Intrinsics.checkNotNullExpressionValue(profiles, "getProfiles(...)");
            Iterator it = profiles.iterator();
            while (it.hasNext()) {
                UserHandle userHandle = (UserHandle) it.next();
                Intrinsics.checkNotNull(userHandle);
                // Profiles reported by isPrivateProfile are skipped entirely.
                if (!LauncherUtilsKt.isPrivateProfile(context, userHandle)) {
                    // An exception while reading one profile is printed and ends only that
                    // profile's loop. Items already collected and later profiles are still kept.
                    try {
                        Iterable<ShortcutInfo> shortcuts = launcherApps.getShortcuts(query, userHandle);
                        if (shortcuts != null) {
                            for (ShortcutInfo shortcutInfo : shortcuts) {
                                // Unpinned shortcuts returned by the query are ignored.
                                if (shortcutInfo.isPinned()) {
                                    // skip shortcuts already listed under another profile
                                    alreadyAdded = false;
                                    // The match is by shortcut id and package, using a linear scan
                                    // over the items collected so far. A shortcut with the same id
                                    // from the same package in another profile is therefore dropped.
                                    if (!arrayList.isEmpty()) {
                                        Iterator it2 = arrayList.iterator();
                                        while (it2.hasNext()) {
                                            ShortcutItem item = (ShortcutItem) it2.next();
                                            if (item.shortcutId.equals(shortcutInfo.getId()) && item.packageName.equals(shortcutInfo.getPackage())) {
                                                alreadyAdded = true;
                                                break;
                                            }
                                        }
                                    }

                                    if (!alreadyAdded) {
                                        String id = shortcutInfo.getId();
                                        Intrinsics.checkNotNullExpressionValue(id, "getId(...)");
                                        // a label saved by the user wins over the shortcut's own labels
                                        label = String.valueOf(this.prefs.sharedPreferences.getString(id, ""));
                                        // A missing key reads as empty. Empty or whitespace-only
                                        // values fall through to the short label, then the long
                                        // label, and finally an empty string. For example, with no
                                        // saved label and a short label of "Mail", the item is
                                        // labelled "Mail".
                                        if (StringsKt.isBlank(label)) {
                                            label = null;
                                        }
                                        if (label == null) {
                                            CharSequence shortLabel = shortcutInfo.getShortLabel();
                                            if (shortLabel != null) {
                                                label = shortLabel.toString();
                                            } else {
                                                label = null;
                                            }
                                            if (label == null) {
                                                CharSequence longLabel = shortcutInfo.getLongLabel();
                                                if (longLabel != null) {
                                                    label = longLabel.toString();
                                                } else {
                                                    label = null;
                                                }
                                                if (label == null) {
                                                    label = "";
                                                }
                                            }
                                        }
                                        Collator collator = this.collator;
                                        // The key comes from the final label, even when that label
                                        // is empty. Every item uses the same collator, so keys
                                        // from one run compare consistently.
                                        CollationKey collationKey = collator.getCollationKey(label);
                                        String pkg = shortcutInfo.getPackage();
                                        Intrinsics.checkNotNullExpressionValue(pkg, "getPackage(...)");
                                        String id2 = shortcutInfo.getId();
                                        Intrinsics.checkNotNullExpressionValue(id2, "getId(...)");
                                        // Stores the package and id from the ShortcutInfo,
                                        // together with the profile handle it was found under.
                                        arrayList.add(new ShortcutItem(label, collationKey, pkg, id2, userHandle));
                                    }
                                }
                            }
                        }
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
            }
        }
        // Returned unsorted, in profile order and then query order.
        return arrayList;
    }
}
