/*
 * Marks a hashtag or @-mention found by the parser, its range covering the sign and the name;
 * equality, hashing and toString rest on that range only.
 */
package app.markdown;

public final class TagSpan extends MarkdownBlock {
    public final TextRange range;

    public TagSpan(TextRange range) {
        this.range = range;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof TagSpan)) {
            return false;
        }
        TagSpan tagSpan = (TagSpan) other;
        return kotlin.jvm.internal.Intrinsics.areEqual(this.range, tagSpan.range);
    }

    @Override
    public final int hashCode() {
        return this.range.hashCode();
    }

    @Override
    public final String toString() {
        return "Tag(range=" + this.range + ")";
    }
}
