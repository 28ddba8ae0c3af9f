/*
 * Immutable pair of start and end offsets with value equality. The constructor does not check that
 * start is at most end.
 */
package app.markdown;

public final class TextRange {
    public final int start;
    public final int end;

    public TextRange(int start, int end) {
        this.start = start;
        this.end = end;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TextRange)) {
            return false;
        }
        TextRange textRange = (TextRange) obj;
        if (this.start != textRange.start) {
            return false;
        }
        if (this.end != textRange.end) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Computes 31*start + end, so (1, 2) hashes to 33, the same as (0, 33).
        int hashCode = Integer.hashCode(this.start) * 31;
        hashCode += Integer.hashCode(this.end);
        return hashCode;
    }

    @Override
    public String toString() {
        return "TextRange(start=" + this.start + ", end=" + this.end + ")";
    }
}
