/*
 * Shows the fake_home layout when the activity is created and does nothing else.
 */
package app.jalvera.helper;

import android.os.Bundle;

import app.jalvera.R;

import g.i;

public final class FakeHomeActivity extends i {
    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.fake_home);
    }
}
