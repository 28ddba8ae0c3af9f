/*
 * Strikethrough span that also carries the MarkdownSpan marker type.
 */
package app.markdown;

import android.text.style.StrikethroughSpan;

public final class StrikeSpan extends StrikethroughSpan implements MarkdownSpan {
  }
