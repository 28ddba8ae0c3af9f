/*
 * Line-start regexes for markdown prefixes: heading or list markers, list items split into indent,
 * marker, checkbox and text, and checked task items.
 */
package app.markdown;

import kotlin.text.Regex;
import kotlin.text.RegexOption;

public abstract class MarkdownPatterns {
    public static final Regex headingPattern = new Regex("^(#{1,6} |[-+*] (?:\\[[ xX]] )?)");
    public static final Regex listItemPattern = new Regex("^([ \\t]*)([-+*] )(\\[[ xX]] )?(.*)$");
    /**
     * MULTILINE makes ^ match at each line start, and a match includes that line's newline.
     */
    public static final Regex checkedItemPattern = new Regex("^[ \\t]*[-+*] \\[[xX]] .*(\\n|$)", RegexOption.MULTILINE);
}
