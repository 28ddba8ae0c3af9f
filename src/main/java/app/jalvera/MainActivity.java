/*
 * Runs the app's main screen. onCreate applies the stored theme mode, inflates the layout, binds
 * the prompt views into a LazyViewModelHolder, finds the navigation controller, fetches
 * SettingsViewModel and wires up the observers and the back-press callback. The prefs, binding,
 * navController and viewModel fields are all set in onCreate, and most later methods need them,
 * throwing an uninitialized-property error if one is still null. A new intent, onStop or a user
 * leave hint calls resetToHome, which hides the prompt and returns navigation to recentsFragment
 * unless the ViewModel's reset flags block it. onStart calls restartLauncher, which either
 * recreates the activity with a cleared cache or launches a RecreateTimer task.
 */
package app.jalvera;

import base.EventReceiver;

import callbacks.BackPressCallback;

import app.viewmodel.LazyViewModelHolder;
import app.jalvera.data.PreferencesStore;
import app.jalvera.viewmodel.SettingsViewModel;

import launcher.FirstOpenTask;
import launcher.MainObserver;
import launcher.RecreateTimer;

import app.jalvera.settings.ClickAction;
import app.jalvera.settings.LiveDataObserver;
import app.jalvera.settings.ViewClickListener;

import app.markdown.LauncherUtilsKt;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.lifecycle.LifecycleOwnerKt;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelKt;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;
import androidx.navigation.NavBackStackEntry;
import androidx.navigation.NavController;

import java.io.File;
import java.util.Iterator;
import java.util.concurrent.CancellationException;

import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.io.FilesKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.sequences.SequencesKt;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Job;

public final class MainActivity extends AppCompatActivity {
    public PreferencesStore prefs;
    /**
     * Holds the pending RecreateTimer task, so the next deferred restartLauncher call can cancel
     * it before launching a new one.
     */
    public Job recreateJob;
    /**
     * Set only on API 35 and above; onDestroy unregisters it when it is non-null.
     */
    public EventReceiver profileReceiver;
    public LazyViewModelHolder binding;
    public NavController navController;
    public SettingsViewModel viewModel;

    @Override
    public final void onNewIntent(Intent intent) {
        // resetToHome runs before super and needs viewModel, binding and navController, which
        // onCreate has already set.
        resetToHome();
        super.onNewIntent(intent);
    }

    @Override
    public final void onResume() {
        super.onResume();
        SettingsViewModel settingsViewModel = this.viewModel;
        if (settingsViewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            throw null;
        }
        // Clearing both flags lets the next resetToHome act again after the user comes back to the
        // screen.
        settingsViewModel.resetSuppressed = false;
        settingsViewModel.resetDeferred = false;
        settingsViewModel.refresh(false);
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Passing false lets restartLauncher defer the recreate when the last one was under four
        // hours ago.
        restartLauncher(false);
    }

    @Override
    public final void onStop() {
        resetToHome();
        super.onStop();
    }

    @Override
    public final void onUserLeaveHint() {
        resetToHome();
        super.onUserLeaveHint();
    }

