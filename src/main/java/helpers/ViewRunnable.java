/*
 * A job posted to a view, chosen by mode. Mode 3, posted once the editor's padding grew for the
 * keyboard, scrolls the text so its cursor stays in sight.
 */
package helpers;

import android.view.View;
import android.widget.TextView;

public final class ViewRunnable implements Runnable {
    public final int mode;
    public final View view;

    public ViewRunnable(int mode, View view) {
        this.mode = mode;
        this.view = view;
    }

    @Override
    public final void run() {
        if (mode == 3 && view instanceof TextView) {
            TextView textView = (TextView) view;
            textView.bringPointIntoView(Math.max(textView.getSelectionStart(), 0));
        }
    }
}
