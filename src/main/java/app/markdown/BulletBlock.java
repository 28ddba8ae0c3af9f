/*
 * Records where a list bullet's marker sits in the source text; equality, hashing and toString
 * depend on that single range.
 */
package app.markdown;

public final class BulletBlock extends MarkdownBlock {
    /**
     * As set by the parser, two characters wide: the bullet sign and the space after it, starting
     * past any indent.
     */
    public final TextRange markerRange;

    public BulletBlock(TextRange range) {
        this.markerRange = range;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof BulletBlock)) {
            return false;
        }
        BulletBlock bulletBlock = (BulletBlock) other;
        return kotlin.jvm.internal.Intrinsics.areEqual(this.markerRange, bulletBlock.markerRange);
    }

    @Override
    public final int hashCode() {
        return this.markerRange.hashCode();
    }

    @Override
    public final String toString() {
        return "Bullet(markerRange=" + this.markerRange + ")";
    }
}
