/*
 * Marks a horizontal-rule line; its range spans the whole line without the newline. The parser
 * later blanks that span so no emphasis rule reads the dashes, stars or underscores as markers.
 */
package app.markdown;

public final class RuleBlock extends MarkdownBlock {
    public final TextRange range;

    public RuleBlock(TextRange range) {
        this.range = range;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof RuleBlock)) {
            return false;
        }
        RuleBlock ruleBlock = (RuleBlock) other;
        return kotlin.jvm.internal.Intrinsics.areEqual(this.range, ruleBlock.range);
    }

    @Override
    public final int hashCode() {
        return this.range.hashCode();
    }

    @Override
    public final String toString() {
        return "Rule(range=" + this.range + ")";
    }
}
