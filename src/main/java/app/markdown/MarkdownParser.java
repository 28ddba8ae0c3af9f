/*
 * Turns note text into a flat list of MarkdownBlock records whose ranges are character offsets
 * into that text. A line pass classifies each line as a horizontal rule, task checkbox, bullet or
 * header. An inline pass then works on a char copy, overwriting recognized markers with '\0' so
 * patterns run later no longer see them; this makes the order of escapes, code, bracket links,
 * auto-links, tags and emphasis rules matter.
 */
package app.markdown;

import settings.LinkUrlFunction;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.sequences.SequencesKt;
import kotlin.text.MatchGroup;
import kotlin.text.MatchResult;
import kotlin.text.Regex;
import kotlin.text.RegexOption;
import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class MarkdownParser {
    public static final Regex bulletPattern;
    public static final Regex codePattern;
    public static final Regex emailPattern;
    public static final Regex escapePattern;
    public static final Regex hashtagPattern;
    /**
     * Style and pattern pairs; the array order puts the double-delimiter bold, strike and
     * highlight rules ahead of the single '*' and '_' italic rules, so '**a**' is bold rather than
     * italic around '*a*'.
     */
    public static final List inlineStyleRules;
    public static final Regex linkPattern;
    public static final Regex phonePattern;
    public static final Regex taskPattern;
    /**
     * Group 1 is the one to six hashes, so its length is the header level; a space must follow
     * them.
     */
    public static final Regex headerPattern = new Regex("^(#{1,6}) (.*)$");
    /**
     * Up to three leading spaces, then three or more of one character from '-', '*' or '_', with
     * spaces allowed between; '* * *' matches, '-*-' does not.
     */
    public static final Regex horizontalRulePattern = new Regex("^ {0,3}([-*_])(?: *\\1){2,} *$");
    /**
     * The final character class excludes trailing punctuation such as '.', ',' or '!', so a URL
     * ending a sentence leaves the period out.
     */
    public static final Regex urlPattern = new Regex("(?:https?://|tel:|mailto:)[^\\s<>()\\[\\]]*[^\\s<>()\\[\\].,;:!?'\"*_~=]");

    static {
        taskPattern = new Regex("^([ \\t]*)- \\[([ xX])] (.*)$");
        bulletPattern = new Regex("^([ \\t]*)[-+*] (?!\\[[ xX]] ).*$");
        escapePattern = new Regex("\\\\[!-/:-@\\[-`{-~]");
        codePattern = new Regex("`([^`\\n]+)`");
        linkPattern = new Regex("\\[([^\\]\\n]+)]\\(([^)\\s]+)\\)");
        emailPattern = new Regex("(?<![\\w.+-])[\\w.+-]+@[\\w-]+(?:\\.[\\w-]+)*\\.[A-Za-z]{2,}(?![\\w-])");
        phonePattern = new Regex("(?<![\\w+])\\+\\d[\\d -]{5,}\\d(?!\\w)");
        // '#' or '@' followed by a letter or '_'; the lookbehind rejects a sign right after a
        // letter, digit, '_', '#', '@', '&' or '/', so 'a#b' and '##x' give no tag.
        hashtagPattern = new Regex("(?<![\\p{L}\\p{N}_#@&/])[#@][\\p{L}_][\\p{L}\\p{N}_/-]*");
        Pair[] rules = new Pair[7];
        rules[0] = new Pair(InlineStyle.BOLD, new Regex("\\*\\*([^\\n]+?)\\*\\*"));
        rules[1] = new Pair(InlineStyle.BOLD, delimitedPattern("__"));
        rules[2] = new Pair(InlineStyle.STRIKE, new Regex("~~([^\\n]+?)~~"));
        rules[3] = new Pair(InlineStyle.HIGHLIGHT, new Regex("==([^\\n]+?)=="));
        rules[4] = new Pair(InlineStyle.ITALIC, new Regex("\\*([^\\n*]+?)\\*"));
        rules[5] = new Pair(InlineStyle.ITALIC, delimitedPattern("_"));
        rules[6] = new Pair(InlineStyle.UNDERLINE, new Regex("<u>([^\\n]+?)</u>", RegexOption.IGNORE_CASE));
        inlineStyleRules = CollectionsKt.listOf(rules);
    }

    // Blanks out characters that were already consumed so later patterns skip them.
    public static final void maskRange(char[] chars, int start, int end) {
        for (int i = start; i < end; i += 1) {
            chars[i] = '\0';
        }
    }

    public static ArrayList parseBlocks(String text) {
        List lines;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(text, "text");
        ArrayList blocks = new ArrayList();

        // Split the text into lines.
        String[] delimiters = {"\n"};
        int lineStart = 0;
        String delimiter = delimiters[0];

        if (delimiter.length() == 0) {
            List delimiterList = Arrays.asList(delimiters);
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(delimiterList, "asList(...)");
            lines = StringsKt.split(text, delimiters, false, 0);
        } else {
            lines = StringsKt.split(text, new String[]{delimiter}, false, 0);
        }

        // Patterns are tried in the order rule, task, bullet, header, and the first match wins; '-
        // - -' therefore becomes a rule although the bullet pattern also fits.
        for (String line : (List<String>) lines) {
            MarkdownBlock block;

            if (horizontalRulePattern.matches(line)) {
                TextRange range = new TextRange(lineStart, line.length() + lineStart);

                block = new RuleBlock(range);
            } else {
                MatchResult task = taskPattern.find(line, 0);
                if (task != null) {
                    boolean checked = StringsKt.equals(task.getGroupValues().get(2), "x", true);
                    // For '  - [x] done' at offset 0 the indent is 2, the marker is 4 to 7
                    // covering '[x]' and the content is 8 to 12.
                    TextRange marker = new TextRange(task.getGroupValues().get(1).length() + lineStart + 2, task.getGroupValues().get(1).length() + lineStart + 2 + 3);
                    TextRange content = new TextRange(task.getGroupValues().get(1).length() + lineStart + 6, line.length() + lineStart);

                    block = new CheckboxBlock(checked, marker, content);
                } else {
                    MatchResult bullet = bulletPattern.find(line, 0);
                    if (bullet != null) {
                        int prefix = bullet.getGroupValues().get(1).length();
                        TextRange marker = new TextRange(lineStart + prefix, (lineStart + prefix) + 2);

                        block = new BulletBlock(marker);
                    } else {
                        MatchResult entry = headerPattern.find(line, 0);
                        if (entry != null) {
                            int len = entry.getGroupValues().get(1).length();
                            // For '## Title' at offset 10: level 2, marker 10 to 13 covers '## ',
                            // content 13 to 18.
                            TextRange marker = new TextRange(lineStart, (lineStart + len) + 1);
                            TextRange content = new TextRange((lineStart + len) + 1, line.length() + lineStart);

                            block = new HeaderBlock(len, marker, content);
                        } else {
                            block = null;
                        }
                    }
                }
            }
            if (block != null) {
                blocks.add(block);
            }

            // The extra 1 is the '\n' removed by the split, keeping lineStart aligned with text.
            lineStart += line.length() + 1;
        }

        // Masking only replaces characters, so offsets in this copy equal offsets in text.
        char[] marked = text.toCharArray();
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(marked, "toCharArray(...)");

        ArrayList bullets = new ArrayList();

        for (Object element : blocks) {
            if (element instanceof BulletBlock) {
                bullets.add(element);
            }
        }

        // Only the bullet sign is blanked, so a '*' bullet cannot later open italic, while the
        // rest of the line stays open to inline matches.
        for (BulletBlock bulletBlock : (ArrayList<BulletBlock>) bullets) {
            int i = bulletBlock.markerRange.start;

            maskRange(marked, i, i + 1);
        }

        ArrayList rules = new ArrayList();

        for (Object element : blocks) {
            if (element instanceof RuleBlock) {
                rules.add(element);
            }
        }

        for (RuleBlock ruleBlock : (ArrayList<RuleBlock>) rules) {
            maskRange(marked, ruleBlock.range.start, ruleBlock.range.end);
        }

        // Escapes run first; both the backslash and the escaped character are blanked, so '\*'
        // cannot open emphasis, while the span records only the backslash.
        List escapeMatches = findMatches(marked, escapePattern);

        for (Object element : escapeMatches) {
            MatchResult escapeMatch = (MatchResult) element;
            int start = escapeMatch.getRange().getFirst();

            EscapeSpan escapeSpan = new EscapeSpan(new TextRange(start, start + 1));

            blocks.add(escapeSpan);
            maskRange(marked, escapeMatch.getRange().getFirst(), escapeMatch.getRange().getLast() + 1);
        }

        // Code spans are blanked entirely, so nothing inside backticks is linked, tagged or
        // styled.
        List codeMatches = findMatches(marked, codePattern);

        for (Object element : codeMatches) {
            MatchResult codeMatch = (MatchResult) element;

            InlineStyleSpan codeSpan = createInlineSpan(InlineStyle.CODE, codeMatch);

            blocks.add(codeSpan);
            maskRange(marked, codeMatch.getRange().getFirst(), codeMatch.getRange().getLast() + 1);
        }

        List linkMatches = findMatches(marked, linkPattern);

        for (Object element : linkMatches) {
            MatchResult linkMatch = (MatchResult) element;
            MatchGroup label = linkMatch.getGroups().get(1);
            kotlin.jvm.internal.Intrinsics.checkNotNull(label);

            String url = linkMatch.getGroupValues().get(2);
            kotlin.ranges.IntRange labelRange = label.getRange();
            TextRange openMarker = new TextRange(linkMatch.getRange().getFirst(), labelRange.getFirst());
            TextRange content = new TextRange(labelRange.getFirst(), labelRange.getLast() + 1);
            TextRange closeMarker = new TextRange(labelRange.getLast() + 1, linkMatch.getRange().getLast() + 1);
            LinkBlock linkBlock = new LinkBlock(url, openMarker, content, closeMarker);

            blocks.add(linkBlock);
            // Only '[' and the '](url)' part are blanked; the label stays so emphasis inside it
            // can still match.
            maskRange(marked, linkMatch.getRange().getFirst(), labelRange.getFirst());
            maskRange(marked, labelRange.getLast() + 1, linkMatch.getRange().getLast() + 1);
        }

        // Bare links with a scheme, then email addresses, then phone numbers; the url stored for
        // each match comes from the LinkUrlFunction paired with its pattern, applied to the
        // matched text.
        Pair[] autoLinkRules = new Pair[3];
        autoLinkRules[0] = new Pair(urlPattern, new LinkUrlFunction(16));
        autoLinkRules[1] = new Pair(emailPattern, new LinkUrlFunction(17));
        autoLinkRules[2] = new Pair(phonePattern, new LinkUrlFunction(18));

        for (Pair rule : (List<Pair>) CollectionsKt.listOf(autoLinkRules)) {
            Regex pattern = (Regex) rule.getFirst();
            Function1 normalizeUrl = (Function1) rule.getSecond();

            // Running URLs first and blanking whole matches keeps the email pattern off the
            // address inside a 'mailto:' link.
            for (MatchResult match : (List<MatchResult>) findMatches(marked, pattern)) {
                int end = match.getRange().getLast() + 1;
                String matched = match.getValue();
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(matched, "group(...)");
                String url = (String) normalizeUrl.invoke(matched);
                LinkBlock span = new LinkBlock(url, new TextRange(match.getRange().getFirst(), match.getRange().getFirst()), new TextRange(match.getRange().getFirst(), end), new TextRange(end, end));

                blocks.add(span);
                maskRange(marked, match.getRange().getFirst(), end);
            }
        }

        // Tags come after links, so a '#' in a URL or the '@' of an email, both already blanked,
        // cannot start a tag.
        List tagMatches = findMatches(marked, hashtagPattern);

        for (Object element : tagMatches) {
            MatchResult matchResult = (MatchResult) element;
            int start = matchResult.getRange().getFirst();

            TagSpan tagSpan = new TagSpan(new TextRange(start, matchResult.getRange().getLast() + 1));

            blocks.add(tagSpan);
            maskRange(marked, matchResult.getRange().getFirst(), matchResult.getRange().getLast() + 1);
        }

        for (Object element : inlineStyleRules) {
            Pair rule = (Pair) element;
            InlineStyle style = (InlineStyle) rule.getFirst();

            // Only the markers are blanked, so '**_x_**' yields bold and then italic over the same
            // 'x'.
            for (MatchResult match : (List<MatchResult>) findMatches(marked, (Regex) rule.getSecond())) {
                InlineStyleSpan span = createInlineSpan(style, match);

                blocks.add(span);
                maskRange(marked, span.openMarker.start, span.openMarker.end);
                maskRange(marked, span.closeMarker.start, span.closeMarker.end);
            }
        }

        return blocks;
    }

    /**
     * Splits a match around capture group 1: the open marker runs from match start to the group,
     * the content is the group, and the close marker runs to match end; '**hi**' at 0 gives 0 to
     * 2, 2 to 4 and 4 to 6.
     */
    public static InlineStyleSpan createInlineSpan(InlineStyle inlineStyle, MatchResult match) {
        MatchGroup content = match.getGroups().get(1);
        kotlin.jvm.internal.Intrinsics.checkNotNull(content);

        int contentStart = content.getRange().getFirst();
        int contentEnd = content.getRange().getLast() + 1;
        return new InlineStyleSpan(inlineStyle, new TextRange(match.getRange().getFirst(), contentStart),
                new TextRange(contentStart, contentEnd), new TextRange(contentEnd, match.getRange().getLast() + 1));
    }

    /**
     * Boundary rule for '_' and '__': the opener may not follow a letter, digit or '_', the
     * content may not start or end with whitespace, and the closer may not precede a word
     * character, so 'snake_case_name' stays plain.
     */
    public static Regex delimitedPattern(String delimiter) {
        return new Regex("(?<![\\p{L}\\p{N}_])" + delimiter + "(?!\\s)([^\\n]+?)(?<!\\s)" + delimiter + "(?![\\p{L}\\p{N}_])");
    }

    /**
     * new String copies the array, so masking done while one rule's matches are processed affects
     * only later patterns, not that rule's own matches.
     */
    public static final List findMatches(char[] chars, Regex regex) {
        String str = new String(chars);

        return SequencesKt.toList(regex.findAll(str, 0));
    }
}
