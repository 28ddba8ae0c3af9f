/*
 * Back on the home screen does nothing, as a home app's should; elsewhere it goes one screen back.
 */
package callbacks;

import androidx.activity.OnBackPressedCallback;
import androidx.navigation.NavDestination;

import app.jalvera.MainActivity;
import app.jalvera.R;

public final class BackPressCallback extends OnBackPressedCallback {
    public final MainActivity activity;

    public BackPressCallback(MainActivity activity) {
        super(true);
        this.activity = activity;
    }

    @Override
    public void handleOnBackPressed() {
        NavDestination destination = activity.navController.getCurrentDestination();
        if (destination != null && destination.getId() != R.id.recentsFragment) {
            activity.navController.popBackStack();
        }
    }
}
