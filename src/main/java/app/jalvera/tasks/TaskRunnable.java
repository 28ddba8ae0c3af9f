/*
 * Groups many small deferred jobs into one Runnable, so callers can post work to a View or Handler
 * with only an int id and a target object. run switches on taskId, casts target to the type that
 * case expects, and does that job once. The jobs cover carousel relayout, loading emoji font
 * metadata for a callback, side sheet settling, fragment view state restore, text field icon and
 * layout updates, menu invalidation, process lifecycle dispatch, activity recreation and queue
 * delivery. An id with no case makes run do nothing.
 */
package app.jalvera.tasks;

import activity.DrawnReporter;
import activity.PendingRunner;

import android.app.Activity;
import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.Trace;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;

import app.jalvera.R;

import appcompat.CompatActivity;

import checks.NullChecks;

import com.google.android.material.carousel.CarouselLayoutManager;
import com.google.android.material.sidesheet.SideSheetBehavior;
import com.google.android.material.textfield.TextInputLayout;

import common.FrameworkCompat;

import compat.CompatBridge;

import drag.DragHelper;

import emoji.FontMetadataLoader;
import emoji.MetadataReader;
import emoji.MetadataStore;

import endicon.DropdownDelegate;
import endicon.IconDelegate;

import entries.PlaceholderEntry;

import fonts.FontResult;

import fragment.BaseFragment;

import graphics.TypefaceLoader;

import java.lang.reflect.Method;
import java.nio.MappedByteBuffer;

import markdown.UserUtils;

import provider.FontFetcher;

import queue.ItemQueue;

import recreate.RecreationCallbacks;
import recreate.Recreator;

import runnables.PairedTask;

import settings.Prefs;

import sheet.StateSettler;

import tracing.TraceSupport;

/**
 * One Runnable for many posted jobs: taskId picks the job, and target must be of the type that
 * case casts to, or a ClassCastException follows. The HomeFragment lock request moved to
 * HomeFragment.lockScreen.
 */
public final class TaskRunnable implements Runnable {

    /**
     * Selects the case in run; values outside 0 to 13 do nothing.
     */
    public final int taskId;
    public final Object target;

    public TaskRunnable(int taskId, Object obj) {
        this.taskId = taskId;
        this.target = obj;
    }

