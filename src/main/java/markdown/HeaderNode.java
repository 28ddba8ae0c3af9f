/*
 * Describes one heading line: its level, the range of its "#" marker plus the space, and the range
 * of the heading text.
 */
package markdown;

public final class HeaderNode extends MarkdownNode {
    public final int level;
    public final TextRange markerRange;
    public final TextRange contentRange;

    public HeaderNode(int level, TextRange markerRange, TextRange contentRange) {
        this.level = level;
        this.markerRange = markerRange;
        this.contentRange = contentRange;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof HeaderNode)) {
            return false;
        }
        HeaderNode otherNode = (HeaderNode) other;
        // The level is compared first; the two ranges must then also match.
        if (this.level != otherNode.level) {
            return false;
        }
        if (!n1.h.a(this.markerRange, otherNode.markerRange)) {
            return false;
        }
        if (!n1.h.a(this.contentRange, otherNode.contentRange)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Folds the fields as (level * 31 + marker) * 31 + content, matching the field order used
        // in equals.
        return this.contentRange.hashCode() + ((this.markerRange.hashCode() + (Integer.hashCode(this.level) * 31)) * 31);
    }

    @Override
    public final String toString() {
        return "Header(level=" + this.level + ", markerRange=" + this.markerRange + ", contentRange=" + this.contentRange + ")";
    }
}
