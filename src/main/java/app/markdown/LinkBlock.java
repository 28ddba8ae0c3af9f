/*
 * Holds a link found in the text: its target url and three ranges for the opening marker, the
 * visible label and the closing marker. For a bracket link such as '[a](b)' the markers cover '['
 * and '](b)'. For bare URLs, email addresses and phone numbers the parser passes empty marker
 * ranges at each end of the match, so the content is the whole match.
 */
package app.markdown;

public final class LinkBlock extends MarkdownBlock {
    public final TextRange closeMarker;
    public final TextRange content;
    public final TextRange openMarker;
    public final String url;

    public LinkBlock(String url, TextRange openMarker, TextRange content, TextRange closeMarker) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(url, "url");
        this.url = url;
        this.openMarker = openMarker;
        this.content = content;
        this.closeMarker = closeMarker;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof LinkBlock)) {
            return false;
        }
        LinkBlock link = (LinkBlock) other;
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.url, link.url)) {
            return false;
        }
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.openMarker, link.openMarker)) {
            return false;
        }
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.content, link.content)) {
            return false;
        }
        return kotlin.jvm.internal.Intrinsics.areEqual(this.closeMarker, link.closeMarker);
    }

    @Override
    public final int hashCode() {
        // Same 31-based fold as the other blocks, starting from url.hashCode().
        return this.closeMarker.hashCode() + ((this.content.hashCode() + ((this.openMarker.hashCode() + (this.url.hashCode() * 31)) * 31)) * 31);
    }

    @Override
    public final String toString() {
        return "Link(url=" + this.url + ", openMarker=" + this.openMarker + ", content=" + this.content + ", closeMarker=" + this.closeMarker + ")";
    }
}
