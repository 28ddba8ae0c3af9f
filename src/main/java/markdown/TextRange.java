/*
 * Holds an immutable pair of positions. MarkdownParser uses it as half-open: start is included,
 * end excluded. Nothing here checks that start is at most end.
 */
package markdown;

public final class TextRange {
    public final int start;
    public final int end;

    public TextRange(int start, int end) {
        this.start = start;
        this.end = end;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }

        if (!(other instanceof TextRange)) {
            return false;
        }

        TextRange otherRange = (TextRange) other;
        if (!(this.start == otherRange.start && this.end == otherRange.end)) {
            return false;
        }

        return true;
    }

    @Override
    public final int hashCode() {
        // Computes start * 31 + end, so (2,5) hashes to 67. (5,2) hashes to 157, keeping the order
        // of the pair significant.
        return Integer.hashCode(this.end) + (Integer.hashCode(this.start) * 31);
    }

    @Override
    public final String toString() {
        return "TextRange(start=" + this.start + ", end=" + this.end + ")";
    }
}
