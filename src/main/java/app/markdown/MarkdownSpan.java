/*
 * Marks the spans the markdown styling puts on the text, so they can be found and removed again.
 */
package app.markdown;

public interface MarkdownSpan {
}
