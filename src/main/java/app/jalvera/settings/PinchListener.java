/*
 * Follows a pinch on the scratchpad editor: while it goes on, the editor's onPinch gets the
 * gathered scale factor as a preview (false); when it ends, the factor once more to keep (true).
 */
package app.jalvera.settings;

import android.view.ScaleGestureDetector;

import app.jalvera.ui.MarkdownEditText;

public final class PinchListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
    public final MarkdownEditText editText;

    public PinchListener(MarkdownEditText editText) {
        this.editText = editText;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        editText.scaleFactor = 1.0f;
        return true;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        editText.scaleFactor *= detector.getScaleFactor();
        editText.onPinch.invoke(editText.scaleFactor, false);
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        editText.onPinch.invoke(editText.scaleFactor, true);
    }
}
