/*
 * Tracks a touch gesture on the Markdown editor so a tap can be told apart from a scroll. On each
 * down it records the editor's scroll offset in scrollRef and clears touchInProgress. On the up it
 * sets scrolledAfterUp if the editor is focused and has moved since the down. While the editor is
 * unfocused, every event also goes to the gesture detector. When touchInProgress holds true at the
 * up, the editor gets a cancel in place of that up.
 */
package app.jalvera.settings;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import app.jalvera.ui.MarkdownEditText;

import kotlin.jvm.internal.Ref;

public final class ScrollTouchListener implements View.OnTouchListener {

    public final Ref.IntRef scrollRef;
    public final MarkdownEditText editText;
    public final Ref.BooleanRef touchInProgress;
    public final Ref.BooleanRef scrolledAfterUp;
    public final GestureDetector gestureDetector;

    public ScrollTouchListener(Ref.IntRef scrollRef, MarkdownEditText editText,
                               Ref.BooleanRef touchInProgress, Ref.BooleanRef scrolledAfterUp,
                               GestureDetector gestureDetector) {
        this.scrollRef = scrollRef;
        this.editText = editText;
        this.touchInProgress = touchInProgress;
        this.scrolledAfterUp = scrolledAfterUp;
        this.gestureDetector = gestureDetector;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        int actionMasked = motionEvent.getActionMasked();
        // Action 0 is ACTION_DOWN and 1 is ACTION_UP; any other action skips both branches.
        if (actionMasked != 0) {
            if (actionMasked == 1 && this.editText.isFocused()
                    && this.editText.getScrollY() != this.scrollRef.element) {
                this.scrolledAfterUp.element = true;
            }
        } else {
            // remember the scroll position at the start of the touch
            this.scrollRef.element = this.editText.getScrollY();
            this.touchInProgress.element = false;
        }
        if (!this.editText.isFocused()) {
            this.gestureDetector.onTouchEvent(motionEvent);
        }
        if (this.touchInProgress.element && motionEvent.getActionMasked() == 1) {
            // deliver a cancel instead of the up event
            MotionEvent obtain = MotionEvent.obtain(motionEvent);
            obtain.setAction(MotionEvent.ACTION_CANCEL);
            this.editText.onTouchEvent(obtain);
            obtain.recycle();
            // Returning true consumes the real up so the editor never receives it; in every other
            // case false lets the view handle the event as usual.
            return true;
        }
        return false;
    }
}
