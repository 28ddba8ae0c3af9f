/*
 * Restores the editor's scroll offset, but only when scrolledFlag is clear and the hash of the
 * current text still equals expectedHashRef. The holders are read when run() executes, not when it
 * is built, so values stored in them between posting and running are the ones used.
 */
package app.jalvera.settings;

import app.jalvera.ui.MarkdownEditText;

import kotlin.jvm.internal.Ref;

public final class ScrollRestoreRunnable implements Runnable {

    public final Ref.BooleanRef scrolledFlag;
    public final MarkdownEditText editText;
    public final Ref.IntRef expectedHashRef;
    public final Ref.IntRef expectedScrollYRef;

    public ScrollRestoreRunnable(Ref.BooleanRef scrolledFlag, MarkdownEditText editText,
                                 Ref.IntRef expectedHashRef, Ref.IntRef expectedScrollYRef) {
        this.scrolledFlag = scrolledFlag;
        this.editText = editText;
        this.expectedHashRef = expectedHashRef;
        this.expectedScrollYRef = expectedScrollYRef;
    }

    @Override
    public final void run() {
        if (!this.scrolledFlag.element) {
            MarkdownEditText markdownEditText = this.editText;
            // only restore the scroll position if the text is unchanged
            if (String.valueOf(markdownEditText.getText()).hashCode() == this.expectedHashRef.element) {
                // The horizontal offset is always reset to 0.
                markdownEditText.scrollTo(0, this.expectedScrollYRef.element);
            }
        }
    }
}
