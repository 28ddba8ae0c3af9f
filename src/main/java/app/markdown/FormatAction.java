/*
 * Six inline styles, a link action, and five line-level actions.
 */
package app.markdown;

public enum FormatAction {

    BOLD,
    ITALIC,
    UNDERLINE,
    STRIKE,
    HIGHLIGHT,
    CODE,
    LINK,

    HEADING,
    BULLET,
    CHECKBOX,
    INDENT,
    OUTDENT,
}
