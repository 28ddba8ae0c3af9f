/*
 * Plain underline span that also carries the MarkdownSpan type.
 */
package app.markdown;

import android.text.style.UnderlineSpan;

public final class UnderlineMarkSpan extends UnderlineSpan implements MarkdownSpan {
  }
