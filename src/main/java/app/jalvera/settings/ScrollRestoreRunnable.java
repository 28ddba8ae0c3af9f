/*
 * Restores the editor's scroll offset, but only when scrolledFlag is clear and the hash of the
 * current text still equals expectedHashRef. The holders are read when run() executes, not when it
 * is built, so values stored in them between posting and running are the ones used.
 */
package app.jalvera.settings;

import app.jalvera.ui.MarkdownEditText;

import o1.l_2;
import o1.m_2;

public final class ScrollRestoreRunnable implements Runnable {

    public final l_2 scrolledFlag;
    public final MarkdownEditText editText;
    public final m_2 expectedHashRef;
    public final m_2 expectedScrollYRef;

    public ScrollRestoreRunnable(l_2 scrolledFlag, MarkdownEditText editText,
                                 m_2 expectedHashRef, m_2 expectedScrollYRef) {
        this.scrolledFlag = scrolledFlag;
        this.editText = editText;
        this.expectedHashRef = expectedHashRef;
        this.expectedScrollYRef = expectedScrollYRef;
    }

    @Override
    public final void run() {
        if (!this.scrolledFlag.a) {
            MarkdownEditText markdownEditText = this.editText;
            // only restore the scroll position if the text is unchanged
            if (String.valueOf(markdownEditText.getText()).hashCode() == this.expectedHashRef.a) {
                // The horizontal offset is always reset to 0.
                markdownEditText.scrollTo(0, this.expectedScrollYRef.a);
            }
        }
    }
}
