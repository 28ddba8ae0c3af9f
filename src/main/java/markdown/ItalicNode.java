/*
 * Holds the ranges of one single-asterisk italic span: opening asterisk, enclosed text, closing
 * asterisk. Its structure mirrors BoldNode, but the markers are one character wide.
 */
package markdown;

public final class ItalicNode extends MarkdownNode {
    public final TextRange openMarker;
    public final TextRange content;
    public final TextRange closeMarker;

    public ItalicNode(TextRange openMarker, TextRange content, TextRange closeMarker) {
        this.openMarker = openMarker;
        this.content = content;
        this.closeMarker = closeMarker;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        // ItalicNode is final, so a BoldNode with the same three ranges is never equal to an
        // ItalicNode.
        if (!(other instanceof ItalicNode)) {
            return false;
        }
        ItalicNode otherNode = (ItalicNode) other;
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
        // Combines the ranges as (open * 31 + content) * 31 + close, so equal nodes hash alike.
        return this.closeMarker.hashCode() + ((this.content.hashCode() + (this.openMarker.hashCode() * 31)) * 31);
    }

    @Override
    public final String toString() {
        return "Italic(openMarker=" + this.openMarker + ", content=" + this.content + ", closeMarker=" + this.closeMarker + ")";
    }
}
