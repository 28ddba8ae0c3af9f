/*
 * Immutable record of a start and end range, a replacement string, and a selection start and end
 * pair. Equality and hashing cover all five fields. The constructor rejects only a null
 * replacement and does not check the order or bounds of any offset.
 */
package app.markdown;

import kotlin.jvm.internal.Intrinsics;

public final class MarkdownEdit {
    public final int end;
    public final String replacement;
    public final int selectionEnd;
    public final int selectionStart;
    public final int start;

    public MarkdownEdit(int start, int end, String replacement, int selectionStart, int selectionEnd) {
        Intrinsics.checkNotNullParameter(replacement, "replacement");
        this.start = start;
        this.end = end;
        this.replacement = replacement;
        this.selectionStart = selectionStart;
        this.selectionEnd = selectionEnd;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof MarkdownEdit)) {
            return false;
        }
        MarkdownEdit markdownEdit = (MarkdownEdit) obj;
        if (this.start != markdownEdit.start) {
            return false;
        }
        if (this.end != markdownEdit.end) {
            return false;
        }
        // areEqual compares the two strings by content, not by reference.
        if (!Intrinsics.areEqual(this.replacement, markdownEdit.replacement)) {
            return false;
        }
        if (this.selectionStart != markdownEdit.selectionStart) {
            return false;
        }
        if (this.selectionEnd != markdownEdit.selectionEnd) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Folds the fields in order with a multiplier of 31, and int overflow simply wraps. For
        // example, start 1 and end 2 give 33 before the replacement's hash is folded in.
        int result = Integer.hashCode(this.start) * 31 + Integer.hashCode(this.end);
        result = (result * 31) + this.replacement.hashCode();
        return (((result * 31) + Integer.hashCode(this.selectionStart)) * 31) + Integer.hashCode(this.selectionEnd);
    }

    @Override
    public String toString() {
        return "MarkdownEdit(start=" + this.start + ", end=" + this.end + ", replacement=" + this.replacement + ", selectionStart=" + this.selectionStart + ", selectionEnd=" + this.selectionEnd + ")";
    }
}
