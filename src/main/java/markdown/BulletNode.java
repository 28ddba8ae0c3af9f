/*
 * Records the position of a list bullet. In MarkdownParser that is the two characters "- " at the
 * start of a line.
 */
package markdown;

public final class BulletNode extends MarkdownNode {
    public final TextRange markerRange;

    public BulletNode(TextRange markerRange) {
        this.markerRange = markerRange;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof BulletNode)) {
            return false;
        }
        BulletNode otherNode = (BulletNode) other;
        // Equality depends only on the marker range.
        if (!n1.h.a(this.markerRange, otherNode.markerRange)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Reuses the range's hash, so a bullet hashes the same as its bare TextRange.
        return this.markerRange.hashCode();
    }

    @Override
    public final String toString() {
        return "Bullet(markerRange=" + this.markerRange + ")";
    }
}
