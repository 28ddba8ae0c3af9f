/*
 * Turns note text into a flat list of MarkdownBlock records whose ranges are character offsets
 * into that text. A line pass classifies each line as a horizontal rule, task checkbox, bullet or
 * header. An inline pass then works on a char copy, overwriting recognized markers with '\0' so
 * patterns run later no longer see them; this makes the order of escapes, code, bracket links,
 * auto-links, tags and emphasis rules matter.
 */
package app.markdown;

import settings.LinkUrlFunction;
import app.jalvera.settings.ScaleOrFindFunction;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public abstract class MarkdownParser {
    public static final v1.g_2 bulletPattern;
    public static final v1.g_2 codePattern;
    public static final v1.g_2 emailPattern;
    public static final v1.g_2 escapePattern;
    public static final v1.g_2 hashtagPattern;
    /**
     * Style and pattern pairs; the array order puts the double-delimiter bold, strike and
     * highlight rules ahead of the single '*' and '_' italic rules, so '**a**' is bold rather than
     * italic around '*a*'.
     */
    public static final List inlineStyleRules;
    public static final v1.g_2 linkPattern;
    public static final v1.g_2 phonePattern;
    public static final v1.g_2 taskPattern;
    /**
     * Group 1 is the one to six hashes, so its length is the header level; a space must follow
     * them.
     */
    public static final v1.g_2 headerPattern = new v1.g_2("^(#{1,6}) (.*)$");
    /**
     * Up to three leading spaces, then three or more of one character from '-', '*' or '_', with
     * spaces allowed between; '* * *' matches, '-*-' does not.
     */
    public static final v1.g_2 horizontalRulePattern = new v1.g_2("^ {0,3}([-*_])(?: *\\1){2,} *$");
    /**
     * The final character class excludes trailing punctuation such as '.', ',' or '!', so a URL
     * ending a sentence leaves the period out.
     */
    public static final v1.g_2 urlPattern = new v1.g_2("(?:https?://|tel:|mailto:)[^\\s<>()\\[\\]]*[^\\s<>()\\[\\].,;:!?'\"*_~=]");

    static {
        v1.g_2 textRegex = new v1.g_2("^([ \\t]*)- \\[([ xX])] (.*)$");
        taskPattern = textRegex;
        v1.g_2 textRegex2 = new v1.g_2("^([ \\t]*)[-+*] (?!\\[[ xX]] ).*$");
        bulletPattern = textRegex2;
        escapePattern = new v1.g_2("\\\\[!-/:-@\\[-`{-~]");
        codePattern = new v1.g_2("`([^`\\n]+)`");
        linkPattern = new v1.g_2("\\[([^\\]\\n]+)]\\(([^)\\s]+)\\)");
        emailPattern = new v1.g_2("(?<![\\w.+-])[\\w.+-]+@[\\w-]+(?:\\.[\\w-]+)*\\.[A-Za-z]{2,}(?![\\w-])");
        phonePattern = new v1.g_2("(?<![\\w+])\\+\\d[\\d -]{5,}\\d(?!\\w)");
        // '#' or '@' followed by a letter or '_'; the lookbehind rejects a sign right after a
        // letter, digit, '_', '#', '@', '&' or '/', so 'a#b' and '##x' give no tag.
        hashtagPattern = new v1.g_2("(?<![\\p{L}\\p{N}_#@&/])[#@][\\p{L}_][\\p{L}\\p{N}_/-]*");
        b1.d[] rules = new b1.d[7];
        InlineStyle inlineStyle = InlineStyle.BOLD;
        v1.g_2 textRegex3 = new v1.g_2("\\*\\*([^\\n]+?)\\*\\*");
        rules[0] = new b1.d(inlineStyle, textRegex3);
        v1.g_2 textRegex4 = delimitedPattern("__");
        rules[1] = new b1.d(inlineStyle, textRegex4);
        InlineStyle inlineStyle2 = InlineStyle.STRIKE;
        v1.g_2 textRegex5 = new v1.g_2("~~([^\\n]+?)~~");
        rules[2] = new b1.d(inlineStyle2, textRegex5);
        InlineStyle inlineStyle3 = InlineStyle.HIGHLIGHT;
        v1.g_2 textRegex6 = new v1.g_2("==([^\\n]+?)==");
        rules[3] = new b1.d(inlineStyle3, textRegex6);
        InlineStyle inlineStyle4 = InlineStyle.ITALIC;
        v1.g_2 italicPattern = new v1.g_2("\\*([^\\n*]+?)\\*");
        rules[4] = new b1.d(inlineStyle4, italicPattern);
        v1.g_2 underscorePattern = delimitedPattern("_");
        rules[5] = new b1.d(inlineStyle4, underscorePattern);
        InlineStyle inlineStyle5 = InlineStyle.UNDERLINE;
        v1.g_2 underlinePattern = new v1.g_2("<u>([^\\n]+?)</u>", v1.h.IGNORE_CASE);
        rules[6] = new b1.d(inlineStyle5, underlinePattern);
        inlineStyleRules = c1.j_2.f0(rules);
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
            ScaleOrFindFunction findFunction = new ScaleOrFindFunction(1, delimiterList);

            l1.g_2 iter = new l1.g_2(text, findFunction);
            u1.k_2 sequence = new u1.k_2(iter);
            ArrayList lineList = new ArrayList(c1.k_2.h0(sequence, 10));
            lines = lineList;
            Iterator iterator = sequence.iterator();

            while (iterator.hasNext()) {
                s1.a_2 range = (s1.c_2) iterator.next();
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(range, "range");

                lineList.add(text.subSequence(range.a, range.b + 1).toString());
            }
        } else {
            lines = v1.i.c0(text, delimiter);
        }

        // Patterns are tried in the order rule, task, bullet, header, and the first match wins; '-
        // - -' therefore becomes a rule although the bullet pattern also fits.
        for (String line : (List<String>) lines) {
            MarkdownBlock block;

            if (horizontalRulePattern.d(line)) {
                TextRange textRange5 = new TextRange(lineStart, line.length() + lineStart);

                block = new RuleBlock(textRange5);
            } else {
                v1.e_2 task = v1.g_2.a(taskPattern, line);
                if (task != null) {
                    boolean checked = v1.q_2.O((String) ((c1.x_2) task.a()).get(2), "x", true);
                    // For '  - [x] done' at offset 0 the indent is 2, the marker is 4 to 7
                    // covering '[x]' and the content is 8 to 12.
                    TextRange textRange4 = new TextRange(((String) ((c1.x_2) task.a()).get(1)).length() + lineStart + 2, ((String) ((c1.x_2) task.a()).get(1)).length() + lineStart + 2 + 3);
                    TextRange textRange6 = new TextRange(((String) ((c1.x_2) task.a()).get(1)).length() + lineStart + 6, line.length() + lineStart);

                    block = new CheckboxBlock(checked, textRange4, textRange6);
                } else {
                    v1.e_2 bullet = v1.g_2.a(bulletPattern, line);
                    if (bullet != null) {
                        int prefix = ((String) ((c1.x_2) bullet.a()).get(1)).length();
                        TextRange textRange7 = new TextRange(lineStart + prefix, (lineStart + prefix) + 2);

                        block = new BulletBlock(textRange7);
                    } else {
                        v1.e_2 entry = v1.g_2.a(headerPattern, line);
                        if (entry != null) {
                            int len = ((String) ((c1.x_2) entry.a()).get(1)).length();
                            // For '## Title' at offset 10: level 2, marker 10 to 13 covers '## ',
                            // content 13 to 18.
                            TextRange textRange3 = new TextRange(lineStart, (lineStart + len) + 1);
                            TextRange textRange4 = new TextRange((lineStart + len) + 1, line.length() + lineStart);

                            block = new HeaderBlock(len, textRange3, textRange4);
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
            v1.e_2 escapeMatch = (v1.e_2) element;
            int start = escapeMatch.b().a;

            EscapeSpan escapeSpan = new EscapeSpan(new TextRange(start, start + 1));

            blocks.add(escapeSpan);
            maskRange(marked, escapeMatch.b().a, escapeMatch.b().b + 1);
        }

        // Code spans are blanked entirely, so nothing inside backticks is linked, tagged or
        // styled.
        List codeMatches = findMatches(marked, codePattern);

        for (Object element : codeMatches) {
            v1.e_2 codeMatch = (v1.e_2) element;

            InlineStyleSpan codeSpan = createInlineSpan(InlineStyle.CODE, codeMatch);

            blocks.add(codeSpan);
            maskRange(marked, codeMatch.b().a, codeMatch.b().b + 1);
        }

        List linkMatches = findMatches(marked, linkPattern);

        for (Object element : linkMatches) {
            v1.e_2 linkMatch = (v1.e_2) element;
            v1.c_2 label = linkMatch.c.b(1);
            kotlin.jvm.internal.Intrinsics.checkNotNull(label);

            String url = (String) ((c1.x_2) linkMatch.a()).get(2);
            s1.a_2 labelRange = label.b;
            TextRange openMarker = new TextRange(linkMatch.b().a, labelRange.a);
            TextRange content = new TextRange(labelRange.a, labelRange.b + 1);
            TextRange closeMarker = new TextRange(labelRange.b + 1, linkMatch.b().b + 1);
            LinkSpan2 linkSpan = new LinkSpan2(url, openMarker, content, closeMarker);

            blocks.add(linkSpan);
            // Only '[' and the '](url)' part are blanked; the label stays so emphasis inside it
            // can still match.
            maskRange(marked, linkMatch.b().a, labelRange.a);
            maskRange(marked, labelRange.b + 1, linkMatch.b().b + 1);
        }

        // Bare links with a scheme, then email addresses, then phone numbers; the url stored for
        // each match comes from the LinkUrlFunction paired with its pattern, applied to the
        // matched text.
        b1.d[] autoLinkRules = new b1.d[3];
        autoLinkRules[0] = new b1.d(urlPattern, new LinkUrlFunction(16));
        autoLinkRules[1] = new b1.d(emailPattern, new LinkUrlFunction(17));
        autoLinkRules[2] = new b1.d(phonePattern, new LinkUrlFunction(18));

        for (b1.d rule : (List<b1.d>) c1.j_2.f0(autoLinkRules)) {
            v1.g_2 pattern = (v1.g_2) rule.a;
            n1.l_2 normalizeUrl = (n1.l_2) rule.b;

            // Running URLs first and blanking whole matches keeps the email pattern off the
            // address inside a 'mailto:' link.
            for (v1.e_2 match : (List<v1.e_2>) findMatches(marked, pattern)) {
                int end = match.b().b + 1;
                String matched = match.a.group();
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(matched, "group(...)");
                String url = (String) normalizeUrl.f(matched);
                LinkSpan2 span = new LinkSpan2(url, new TextRange(match.b().a, match.b().a), new TextRange(match.b().a, end), new TextRange(end, end));

                blocks.add(span);
                maskRange(marked, match.b().a, end);
            }
        }

        // Tags come after links, so a '#' in a URL or the '@' of an email, both already blanked,
        // cannot start a tag.
        List tagMatches = findMatches(marked, hashtagPattern);

        for (Object element : tagMatches) {
            v1.e_2 matchResult = (v1.e_2) element;
            int start = matchResult.b().a;

            TagSpan tagSpan = new TagSpan(new TextRange(start, matchResult.b().b + 1));

            blocks.add(tagSpan);
            maskRange(marked, matchResult.b().a, matchResult.b().b + 1);
        }

        for (Object element : inlineStyleRules) {
            b1.d rule = (b1.d) element;
            InlineStyle style = (InlineStyle) rule.a;

            // Only the markers are blanked, so '**_x_**' yields bold and then italic over the same
            // 'x'.
            for (v1.e_2 match : (List<v1.e_2>) findMatches(marked, (v1.g_2) rule.b)) {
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
    public static InlineStyleSpan createInlineSpan(InlineStyle inlineStyle, v1.e_2 match) {
        v1.c_2 content = match.c.b(1);
        kotlin.jvm.internal.Intrinsics.checkNotNull(content);

        int contentStart = content.b.a;
        int contentEnd = content.b.b + 1;
        return new InlineStyleSpan(inlineStyle, new TextRange(match.b().a, contentStart),
                new TextRange(contentStart, contentEnd), new TextRange(contentEnd, match.b().b + 1));
    }

    /**
     * Boundary rule for '_' and '__': the opener may not follow a letter, digit or '_', the
     * content may not start or end with whitespace, and the closer may not precede a word
     * character, so 'snake_case_name' stays plain.
     */
    public static v1.g_2 delimitedPattern(String delimiter) {
        return new v1.g_2("(?<![\\p{L}\\p{N}_])" + delimiter + "(?!\\s)([^\\n]+?)(?<!\\s)" + delimiter + "(?![\\p{L}\\p{N}_])");
    }

    /**
     * new String copies the array, so masking done while one rule's matches are processed affects
     * only later patterns, not that rule's own matches.
     */
    public static final List findMatches(char[] chars, v1.g_2 regex) {
        String str = new String(chars);

        return u1.i.Q(v1.g_2.b(regex, str));
    }
}
