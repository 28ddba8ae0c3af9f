/*
 * Reacts to RecyclerView scroll events in one of two modes fixed by the constructor. In mode 1,
 * onScrolled records any real movement, and when the list next goes idle the flag is cleared and
 * the target runs once. In mode 0, the drawer's search view follows the list position: a
 * drag that starts at the top hides the keyboard, coming to rest at the bottom hides it, and
 * coming to rest at the top requests focus according to the AUTO_SHOW_KEYBOARD preference.
 * hasScrolled is the only mutable state, and its meaning depends on the mode.
 */
package app.jalvera.settings;


import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import app.jalvera.data.PreferencesStore;
import app.markdown.LauncherUtilsKt;
import databinding.AppDrawerBinding;
import app.jalvera.ui.AppDrawerFragment;
import kotlin.jvm.internal.Intrinsics;

/**
 * Kind 0 shows or hides the drawer's search keyboard depending on the list position,
 * kind 1 lets the snap helper settle once a scroll has stopped.
 */
public final class AppDrawerScrollListener extends RecyclerView.OnScrollListener {
    public final Object target;
    /**
     * In kind 1 this is true once the list has moved since the last idle callback. In kind 0 it is
     * true when the last drag began with the list already at the top, and that blocks the focus
     * request at idle.
     */
    public boolean hasScrolled;
    public final int kind;

    public AppDrawerScrollListener(Runnable target)  {
        this.kind = 1;
        this.target = target;
        this.hasScrolled = false;
    }


    /**
     * hasScrolled keeps its Java default of false, so the first idle at the top can request focus.
     */
    public AppDrawerScrollListener(AppDrawerFragment target) {
        this.kind = 0;
        this.target = target;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        switch (this.kind) {
            case 1:
                // RecyclerView also calls onScrolled with both deltas zero after a layout pass, so
                // those calls must not count as movement.
                if (dx != 0 || dy != 0) {
                   this.hasScrolled = true;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        switch (this.kind) {
            case 1:
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // The flag is cleared before the target runs, so a second idle state with no movement
                    // in between does not run it again.
                    if (this.hasScrolled) {
                        this.hasScrolled = false;
                        ((Runnable) this.target).run();
                    }
                }
                break;
            default:
                AppDrawerFragment fragment = (AppDrawerFragment) this.target;
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_DRAGGING: {
                        // Remember whether the drag started at the top of the list
                        boolean canScrollUp = recyclerView.canScrollVertically(-1);
                        // canScrollVertically(-1) is false only when nothing lies above, so this
                        // stores whether the drag began at the top of the list.
                        this.hasScrolled = !canScrollUp;
                        if (!canScrollUp) {
                            AppDrawerBinding binding = fragment.binding;
                            Intrinsics.checkNotNull(binding);
                            LauncherUtilsKt.hideKeyboard((SearchView) binding.search);
                        }
                        return;
                    }
                    case RecyclerView.SCROLL_STATE_IDLE: {
                        // The list cannot scroll further down, which means it has come to rest at
                        // the bottom, so the keyboard is hidden.
                        if (!recyclerView.canScrollVertically(1)) {
                            AppDrawerBinding binding = fragment.binding;
                            Intrinsics.checkNotNull(binding);
                            LauncherUtilsKt.hideKeyboard((SearchView) binding.search);
                            return;
                        } else if (!recyclerView.canScrollVertically(-1)) {
                            // A drag that began at the top and ended at the top, or a set
                            // fragment.launched, leaves focus alone. For example, pulling down on a list
                            // already at the top does not reopen the keyboard.
                            if (this.hasScrolled || fragment.launched) {
                                return;
                            }
                            AppDrawerBinding binding = fragment.binding;
                            Intrinsics.checkNotNull(binding);
                            SearchView searchView = (SearchView) binding.search;
                            PreferencesStore prefs = fragment.prefs;
                            // prefs is checked before it is read, so an unset value fails with an
                            // uninitialized-property error instead of a later
                            // NullPointerException.
                            if (prefs == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("prefs");
                                throw null;
                            }
                            // When the AUTO_SHOW_KEYBOARD key has never been written, it defaults
                            // to true.
                            LauncherUtilsKt.requestFocusDelayed(searchView, prefs.sharedPreferences.getBoolean("AUTO_SHOW_KEYBOARD", true));
                            return;
                        }
                        // Coming to rest in the middle of the list, where it can scroll both ways,
                        // changes nothing.
                        return;
                    }
                    default:
                        return;
                }
        }
    }
}
