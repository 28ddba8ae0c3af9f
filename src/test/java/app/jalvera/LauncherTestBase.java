package app.jalvera;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.fragment.NavHostFragment;

import java.lang.reflect.Field;

import app.jalvera.data.PreferencesStore;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** What the launcher's tests share: a fresh view-model factory, and the start Android gives a home app. */
abstract class LauncherTestBase {
    final Context context = RuntimeEnvironment.getApplication();

    /** lifecycle 2.3 keeps the first Application in a static factory; each test has a new one. */
    @Before
    public void forgetEarlierApplication() throws ReflectiveOperationException {
        Field instance = ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Starts the launcher as Android starts a home app, within four hours of its last recreate. */
    ActivityController<MainActivity> start() {
        new PreferencesStore(context).sharedPreferences.edit().putLong("LAUNCHER_RECREATE_TIMESTAMP", System.currentTimeMillis()).apply();
        return Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup();
    }

    /** The screen the navigation host shows. */
    static Fragment current(MainActivity activity) {
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.no_suggestions_view);
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
    }
}
