/*
 * A tap on the prompt's action (kind 5): hides the prompt, then runs the action it was shown with.
 */
package app.jalvera.settings;

import android.view.View;
import android.widget.FrameLayout;

import app.jalvera.MainActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ClickAction implements View.OnClickListener {
    public final Function0<Unit> action;
    public final int kind;
    public final MainActivity activity;

    public ClickAction(Function0<Unit> action, int kind, MainActivity activity) {
        this.action = action;
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        ((FrameLayout) activity.binding.storeProvider).setVisibility(View.GONE);
        action.invoke();
    }
}
