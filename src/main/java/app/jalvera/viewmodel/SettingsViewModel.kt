/*
 * The launcher's shared state: whether it is the default home app, the home gravity, the flags
 * that hold back MainActivity.resetToHome, and the one-shot events MainActivity observes.
 */
package app.jalvera.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import app.jalvera.data.PreferencesStore
import app.markdown.SingleLiveEvent
import app.markdown.getDefaultHomePackage

class SettingsViewModel(application: Application) : AndroidViewModel(application) {
    /** Set while a settings screen waits for a picker's result, so leaving for it keeps that screen. */
    @JvmField var resetSuppressed = false
    @JvmField var resetDeferred = false

    @JvmField val firstOpen = MutableLiveData(false)
    @JvmField val isDefaultLauncher = MutableLiveData<Boolean>()
    @JvmField val homeGravity = MutableLiveData<Int>()

    /** Asks MainActivity to restart the launcher now. */
    @JvmField val launcherEvent = SingleLiveEvent<Unit>()
    /** The first open: MainActivity offers to make this the default home app. */
    @JvmField val firstOpenEvent = SingleLiveEvent<Unit>()
    /** Asks MainActivity to open the settings screen. */
    @JvmField val settingsEvent = SingleLiveEvent<Unit>()
    /** A message MainActivity shows as a toast. */
    @JvmField val statusEvent = SingleLiveEvent<String>()

    /** Reads again what may have changed while the launcher was away; force reapplies unchanged values. */
    fun refresh(force: Boolean) {
        val app = getApplication<Application>()
        val isDefault = app.getDefaultHomePackage() == app.packageName
        if (force || isDefaultLauncher.value != isDefault) isDefaultLauncher.value = isDefault
        val gravity = PreferencesStore(app).homeGravity
        if (force || homeGravity.value != gravity) homeGravity.value = gravity
    }
}
