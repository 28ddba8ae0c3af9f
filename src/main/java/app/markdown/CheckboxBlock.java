/*
 * Holds one task-list line from the parser: whether its box is ticked, where the three-character
 * box sits and where the item text runs. Equality and hashing use all three fields.
 */
package app.markdown;

public final class CheckboxBlock extends MarkdownBlock {
    public final boolean checked;
    /**
     * As parsed, it begins six characters past the indent, after the dash, space, box and space,
     * and runs to the end of the line without its newline.
     */
    public final TextRange contentRange;
    public final TextRange markerRange;

    public CheckboxBlock(boolean checked, TextRange markerRange, TextRange contentRange) {
        this.checked = checked;
        this.markerRange = markerRange;
        this.contentRange = contentRange;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof CheckboxBlock)) {
            return false;
        }
        CheckboxBlock checkboxBlock = (CheckboxBlock) other;
        if (this.checked != checkboxBlock.checked) {
            return false;
        }
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.markerRange, checkboxBlock.markerRange)) {
            return false;
        }
        return kotlin.jvm.internal.Intrinsics.areEqual(this.contentRange, checkboxBlock.contentRange);
    }

    @Override
    public final int hashCode() {
        // Folds as (checked hash * 31 + marker hash) * 31 + content hash.
        return this.contentRange.hashCode() + ((this.markerRange.hashCode() + (Boolean.hashCode(this.checked) * 31)) * 31);
    }

    @Override
    public final String toString() {
        return "Checkbox(checked=" + this.checked + ", markerRange=" + this.markerRange + ", contentRange=" + this.contentRange + ")";
    }
}