    @Override
    public final void onDestroy() {
        EventReceiver receiver = this.profileReceiver;
        if (receiver != null) {
            try {
                unregisterReceiver(receiver);
            } catch (Exception unused) {
                // failures while unregistering are ignored
            }
        }
        super.onDestroy();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Only two request codes are handled, and each acts only when the result code is RESULT_OK; any
        // other code or result does nothing beyond super.
        switch (requestCode) {
            case 666:
                if (resultCode == RESULT_OK) {
                    PreferencesStore preferencesStore = this.prefs;
                    if (preferencesStore == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("prefs");
                        throw null;
                    }
                    preferencesStore.setResultAccepted(true);
                    break;
                }
                break;
            case 678:
                if (resultCode == RESULT_OK) {
                    LauncherUtilsKt.openDefaultHomeSettings(this);
                    break;
                }
                break;
            default:
                return;
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // prefs is created before super.onCreate because the theme mode is read from it first.
        this.prefs = new PreferencesStore(this);

        if (LauncherUtilsKt.isEinkDisplay(this)) {
            PreferencesStore preferencesStore = this.prefs;
            if (preferencesStore == null) {
                Intrinsics.throwUninitializedPropertyAccessException("prefs");
                throw null;
            }
            // Each onCreate on an e-ink display writes APP_THEME as 1 before getAppTheme is read
            // below.
            preferencesStore.sharedPreferences.edit().putInt("APP_THEME", 1).apply();
        }

        PreferencesStore preferencesStore2 = this.prefs;
        if (preferencesStore2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("prefs");
            throw null;
        }
        // The theme mode is applied before super.onCreate runs.
        AppCompatDelegate.setDefaultNightMode(preferencesStore2.getAppTheme());
        super.onCreate(savedInstanceState);

        LayoutInflater inflater = getLayoutInflater();

        View inflate = inflater.inflate(R.layout.activity_main, null, false);
        // look up the prompt views in order and report the first one that is missing
        LazyViewModelHolder viewModelHolder = null;
        // missingId is updated just before each lookup, so it always names the view that failed;
        // if promptFrame is found but promptAction is not, the error reports channels_classes.
        int missingId = R.id.image_signal;
        ImageView imageSignal = (ImageView) inflate.findViewById( R.id.image_signal);
        if (imageSignal != null) {
            FrameLayout root = (FrameLayout) inflate;
            missingId = R.id.spinner_modifiers;
            FrameLayout promptFrame = (FrameLayout) inflate.findViewById( R.id.spinner_modifiers);
            if (promptFrame != null) {
                missingId = R.id.channels_classes;
                TextView promptAction = (TextView) inflate.findViewById( R.id.channels_classes);
                if (promptAction != null) {
                    missingId = R.id.autofill_thumb_view;
                    TextView promptMessage = (TextView) inflate.findViewById( R.id.autofill_thumb_view);
                    if (promptMessage != null) {
                        missingId = R.id.message_exclamation;
                        TextView promptTitle = (TextView) inflate.findViewById( R.id.message_exclamation);
                        if (promptTitle != null) {
                            viewModelHolder = new LazyViewModelHolder(
                                    root,   // root
                                    imageSignal,
                                    promptFrame,
                                    promptAction,
                                    promptMessage,
                                    promptTitle
                            );
                        }
                    }
                }
            }
        }
        if (viewModelHolder == null) {
            // getResourceName turns the failing id into its resource name for the exception
            // message.
            String resourceName = inflate.getResources().getResourceName(missingId);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }

        this.binding = viewModelHolder;
        // The holder keeps only the child views; the root is passed here to setContentView.
        setContentView(inflate);

        View requireViewById;
        // Below API 28 the lookup is checked by hand, and a missing view throws
        // IllegalArgumentException.
        if (Build.VERSION.SDK_INT >= 28) {
            requireViewById = requireViewById(R.id.no_suggestions_view);
        } else {
            requireViewById = findViewById(R.id.no_suggestions_view);
            if (requireViewById == null) {
                throw new IllegalArgumentException("ID does not reference a View inside this Activity");
            }
        }
        Intrinsics.checkNotNullExpressionValue(requireViewById, "requireViewById(...)");

        // Starting from the found view, a sequence of the view and its parents is generated and mapped
        // to the NavController tag of each, dropping nulls; only the first non-null result is used as the
        // controller, and an empty sequence leads to the IllegalStateException below.
        Iterator<NavController> iterator = SequencesKt.mapNotNull(
                SequencesKt.generateSequence(requireViewById, view -> view.getParent() instanceof View ? (View) view.getParent() : null),
                view -> (NavController) view.getTag(androidx.navigation.R.id.nav_controller_view_tag)).iterator();
        NavController nextController;
        if (!iterator.hasNext()) {
            nextController = null;
        } else {
            nextController = iterator.next();
        }

        if (nextController == null) {
            throw new IllegalStateException("Activity " + this + " does not have a NavController set on 2131296634");
        }
        this.navController = nextController;

        // SettingsViewModel is fetched with the same prefix-plus-canonical-name key that
        // LazyViewModelHolder.getValue builds.
        ViewModelStore store = getViewModelStore();
        ViewModelProvider.Factory factory = getDefaultViewModelProviderFactory();
        Intrinsics.checkNotNullParameter(store, "store");
        Intrinsics.checkNotNullParameter(factory, "factory");
        ViewModelProvider provider = new ViewModelProvider(store, factory);
        String modelName = SettingsViewModel.class.getCanonicalName();
        if (modelName == null) {
            throw new IllegalArgumentException("Local and anonymous classes can not be ViewModels");
        }
        this.viewModel = provider.get("androidx.lifecycle.ViewModelProvider.DefaultKey:".concat(modelName), SettingsViewModel.class);

        // The callback is registered with this activity as its lifecycle owner.
        BackPressCallback backPressCallback = new BackPressCallback(this);
        getOnBackPressedDispatcher().addCallback(this, backPressCallback);

        PreferencesStore preferencesStore3 = this.prefs;
        if (preferencesStore3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("prefs");
            throw null;
        }
        // first launch: flag it, remember the time and start the first-open work
        if (preferencesStore3.sharedPreferences.getBoolean("FIRST_OPEN", true)) {
            SettingsViewModel settingsViewModel = this.viewModel;
            if (settingsViewModel == null) {
                Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                throw null;
            }
            // A missing FIRST_OPEN key reads as true, so fresh preferences take this branch; the
            // key is then written false, and later launches skip it.
            settingsViewModel.firstOpen.setValue(true);
            PreferencesStore preferencesStore4 = this.prefs;
            if (preferencesStore4 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("prefs");
                throw null;
            }
            SharedPreferences.Editor editor = preferencesStore4.sharedPreferences.edit();
            editor.putBoolean("FIRST_OPEN", false).apply();
            editor.apply();
            PreferencesStore preferencesStore5 = this.prefs;
            if (preferencesStore5 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("prefs");
                throw null;
            }
            // FIRST_OPEN_TIME stores the wall-clock milliseconds of this first launch.
            long currentTimeMillis = System.currentTimeMillis();
            SharedPreferences.Editor timeEditor = preferencesStore5.sharedPreferences.edit();
            timeEditor.putLong("FIRST_OPEN_TIME", currentTimeMillis).apply();
            timeEditor.apply();
            SettingsViewModel settingsViewModel2 = this.viewModel;
            if (settingsViewModel2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                throw null;
            }
            BuildersKt.launch(ViewModelKt.getViewModelScope(settingsViewModel2), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new FirstOpenTask(settingsViewModel2, null));
            SettingsViewModel settingsViewModel3 = this.viewModel;
            if (settingsViewModel3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                throw null;
            }
            settingsViewModel3.firstOpenEvent.setValue(null);
        }

        LazyViewModelHolder holder = this.binding;
        if (holder == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        // In the binding role savedState is the image view, and a tap on it goes to
        // ViewClickListener(7, this).
        ImageView cropForegroundView = (ImageView) holder.savedState;

        ViewClickListener clickListener = new ViewClickListener(7, this);
        cropForegroundView.setOnClickListener(clickListener);

        SettingsViewModel observedModel = this.viewModel;
        if (observedModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            throw null;
        }
        LiveData launcherEvent = observedModel.launcherEvent;
        // Four ViewModel events each get a MainObserver on this activity, differing only by index
        // 0 to 3, wrapped in LiveDataObserver and passed with this activity.
        MainObserver launcherObserver = new MainObserver(this, 0);
        launcherEvent.observe(this, new LiveDataObserver(launcherObserver, 3));

        MainObserver firstOpenObserver = new MainObserver(this, 1);
        observedModel.firstOpenEvent.observe(this, new LiveDataObserver(firstOpenObserver, 3));

        MainObserver settingsObserver = new MainObserver(this, 2);
        observedModel.settingsEvent.observe(this, new LiveDataObserver(settingsObserver, 3));

        MainObserver statusObserver = new MainObserver(this, 3);
        observedModel.statusEvent.observe(this, new LiveDataObserver(statusObserver, 3));

        SettingsViewModel settingsViewModel4 = this.viewModel;
        if (settingsViewModel4 != null) {
            settingsViewModel4.refresh(false);
            // Orientation is fixed unless the device is a tablet or runs exactly API 26.
            if (!LauncherUtilsKt.isTablet(this) && Build.VERSION.SDK_INT != 26) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            // API 35+: follow profile availability changes
            if (Build.VERSION.SDK_INT >= 35) {
                // The receiver is created and registered only on API 35 and above, so below that
                // profileReceiver stays null and onDestroy skips it.
                this.profileReceiver = new EventReceiver(1, this);
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction("android.intent.action.PROFILE_AVAILABLE");
                intentFilter.addAction("android.intent.action.PROFILE_UNAVAILABLE");
                registerReceiver(this.profileReceiver, intentFilter);
                return;
            }
            return;
        }
        Intrinsics.throwUninitializedPropertyAccessException("viewModel");
        throw null;
    }

    @Override
    public final void attachBaseContext(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");

        // A copy of the current configuration is scaled, so the context's own Configuration is
        // left unchanged.
        Configuration configuration = new Configuration(context.getResources().getConfiguration());

        SharedPreferences sharedPreferences = context.getSharedPreferences("app.scratchpad.launcher", Context.MODE_PRIVATE);
        Intrinsics.checkNotNullExpressionValue(sharedPreferences, "getSharedPreferences(...)");
        SharedPreferences sharedPreferences2 = context.getSharedPreferences("app.scratchpad.launcher.scratchpad", Context.MODE_PRIVATE);
        Intrinsics.checkNotNullExpressionValue(sharedPreferences2, "getSharedPreferences(...)");
        // The stored TEXT_SIZE_SCALE multiplies the system font scale: a system scale of 1.15 and
        // a stored 0.9 give about 1.035, and with nothing stored the default 1.0 leaves it as is.
        float textSizeScale = sharedPreferences.getFloat("TEXT_SIZE_SCALE", 1.0f);
        configuration.fontScale *= textSizeScale;

        // The override is set before super.attachBaseContext so the scaled configuration is in
        // place when the base context is attached.
        applyOverrideConfiguration(configuration);
        super.attachBaseContext(context);
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        Intrinsics.checkNotNullParameter(newConfig, "newConfig");
        super.onConfigurationChanged(newConfig);
        PreferencesStore preferencesStore = this.prefs;
        if (preferencesStore != null) {
            // The stored theme mode is applied again after every configuration change.
            AppCompatDelegate.setDefaultNightMode(preferencesStore.getAppTheme());
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("prefs");
            throw null;
        }
    }

    public final void resetToHome() {
        SettingsViewModel settingsViewModel = this.viewModel;
        if (settingsViewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            throw null;
        }
        // Either flag cancels the whole reset, so the prompt stays as it is and the back stack is
        // untouched; onResume clears both flags.
        if (settingsViewModel.resetSuppressed || settingsViewModel.resetDeferred) {
            return;
        }
        LazyViewModelHolder holder = this.binding;
        if (holder == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        ((FrameLayout) holder.storeProvider).setVisibility(View.GONE);

        NavController controller = this.navController;
        if (controller == null) {
            Intrinsics.throwUninitializedPropertyAccessException("navController");
            throw null;
        }

        // The pop is skipped when recentsFragment is already on top; an empty stack or any other
        // top destination triggers popBackStack to recentsFragment.
        NavBackStackEntry entry = controller.getCurrentBackStackEntry();
        if (entry == null || entry.getDestination().getId() != R.id.recentsFragment) {
            NavController homeController = this.navController;
            if (homeController == null) {
                Intrinsics.throwUninitializedPropertyAccessException("navController");
                throw null;
            }
            homeController.popBackStack(
                    R.id.recentsFragment,
                    false);
        }
    }

    public final void restartLauncher(boolean force) {
        PreferencesStore preferencesStore = this.prefs;
        if (preferencesStore == null) {
            Intrinsics.throwUninitializedPropertyAccessException("prefs");
            throw null;
        }
        // recreated less than four hours ago: schedule instead of recreating now
        if (((System.currentTimeMillis()
                - preferencesStore.sharedPreferences.getLong("LAUNCHER_RECREATE_TIMESTAMP", 0L))
                / 3600000) < 4 && !force) {
            // Integer division counts whole hours: a timestamp 3.5 h old gives 12600000 / 3600000
            // = 3, under 4, so the recreate is deferred; 4 h or more, a missing timestamp (default
            // 0, a huge age) or force takes the immediate path instead.
            Job job = this.recreateJob;
            if (job != null) {
                job.cancel((CancellationException) null);
            }
            // Any earlier job is cancelled first, so recreateJob only ever refers to the newest
            // RecreateTimer.
            this.recreateJob = BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new RecreateTimer(this, null));
            return;
        }

        PreferencesStore preferencesStore2 = this.prefs;
        if (preferencesStore2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("prefs");
            throw null;
        }
        // The timestamp is written before the cache is cleared and recreate runs, which starts a
        // new four-hour window.
        long currentTimeMillis = System.currentTimeMillis();
        SharedPreferences.Editor editor = preferencesStore2.sharedPreferences.edit();
        editor.putLong("LAUNCHER_RECREATE_TIMESTAMP", currentTimeMillis).apply();
        editor.apply();

        File cacheDir = getCacheDir();
        Intrinsics.checkNotNullExpressionValue(cacheDir, "getCacheDir(...)");
        // delete everything under the cache directory
        Iterator<File> cacheFiles = FilesKt.walkBottomUp(cacheDir).iterator();
        boolean allDeleted = true;
        while (cacheFiles.hasNext()) {
            File file = cacheFiles.next();
            // A file counts as removed if delete succeeds or it no longer exists, and the loop
            // goes on past failures.
            allDeleted = (file.delete() || !file.exists()) && allDeleted;
        }
        // recreate runs whether or not every file was removed.
        recreate();
    }

    /**
     * Fills the title, message and action texts from string resources, ties the action tap to
     * onAction, then shows the frame that resetToHome hides again.
     */
    public final void showPrompt(int titleRes, int messageRes, int actionRes, Function0<Unit> onAction) {
        LazyViewModelHolder titleHolder = this.binding;
        if (titleHolder == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        ((TextView) titleHolder.viewModel).setText(getString(titleRes));
        LazyViewModelHolder messageHolder = this.binding;
        if (messageHolder == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        ((TextView) messageHolder.extrasProvider).setText(getString(messageRes));
        LazyViewModelHolder actionHolder = this.binding;
        if (actionHolder == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        ((TextView) actionHolder.factoryProvider).setText(getString(actionRes));

        // ClickAction receives onAction, the selector 5 and this activity; setting it replaces any
        // listener left on the action view from an earlier prompt.
        ClickAction clickAction = new ClickAction(onAction, 5, this);
        LazyViewModelHolder listenerHolder = this.binding;
        if (listenerHolder == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        ((TextView) listenerHolder.factoryProvider).setOnClickListener(clickAction);
        // The frame is made visible only after the texts and listener are set.
        LazyViewModelHolder frameHolder = this.binding;
        if (frameHolder == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        ((FrameLayout) frameHolder.storeProvider).setVisibility(View.VISIBLE);
    }
}