    @Override
    public final void run() {
        int taskId = this.taskId;
        Object obj = this.target;
        switch (taskId) {
            case 0:
                ((CarouselLayoutManager) obj).o0();
                return;
            case 1: {
                FontMetadataLoader loader = (FontMetadataLoader) obj;
                // If the callback is already gone, the font fetch is skipped entirely.
                synchronized (loader.lock) {
                    if (loader.callback == null) {
                        return;
                    }
                }
                Throwable error;
                try {
                    FontResult font = loader.fetchFont();
                    int resultCode = font.resultCode;
                    if (resultCode == 2) {
                        synchronized (loader.lock) {
                        }
                    }
                    // Any result code other than 0 becomes an exception that the catch below
                    // reports through onFailed.
                    if (resultCode != 0) {
                        throw new RuntimeException("fetchFonts result is not OK. (" + resultCode + ")");
                    }
                    MetadataStore store;
                    try {
                        Method method = TraceSupport.traceMethod;
                        // The trace sections nest, and each finally ends exactly one, so begins
                        // and ends stay balanced even when a step throws: 383 ends at 407, 389
                        // ends at 394, and 401 ends at 404.
                        Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface");
                        FontFetcher fontFetcher = loader.fontProvider;
                        Context context = loader.context;
                        fontFetcher.getClass();
                        FontResult[] fonts = {font};
                        CompatBridge impl = TypefaceLoader.impl;
                        FrameworkCompat.beginTraceSection("TypefaceCompat.createFromFontInfo");
                        Typeface typeface;
                        try {
                            typeface = impl.createFromFontInfo(context, fonts, 0);
                        } finally {
                            Trace.endSection();
                        }
                        MappedByteBuffer buffer = CompatBridge.mapFile(loader.context, font.uri);
                        // A null buffer or typeface turns into an exception, so the failure path
                        // runs instead of a callback with no font.
                        if (buffer == null || typeface == null) {
                            throw new RuntimeException("Unable to open file.");
                        }
                        try {
                            Trace.beginSection("EmojiCompat.MetadataRepo.create");
                            store = new MetadataStore(typeface, MetadataReader.read(buffer));
                        } finally {
                            Trace.endSection();
                        }
                    } finally {
                        Trace.endSection();
                    }
                    // The callback is read again under the lock instead of reusing the earlier
                    // check, so a callback cleared during the fetch is not called.
                    synchronized (loader.lock) {
                        CompatBridge callback = loader.callback;
                        if (callback != null) {
                            callback.onLoaded(store);
                        }
                    }
                    loader.cleanUp();
                    return;
                } catch (Throwable th) {
                    error = th;
                }
                synchronized (loader.lock) {
                    CompatBridge callback = loader.callback;
                    if (callback != null) {
                        callback.onFailed(error);
                    }
                }
                loader.cleanUp();
                return;
            }
            case 2: {
                StateSettler settler = (StateSettler) obj;
                // posted is cleared first so this settler can be posted again, including by settle
                // below.
                settler.posted = false;
                SideSheetBehavior sideSheetBehavior = (SideSheetBehavior) settler.behavior;
                DragHelper dragHelper = sideSheetBehavior.i;
                // When there is no drag helper or it has stopped settling, r(targetState) is
                // called only if h is 2; otherwise settle is called again with the same target
                // state.
                if (dragHelper == null || !dragHelper.continueSettling()) {
                    if (sideSheetBehavior.h == 2) {
                        sideSheetBehavior.r(settler.targetState);
                        return;
                    }
                    return;
                }
                settler.settle(settler.targetState);
                return;
            }
            case 3: {
                BaseFragment fragment = (BaseFragment) obj;
                fragment.viewLifecycleOwner.savedStateController.performRestore(fragment.savedViewState);
                // The saved state is cleared once it has been passed to performRestore.
                fragment.savedViewState = null;
                return;
            }
            case 4:
                ((IconDelegate) obj).animateIcon(true);
                return;
            case 5: {
                DropdownDelegate dropdownDelegate = (DropdownDelegate) obj;
                // The popup state is read once and used for both the icon and the stored flag, so
                // the two agree.
                boolean popupShowing = dropdownDelegate.autoCompleteTextView.isPopupShowing();
                dropdownDelegate.setIconChecked(popupShowing);
                dropdownDelegate.popupShowing = popupShowing;
                return;
            }
            case 6:
                ((TextInputLayout) obj).d.requestLayout();
                return;
            case 7:
                ((CompatActivity) obj).invalidateOptionsMenu();
                return;
            case 8: {
                PendingRunner pendingRunner = (PendingRunner) obj;
                Runnable runnable = pendingRunner.pending;
                // pending is cleared only after it runs, so if it throws it stays set.
                if (runnable != null) {
                    runnable.run();
                    pendingRunner.pending = null;
                    return;
                }
                return;
            }
            case 9:
                DrawnReporter.report((DrawnReporter) obj);
                return;
            case 10: {
                ProcessLifecycleOwner lifecycleOwner = (ProcessLifecycleOwner) obj;
                int resumedCount = lifecycleOwner.b;
                LifecycleRegistry registry = lifecycleOwner.f;
                // ON_PAUSE is dispatched when b is 0, and that also sets c; ON_STOP then follows
                // only when a is 0 and c is set, and it sets d.
                if (resumedCount == 0) {
                    lifecycleOwner.c = true;
                    registry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
                }
                if (lifecycleOwner.a == 0 && lifecycleOwner.c) {
                    registry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
                    lifecycleOwner.d = true;
                    return;
                }
                return;
            }
            case 11:
                ((com.google.android.material.timepicker.e_2) obj).f();
                return;
            case 12: {
                Activity activity = (Activity) obj;
                // Finishing activities are left alone.
                if (activity.isFinishing()) {
                    return;
                }
                int sdkInt = Build.VERSION.SDK_INT;
                if (sdkInt >= 28) {
                    Class threadClass = Recreator.activityThreadClass;
                    activity.recreate();
                    return;
                }
                Class threadClass = Recreator.activityThreadClass;
                // API 26 and 27 relaunch through reflection instead of recreate()
                boolean needsRelaunch = sdkInt == 26 || sdkInt == 27;
                Method relaunchMethod = Recreator.relaunchMethod;
                // The reflective path needs relaunchMethod on API 26 and 27 and at least one
                // perform-stop method; without them control falls through to the plain recreate()
                // below.
                if ((!needsRelaunch || relaunchMethod != null)
                        && (Recreator.performStopMethod != null || Recreator.performStopLegacyMethod != null)) {
                    try {
                        Object token = Recreator.tokenField.get(activity);
                        if (token != null) {
                            Object activityThread = Recreator.mainThreadField.get(activity);
                            if (activityThread != null) {
                                Application application = activity.getApplication();
                                RecreationCallbacks callbacks = new RecreationCallbacks(activity);
                                // The callbacks are registered before the relaunch, and the second
                                // PairedTask is posted in finally, so it is queued even if the
                                // relaunch throws.
                                application.registerActivityLifecycleCallbacks(callbacks);
                                Handler handler = Recreator.mainHandler;
                                handler.post(new PairedTask(callbacks, 5, token));
                                try {
                                    if (needsRelaunch) {
                                        // The arguments after token are fixed nulls, 0 and FALSE
                                        // values.
                                        relaunchMethod.invoke(activityThread, token, null, null, 0, Boolean.FALSE, null, null, Boolean.FALSE, Boolean.FALSE);
                                    } else {
                                        activity.recreate();
                                    }
                                } finally {
                                    handler.post(new PairedTask(application, 6, callbacks));
                                }
                                return;
                            }
                        }
                    } catch (Throwable ignored) {
                    }
                }
                // This is reached when the reflective path is unavailable, when the token or
                // thread is null, or when any step above throws, including an earlier recreate().
                activity.recreate();
                return;
            }
            case 13: {
                ItemQueue itemQueue = (ItemQueue) obj;
                itemQueue.getClass();
                try {
                    // Only the head item is delivered, and only when the state is 1, the queue is
                    // enabled and not paused, progress is 100, the list is non-empty and the head
                    // is not a PlaceholderEntry.
                    if (itemQueue.getState() == 1) {
                        if (!itemQueue.enabled || itemQueue.paused || itemQueue.progress != 100 || itemQueue.items.isEmpty() || (itemQueue.items.get(0) instanceof PlaceholderEntry)) {
                            return;
                        }
                        itemQueue.listener.deliver(itemQueue.items.get(0));
                        return;
                    }
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            }
        }
    }
}
