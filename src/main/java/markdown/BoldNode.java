/*
 * Holds the three ranges of one bold span that MarkdownParser finds: the opening marker, the text
 * between, and the closing marker. All fields are final, so a node is an immutable value compared
 * by its ranges.
 */
package markdown;

public final class BoldNode extends MarkdownNode {
    public final TextRange openMarker;
    public final TextRange content;
    public final TextRange closeMarker;

    public BoldNode(TextRange openMarker, TextRange content, TextRange closeMarker) {
        this.openMarker = openMarker;
        this.content = content;
        this.closeMarker = closeMarker;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        // BoldNode is final, so an ItalicNode or any other node with identical ranges is never
        // equal to a BoldNode.
        if (!(other instanceof BoldNode)) {
            return false;
        }
        BoldNode otherNode = (BoldNode) other;
        if (!n1.h.a(this.openMarker, otherNode.openMarker)) {
            return false;
        }
        if (!n1.h.a(this.content, otherNode.content)) {
            return false;
        }
        if (!n1.h.a(this.closeMarker, otherNode.closeMarker)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Combines the ranges in the order equals checks them: (open * 31 + content) * 31 + close.
        return this.closeMarker.hashCode() + ((this.content.hashCode() + (this.openMarker.hashCode() * 31)) * 31);
    }

    @Override
    public final String toString() {
        return "Bold(openMarker=" + this.openMarker + ", content=" + this.content + ", closeMarker=" + this.closeMarker + ")";
    }
}
