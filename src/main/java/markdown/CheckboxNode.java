/*
 * Describes one "- [ ] " or "- [x] " task line. It holds whether the box is ticked, the range of
 * the bracketed marker, and the range of the text after it.
 */
package markdown;

public final class CheckboxNode extends MarkdownNode {
    public final boolean checked;
    public final TextRange markerRange;
    public final TextRange contentRange;

    public CheckboxNode(boolean checked, TextRange markerRange, TextRange contentRange) {
        this.checked = checked;
        this.markerRange = markerRange;
        this.contentRange = contentRange;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof CheckboxNode)) {
            return false;
        }
        CheckboxNode otherNode = (CheckboxNode) other;
        // The flag is compared first, so a ticked and an unticked line with the same ranges are
        // never equal.
        if (this.checked != otherNode.checked) {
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
        // Folds the fields as (hash(checked) * 31 + marker) * 31 + content, using the same field
        // order as equals.
        return this.contentRange.hashCode() + ((this.markerRange.hashCode() + (Boolean.hashCode(this.checked) * 31)) * 31);
    }

    @Override
    public final String toString() {
        return "Checkbox(checked=" + this.checked + ", markerRange=" + this.markerRange + ", contentRange=" + this.contentRange + ")";
    }
}
