/*
 * A block that MarkdownParser finds in the note text; each subclass holds its kind's ranges.
 */
package app.markdown;

public abstract class MarkdownBlock {
}
