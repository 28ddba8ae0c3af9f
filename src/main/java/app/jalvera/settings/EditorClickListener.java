/*
 * Click handler tied to the editor, chosen by mode: mode 0 hides the keyboard, and any other mode
 * reformats the whole text with checkedItemPattern.format and writes it back only if it changed.
 */
package app.jalvera.settings;

import android.text.Editable;
import android.view.View;

import app.markdown.LauncherUtilsKt;
import app.markdown.MarkdownPatterns;
import app.jalvera.ui.MarkdownEditText;


public final class EditorClickListener implements View.OnClickListener {

    public final int mode;
    public final MarkdownEditText editText;

    public EditorClickListener(MarkdownEditText editText, int mode) {
        this.mode = mode;
        this.editText = editText;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                LauncherUtilsKt.hideKeyboard(this.editText);
                break;

            default:
                Editable text = this.editText.getText();
                if (text != null) {
                    String content = text.toString();
                    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(content, "text");
                    String formatted = MarkdownPatterns.checkedItemPattern.replace(content, "");
                    // keep the trailing newline only if the original text had one
                    if (formatted.endsWith("\n")) {
                        // Example: content "a\n" formatted to "b\n" becomes "b" and then "b\n";
                        // content "a" formatted to "b\n" ends as "b". At most one newline is
                        // dropped and one added.
                        formatted = formatted.substring(0, formatted.length() - 1);
                        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(formatted, "substring(...)");
                    }
                    if (content.endsWith("\n")) {
                        formatted = formatted.concat("\n");
                    }
                    // Identical text is left alone, so no edit or caret move happens.
                    if (!kotlin.jvm.internal.Intrinsics.areEqual(formatted, text.toString())) {
                        int selectionStart = this.editText.getSelectionStart();
                        text.replace(0, text.length(), formatted);
                        // The old caret offset can exceed the new length when the text shrank; it
                        // is clamped into 0..length because setSelection rejects an out-of-range
                        // index.
                        this.editText.setSelection(kotlin.ranges.RangesKt.coerceIn(selectionStart, 0, formatted.length()));
                    }
                }
        }
    }
}
