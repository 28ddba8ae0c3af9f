/*
 * Marks a backslash escape found by the parser; its one range drives equality, hashing and
 * toString.
 */
package app.markdown;

public final class EscapeSpan extends MarkdownBlock {
    /**
     * As set by the parser, it covers only the backslash, one character wide, even though the
     * parser also blanks the escaped character after it.
     */
    public final TextRange markerRange;

    public EscapeSpan(TextRange range) {
        this.markerRange = range;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof EscapeSpan)) {
            return false;
        }
        EscapeSpan escapeSpan = (EscapeSpan) other;
        return kotlin.jvm.internal.Intrinsics.areEqual(this.markerRange, escapeSpan.markerRange);
    }

    @Override
    public final int hashCode() {
        return this.markerRange.hashCode();
    }

    @Override
    public final String toString() {
        return "Escape(markerRange=" + this.markerRange + ")";
    }
}
