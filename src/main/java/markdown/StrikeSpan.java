/*
 * Marks a standard strikethrough span as a MarkdownSpan, adding no behavior.
 */
package markdown;

import android.text.style.StrikethroughSpan;

public final class StrikeSpan extends StrikethroughSpan implements MarkdownSpan {

}
