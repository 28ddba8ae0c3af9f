/*
 * Represents a run of styled inline text as three adjacent ranges, the opening delimiter, the
 * content and the closing delimiter, together with the style to apply. The parser cuts a match
 * around its first capture group, so '==x==' found at offset 3 gives an open marker of 3 to 5,
 * content of 5 to 6 and a close marker of 6 to 8. All four fields take part in equality and
 * hashing.
 */
package app.markdown;

public final class InlineStyleSpan extends MarkdownBlock {
    public final TextRange closeMarker;
    public final TextRange content;
    public final TextRange openMarker;
    public final InlineStyle style;

    public InlineStyleSpan(InlineStyle style, TextRange openMarker, TextRange content, TextRange closeMarker) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(style, "style");
        this.style = style;
        this.openMarker = openMarker;
        this.content = content;
        this.closeMarker = closeMarker;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof InlineStyleSpan)) {
            return false;
        }
        InlineStyleSpan inlineStyleSpan = (InlineStyleSpan) other;
        if (this.style != inlineStyleSpan.style) {
            return false;
        }
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.openMarker, inlineStyleSpan.openMarker)) {
            return false;
        }
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.content, inlineStyleSpan.content)) {
            return false;
        }
        return kotlin.jvm.internal.Intrinsics.areEqual(this.closeMarker, inlineStyleSpan.closeMarker);
    }

    @Override
    public final int hashCode() {
        // Folds style, open marker, content and close marker with factor 31 in that order.
        return this.closeMarker.hashCode() + ((this.content.hashCode() + ((this.openMarker.hashCode() + (this.style.hashCode() * 31)) * 31)) * 31);
    }

    @Override
    public final String toString() {
        return "Inline(style=" + this.style + ", openMarker=" + this.openMarker + ", content=" + this.content + ", closeMarker=" + this.closeMarker + ")";
    }
}
