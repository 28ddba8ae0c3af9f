/*
 * The work MainActivity starts: the first-open task, the deferred recreate and the observers of
 * SettingsViewModel's events.
 */
package launcher

import android.widget.Toast
import app.jalvera.MainActivity
import app.jalvera.R
import app.jalvera.viewmodel.SettingsViewModel
import app.markdown.showHomeChooser
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlin.coroutines.Continuation

/** On the first open, reads the launcher's state afresh so the home screen shows it at once. */
class FirstOpenTask(private val viewModel: SettingsViewModel, continuation: Continuation<*>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.refresh(true)
    }
}

/** Waits until four hours have passed since the last recreate, then restarts the launcher. */
class RecreateTimer(private val activity: MainActivity, continuation: Continuation<*>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val last = activity.prefs.sharedPreferences.getLong("LAUNCHER_RECREATE_TIMESTAMP", 0L)
        delay(last + RECREATE_INTERVAL_MS - System.currentTimeMillis())
        activity.restartLauncher(true)
    }

    private companion object {
        const val RECREATE_INTERVAL_MS = 4 * 3600000L
    }
}

/** Index 0: launcherEvent, 1: firstOpenEvent, 2: settingsEvent, 3: statusEvent. */
class MainObserver(private val activity: MainActivity, private val index: Int) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (index) {
            0 -> activity.restartLauncher(true)
            1 -> activity.showPrompt(R.string.set_default_launcher_title, R.string.set_default_launcher_message,
                R.string.set_default_launcher) { activity.showHomeChooser() }
            2 -> activity.navController.navigate(R.id.settingsFragment)
            else -> Toast.makeText(activity, value as String, Toast.LENGTH_SHORT).show()
        }
    }
}
