/*
 * Describes a heading line: its level, the range of the leading hashes plus one space, and the
 * range of the heading text up to the line end. All three fields take part in equality and
 * hashing.
 */
package app.markdown;

public final class HeaderBlock extends MarkdownBlock {
    public final TextRange contentRange;
    /**
     * Number of leading '#' characters, 1 to 6 as headerPattern allows; '### Notes' gives 3.
     */
    public final int level;
    public final TextRange markerRange;

    public HeaderBlock(int level, TextRange markerRange, TextRange contentRange) {
        this.level = level;
        this.markerRange = markerRange;
        this.contentRange = contentRange;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof HeaderBlock)) {
            return false;
        }
        HeaderBlock headerBlock = (HeaderBlock) other;
        if (this.level != headerBlock.level) {
            return false;
        }
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.markerRange, headerBlock.markerRange)) {
            return false;
        }
        return kotlin.jvm.internal.Intrinsics.areEqual(this.contentRange, headerBlock.contentRange);
    }

    @Override
    public final int hashCode() {
        // Folds level, marker and content with factor 31 in that order.
        return this.contentRange.hashCode() + ((this.markerRange.hashCode() + (Integer.hashCode(this.level) * 31)) * 31);
    }

    @Override
    public final String toString() {
        return "Header(level=" + this.level + ", markerRange=" + this.markerRange + ", contentRange=" + this.contentRange + ")";
    }
}
