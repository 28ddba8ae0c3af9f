/*
 * Six inline styling kinds, from bold through inline code.
 */
package app.markdown;

public enum InlineStyle {

    BOLD,

    ITALIC,
    UNDERLINE,

    STRIKE,

    HIGHLIGHT,

    CODE,
}
