/*
 * A tap on MainActivity's cover image (kind 7) hides it.
 */
package app.jalvera.settings;

import android.view.View;

import app.jalvera.MainActivity;

/**
 * onClick hides whichever view was tapped, so the listener hides any view it is set on; kind and
 * activity play no part in the tap.
 */
public final class ViewClickListener implements View.OnClickListener {
    public final int kind;
    public final MainActivity activity;

    public ViewClickListener(int kind, MainActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        view.setVisibility(View.GONE);
    }
}
