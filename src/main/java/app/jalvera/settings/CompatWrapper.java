/*
 * Implements many unrelated callback interfaces in one class, with the object each role needs held
 * in wrapped. Each interface method casts wrapped to the type it expects, so calling a method on
 * an instance built for a different role fails with ClassCastException. The roles include building
 * and reading ContentInfo (tags 4 and 5), diff checks over an old and a new list, menu presenter
 * and submenu hover callbacks, profile-install result logging, NestedScrollView flinging, swipe
 * dismissal and CoordinatorLayout insets. Several constructors pick the wrapped implementation by
 * SDK level.
 */
package app.jalvera.settings;

import L.z0_2;

import android.content.ClipData;
import android.content.ClipDescription;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.ContentInfo;
import android.view.MenuItem;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.ActionMenuView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.profileinstaller.ProfileInstallReceiver;

import com.google.android.material.behavior.SwipeDismissBehavior;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Objects;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import m.E0_2;
import m.T0_2;
import m.f1_2;

/**
 * Shared implementation of several callbacks; {@link #tag} selects which role
 * {@link #wrapped} plays.
 */
public class CompatWrapper
        implements T0_2, M.p_2, H0.a_2,
        L.c_2, L.e_2, L.h, j0.d, E0_2, l.w_2, l.j_2, m.X_2, L.q_2 {

    /**
     * Among the methods, only toString reads tag. Every other method relies on the runtime type of
     * wrapped.
     */
    public final int tag;
    public Object wrapped;

    public CompatWrapper(int tag, Object wrapped) {
        this.tag = tag;
        this.wrapped = wrapped;
    }

    /**
     * Builds a tag-6 wrapper around accessibility collection-item info, with the heading flag
     * always false and the given selection state.
     */
    public static CompatWrapper collectionItem(boolean selected, int rowIndex, int rowSpan, int columnIndex, int columnSpan) {
        return new CompatWrapper(6, AccessibilityNodeInfo.CollectionItemInfo.obtain(rowIndex, rowSpan, columnIndex, columnSpan, false, selected));
    }

    /**
     * Takes position i from the old list a and position i1 from the new list b, and compares the
     * two items with equals. Two nulls count as the same item, while exactly one null throws
     * AssertionError.
     */
    public boolean isItemSame(int i, int i1) {
        l0.c_2 a2 = ((l0.c_2) wrapped);
        Object oldItem = a2.a.get(i);
        Object newItem = a2.b.get(i1);
        if (oldItem != null && newItem != null) {
            a2.e.b.getClass();
            return ((v0.d) oldItem).equals((v0.d) newItem);
        } else {
            if (oldItem == null && newItem == null) {
                return true;
            }
            throw new AssertionError();
        }
    }

    /**
     * Items count as unchanged in these cases: two v0.a_2 entries with equal c and f, two v0.b_2
     * entries with equal d and e, any two v0.c_2 entries, or two nulls. Mixed entry types or
     * exactly one null give false. For example, two v0.b_2 entries that differ only in e are
     * reported as changed.
     */
    public boolean areContentsSame(int i, int i1) {
        l0.c_2 a2 = ((l0.c_2) wrapped);
        Object oldItem = a2.a.get(i);
        Object newItem = a2.b.get(i1);
        if (oldItem != null && newItem != null) {
            a2.e.b.getClass();
            v0.d oldEntry = (v0.d) oldItem;
            v0.d newEntry = (v0.d) newItem;
            if (oldEntry instanceof v0.a_2 && newEntry instanceof v0.a_2) {
                v0.a_2 oldm = (v0.a_2) oldEntry;
                v0.a_2 newm = (v0.a_2) newEntry;
                if (!oldm.c.equals(newm.c) ||
                        !oldm.f.equals(newm.f)) {
                    return false;
                }
            } else if (oldEntry instanceof v0.b_2 && newEntry instanceof v0.b_2) {
                v0.b_2 oldu = (v0.b_2) oldEntry;
                v0.b_2 newu = (v0.b_2) newEntry;
                if (!oldu.d.equals(newu.d) ||
                        !oldu.e.equals(newu.e)) {
                    return false;
                }
            } else if (!(oldEntry instanceof v0.c_2) || !(newEntry instanceof v0.c_2)) {
                return false;
            }
        } else if (oldItem != null || newItem != null) {
            return false;
        }

        return true;
    }

    /**
     * Tag 4 holds a ContentInfo builder, so only the builder setters and l() apply to it.
     */
    public CompatWrapper(ClipData clip, int source) {
        tag = 4;
        wrapped = ContentInfoApi.createBuilder(clip, source);
    }

    /**
     * Tag 5 holds a finished ContentInfo, and a null argument fails right away in requireNonNull.
     */
    public CompatWrapper(ContentInfo v) {
        tag = 5;
        this.wrapped = (ContentInfo) Objects.requireNonNull(v);
    }


    /**
     * u, i, o and f read the wrapped ContentInfo, so they work only on tag-5 instances.
     */
    @Override
    public ContentInfo u() {
        return (ContentInfo) wrapped;
    }

    @Override
    public ClipData i() {
        return ((ContentInfo) this.wrapped).getClip();
    }

    @Override
    public int o() {
        return ((ContentInfo) this.wrapped).getFlags();
    }

    @Override
    public int f() {
        return ((ContentInfo) this.wrapped).getSource();
    }

    @Override
    public String toString() {
        switch (tag) {
            case 5 -> {
                return "ContentInfoCompat{" + (ContentInfo) wrapped + "}";
            }
            default -> {
                return super.toString();
            }
        }
    }

    @Override
    public void d(Uri contentUri) {
        ContentInfoApi.setUri((ContentInfo.Builder) wrapped, contentUri);
    }

    @Override
    public void x(int flags) {
        ContentInfoApi.setFlags((ContentInfo.Builder) wrapped, flags);
    }

    @Override
    public void a(Bundle extras) {
        ContentInfoApi.setExtras((ContentInfo.Builder) wrapped, extras);
    }

    /**
     * Builds the ContentInfo from the tag-4 builder and returns it inside L.f_2, wrapped in a new
     * tag-5 instance.
     */
    @Override
    public L.f_2 l() {
        return new L.f_2(
                new CompatWrapper(((ContentInfo.Builder) wrapped).build()));
    }

    @Override
    public void w(int value) {/* Do Nothing */}

    @Override
    public void p(int state, float progress) {/* Do Nothing */}

    public void dispatchToHost() {
        ((X.A_2) wrapped).i.O();
    }

    @Override
    public void c(int state) {/* Do Nothing */}

    public void onItemMoved(int fromPosition, int toPosition) {
        ((AppListAdapter) wrapped).f.d(fromPosition, toPosition);
    }

    /**
     * This provider exposes no virtual views: it handles no actions and never creates or finds a
     * node.
     */
    public boolean performNodeAction(int virtualViewId, int action, Bundle bundle) {
        return false;
    }

    public M.f_2 createNodeInfo(int virtualViewId) {
        return null;
    }

    public M.f_2 findFocusedNode(int focus) {
        return null;
    }

    /**
     * Tags 11 and 12 wrap helpers built from the given edit text or text view.
     */
    public CompatWrapper(EditText editText) {
        tag = 11;
        wrapped = new C.i(editText);
    }

    public CompatWrapper(TextView textView) {
        tag = 12;
        wrapped = new V.g_2(textView);
    }

    /**
     * Returns false when originalMenu is the presenter's own menu h. Otherwise it asks the
     * presenter's delegate j, and the result is false when no delegate is set.
     */
    @Override
    public boolean j(l.l_2 originalMenu) {
        m.k_2 presenter = (m.k_2) wrapped;
        if (originalMenu == presenter.h) {
            return false;
        }
        ((l.D_2) originalMenu).A.getClass();
        l.w_2 delegate = presenter.j;
        return delegate != null &&
                delegate.j(originalMenu);
    }

    /**
     * Returns true as soon as any listener's a.o() returns true. Iterating a CopyOnWriteArrayList
     * walks a snapshot, so listeners added during the loop are not visited.
     */
    @Override
    public boolean q(l.l_2 menu, MenuItem menuItem) {
        m.n_2 callback;
        if ((callback = ((ActionMenuView) wrapped).E) != null) {
            for (X.I_2 listener : (CopyOnWriteArrayList<X.I_2>) ((f1_2) callback).f.L_3.c) {
                if (listener.a.o()) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void s(l.l_2 currentMenu) {
        f1_2 actionMenuPresenter;
        if ((actionMenuPresenter = ((ActionMenuView) wrapped).z) != null) {
            actionMenuPresenter.s(currentMenu);
        }
    }

    /**
     * Removes only runnables posted with this menu as the token, so a pending delayed open for
     * that menu is cancelled.
     */
    @Override
    public void e(l.l_2 currentMenu, l.n_2 currentMenuItem) {
        ((l.f_2) wrapped).k.removeCallbacksAndMessages(currentMenu);
    }

    /**
     * First clears every pending post on the handler, whatever its token. Then it finds the panel
     * holding menu and takes the next panel, or null when menu is in the last one. For example,
     * with three panels and menu in the third, nextPanel is null.
     */
    @Override
    public void h(l.l_2 menu, l.n_2 item) {
        l.f_2 self = ((l.f_2) wrapped);
        self.k.removeCallbacksAndMessages(null);

        ArrayList<l.e_2> items = self.m_3;
        int index = -1;
        for (int i = 0, size = items.size(); i < size; ++i) {
            l.e_2 r = items.get(i);
            if (menu == r.b) {
                index = i;
                break;
            }
        }
        // When menu is not in any panel, nothing is posted, but earlier pending posts have already
        // been cleared.
        if (index == -1) return;

        int nextIndex = index + 1;
        l.e_2 nextPanel = (nextIndex < items.size()) ? items.get(nextIndex) : null;

        L.c0_2 runnable = new L.c0_2(this, nextPanel, item, menu);

        // Posted with the menu as token so a later hover can cancel it
        long uptime = SystemClock.uptimeMillis() + 200;
        self.k.postAtTime(runnable, menu, uptime);
    }

    @Override
    public void m(int code, Serializable data) {
        // Code 9 and any unknown code map to an empty event name.
        String event = switch (code) {
            case 1 -> "RESULT_INSTALL_SUCCESS";
            case 2 -> "RESULT_ALREADY_INSTALLED";
            case 3 -> "RESULT_UNSUPPORTED_ART_VERSION";
            case 4 -> "RESULT_NOT_WRITABLE";
            case 5 -> "RESULT_DESIRED_FORMAT_UNSUPPORTED";
            case 6 -> "RESULT_BASELINE_PROFILE_NOT_FOUND";
            case 7 -> "RESULT_IO_EXCEPTION";
            case 8 -> "RESULT_PARSE_EXCEPTION";
            case 10 -> "RESULT_INSTALL_SKIP_FILE_SUCCESS";
            case 11 -> "RESULT_DELETE_SKIP_FILE_SUCCESS";
            default -> "";
        };

        // Failure results carry the throwable as data
        if (code == 6 ||
                code == 7 ||
                code == 8) {
            // data is cast to Throwable, so for codes 6 to 8 it must be a Throwable or null.
            Log.e("ProfileInstaller", event, (Throwable) data);
        } else {
            Log.d("ProfileInstaller", event);
        }

        ((ProfileInstallReceiver) wrapped).setResultCode(code);
    }

    @Override
    public void r() {
        Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED");
    }

    @Override
    public void t() {
        ((NestedScrollView) wrapped).i.abortAnimation();
    }

    /**
     * Returns the negated vertical scroll factor of the wrapped NestedScrollView.
     */
    @Override
    public float n() {
        return -((NestedScrollView)wrapped).getVerticalScrollFactorCompat();
    }

    /**
     * A velocity of zero returns false and leaves any running animation alone. Any other velocity
     * first stops the current scroll animation, then flings with the velocity truncated to an int,
     * so 1500.7 becomes 1500.
     */
    @Override
    public boolean g(float velocity) {
        if (velocity == 0.0F) return false;

        t();

        NestedScrollView self = (NestedScrollView) wrapped;
        self.j((int) velocity);
        return true;
    }

    /**
     * For an l.D_2 menu it first calls c(false) on z.k(), then passes the close event on to the
     * presenter's callback j when one is set.
     */
    @Override
    public void b(l.l_2 menu, boolean allMenusAreClosing) {
        if (menu instanceof l.D_2) {
            ((l.D_2) menu).z.k().c(false);
        }
        l.w_2 callback = ((m.k_2)wrapped).j;
        if (callback != null)
            callback.b(menu, allMenusAreClosing);
    }

    /**
     * Acts only when behavior.r accepts the view. Layout direction 1 is right-to-left.
     */
    @Override
    public boolean k(View view) {
        SwipeDismissBehavior behavior = (SwipeDismissBehavior) wrapped;
        if (behavior.r(view)) {
            WeakHashMap viewCompatMap = L.P_2.a;
            boolean isRtl = view.getLayoutDirection() == 1;
            int direction = behavior.d;
            // Slide the view off screen in the swipe direction, then hide it
            view.offsetLeftAndRight(direction == 0 && isRtl || direction == 1 && !isRtl ? -view.getWidth() : view.getWidth());
            view.setAlpha(0.0F);
            if (behavior.getListener() != null) behavior.getListener().onDismiss(view);
            return true;
        }
        return false;
    }

    @Override
    public z0_2 v(View view, z0_2 insets) {
        CoordinatorLayout layout = (CoordinatorLayout) wrapped;
        // Equal insets are ignored, so repeated dispatches of the same insets do not trigger
        // another layout.
        if (!Objects.equals(layout.s, insets)) {
            layout.s = insets;
            boolean hasTopInset = insets.d() > 0;
            layout.t = hasTopInset;
            // The layout skips drawing only when there is no top inset to paint and no background.
            layout.setWillNotDraw(!hasTopInset && layout.getBackground() == null);
            L.v0_2 impl = insets.a;
            if (!impl.m()) {
                int childCount = layout.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View child = layout.getChildAt(i);
                    WeakHashMap viewCompatMap = L.P_2.a;
                    if (child.getFitsSystemWindows() && ((y.d) child.getLayoutParams()).a != null && impl.m()) {
                        break;
                    }
                }
            }
            layout.requestLayout();
        }
        return insets;
    }

    /**
     * Throws AssertionError unless both the old and the new item are non-null. It returns nothing.
     */
    public void requireBothItems(int oldItemPosition, int newItemPosition) {
        l0.c_2 a2 = ((l0.c_2) wrapped);
        Object oldItem = a2.a.get(oldItemPosition);
        Object newItem = a2.b.get(newItemPosition);
        if (oldItem == null || newItem == null) {
            throw new AssertionError();
        }
        a2.e.b.getClass();
    }

    /**
     * Only kind 7 creates a wrapped object, choosing M.h on API 26 or later and M.g_2 before that,
     * and both receive this instance. Any other kind leaves wrapped null.
     */
    public CompatWrapper(int kind) {
        tag = kind;
        switch (kind) {
            case 7 -> {
                if (Build.VERSION.SDK_INT >= 26) {
                    wrapped = new M.h(this);
                } else {
                    wrapped = new M.g_2(this);
                }
            }
        }
    }

    /**
     * Tag 8 picks N.f_2 on API 25 or later and L.k_2 on older versions, passing both the same URIs
     * and description.
     */
    public CompatWrapper(Uri contentUri, ClipDescription description, Uri linkUri) {
        tag = 8;
        if (Build.VERSION.SDK_INT >= 25) {
            wrapped = new N.f_2(contentUri, description, linkUri);
        } else {
            wrapped = new L.k_2(contentUri, description, linkUri, 1);
        }
    }
}
