/*
 * Shows the fake_home layout when the activity is created and does nothing else.
 */
package app.jalvera.helper;

import android.os.Bundle;

import app.jalvera.R;

import androidx.appcompat.app.AppCompatActivity;

public final class FakeHomeActivity extends AppCompatActivity {
    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.fake_home);
    }
}
