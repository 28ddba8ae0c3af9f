/*
 * Underline span that also keeps a URL string. A null URL fails the constructor's null check.
 */
package app.markdown;

import android.text.style.UnderlineSpan;

import kotlin.jvm.internal.Intrinsics;

public final class LinkSpan extends UnderlineSpan implements MarkdownSpan {
    public final String url;

    public LinkSpan(String url) {
        Intrinsics.checkNotNullParameter(url, "url");
        this.url = url;
    }
}
