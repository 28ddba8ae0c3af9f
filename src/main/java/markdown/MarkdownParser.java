/*
 * Scans markdown text and returns a flat list of nodes whose ranges index into the whole input
 * string. The first pass splits on newlines and classifies each line as a checkbox, a bullet or a
 * heading, keeping a running offset. Two passes over the whole text follow. The first finds bold
 * spans. Bold matches are then blanked so the italic pass cannot reuse their asterisks. The result
 * is not sorted by position: line nodes come first, then bold, then italic.
 */
package markdown;

import b1.x_2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;

public abstract class MarkdownParser {

	/**
	 * A heading needs one to six "#" characters followed by a space. Seven "#" characters do not
	 * match, so such a line gets no node.
	 */
	public static final u1.g_2 headingRegex = new u1.g_2("^(#{1,6}) (.*)$");
	public static final u1.g_2 checkboxRegex = new u1.g_2("^- \\[([ x])] (.*)$");
	public static final u1.g_2 listItemRegex = new u1.g_2("^- (?!\\[[ x]] ).*$");
	/**
	 * The non-greedy body excludes newlines, so a bold span never crosses a line and stops at the
	 * first closing "**".
	 */
	public static final u1.g_2 boldRegex = new u1.g_2("\\*\\*([^\\n]+?)\\*\\*");
	/**
	 * Excludes "*" from the body, so "**" cannot be read as an empty italic.
	 */
	public static final u1.g_2 italicRegex = new u1.g_2("\\*([^\\n*]+?)\\*");

	public static ArrayList parse(String str) {
		List lines;

		ArrayList arrayList = new ArrayList();
		// The delimiter is a fixed "\n". A "\r" before it therefore stays at the end of each line
		// and is counted in the offsets.
		String[] delimiters = {"\n"};
		String delimiter = delimiters[0];
		if (delimiter.length() == 0) {
			List delimiterList = Arrays.asList(delimiters);
			z0.l_2 rangeFinder = new z0.l_2(2, delimiterList);
			k1.g_2 rangeSequence = new k1.g_2(str, rangeFinder);
			t1.h rangeIterable = new t1.h(rangeSequence);
			ArrayList parts = new ArrayList(b1.k_2.d0(rangeIterable, 10));
			lines = parts;
			Iterator it = rangeIterable.iterator();
			while (true) {
				u1.b_2 rangeIterator = (u1.b_2) it;
				if (!rangeIterator.hasNext()) {
					break;
				}
				r1.a_2 range = (r1.c_2) rangeIterator.next();
				parts.add(str.subSequence(range.a, range.b + 1).toString());
			}
		} else {
			int index = u1.o_2.V(str, delimiter, 0, false);
			if (index != -1) {
				ArrayList parts = new ArrayList(10);
				int start = 0;
				do {
					parts.add(str.subSequence(start, index).toString());
					start = delimiter.length() + index;
					index = u1.o_2.V(str, delimiter, start, false);
				} while (index != -1);
				parts.add(str.subSequence(start, str.length()).toString());
				lines = parts;
			} else {
				lines = S.q_2.J(str.toString());
			}
		}
		// Offset is where the current line starts in the full string, so each line-relative
		// position is shifted into whole-text coordinates.
		int offset = 0;
		Iterator lineIterator = lines.iterator();
		while (lineIterator.hasNext()) {
			String line = (String) lineIterator.next();
			// The checkbox pattern is tried first. The bullet pattern rejects "- [ ] " and "- [x]
			// " through its lookahead, so a task line is never also a bullet.
			Matcher matcher = checkboxRegex.a.matcher(line);
			MarkdownNode markdownNode = null;
			u1.e_2 checkboxMatch = matcher.find(0) ? new u1.e_2(matcher, line) : null;
			if (checkboxMatch != null) {
				if (checkboxMatch.d == null) {
					checkboxMatch.d = new x_2(1, checkboxMatch);
				}
				x_2 groupValues = checkboxMatch.d;
				n1.h.b(groupValues);
				// For "- [x] buy" at offset 10: the marker is (12,15), covering "[x]", and the
				// content runs from 16 to the line end, 19. The box is checked only when the
				// bracket holds "x".
				markdownNode = new CheckboxNode(n1.h.a(groupValues.get(1), "x"), new TextRange(offset + 2, offset + 5), new TextRange(offset + 6, line.length() + offset));
			} else if (listItemRegex.c(line)) {
				// The bullet range covers "- ", the first two characters of the line.
				markdownNode = new BulletNode(new TextRange(offset, offset + 2));
			} else {
				Matcher headingMatcher = headingRegex.a.matcher(line);
				u1.e_2 headingMatch = headingMatcher.find(0) ? new u1.e_2(headingMatcher, line) : null;
				if (headingMatch != null) {
					if (headingMatch.d == null) {
						headingMatch.d = new x_2(1, headingMatch);
					}
					x_2 headingGroups = headingMatch.d;
					n1.h.b(headingGroups);
					// For "## Title" at offset 0: level 2, marker (0,3) covering "## ", content
					// (3,8).
					int length = ((String) headingGroups.get(1)).length();
					int markerEnd = offset + length + 1;
					markdownNode = new HeaderNode(length, new TextRange(offset, markerEnd), new TextRange(markerEnd, line.length() + offset));
				}
			}
			if (markdownNode != null) {
				arrayList.add(markdownNode);
			}
			// Adds one for the newline removed by the split, keeping offsets aligned with the
			// original string.
			offset += line.length() + 1;
		}
		List boldMatches = t1.f_2.W(u1.g_2.a(boldRegex, str));
		Iterator boldIterator = boldMatches.iterator();
		while (boldIterator.hasNext()) {
			u1.e_2 boldMatch = (u1.e_2) boldIterator.next();
			u1.c_2 contentGroup = boldMatch.c.b(1);
			n1.h.b(contentGroup);
			// For "a **b** *c*" the bold match spans indices 2 to 6. That gives open (2,4),
			// content (4,5) and close (5,7), so ends are exclusive.
			arrayList.add(new BoldNode(new TextRange(boldMatch.a().a, boldMatch.a().a + 2), new TextRange(contentGroup.b.a, contentGroup.b.b + 1), new TextRange(boldMatch.a().b - 1, boldMatch.a().b + 1)));
		}
		// Blank out bold matches so the italic pattern does not match their markers.
		char[] charArray = str.toCharArray();
		// Each matched index is zeroed from first to last inclusive. The string keeps its length,
		// so italic positions still index the original text.
		Iterator blankIterator = boldMatches.iterator();
		while (blankIterator.hasNext()) {
			r1.a_2 range = ((u1.e_2) blankIterator.next()).a();
			int first = range.a;
			int last = range.b;
			if (first <= last) {
				while (true) {
					charArray[first] = 0;
					if (first == last) {
						break;
					} else {
						first++;
					}
				}
			}
		}
		// In the example, indices 2 to 6 are now zero characters, so only "*c*" at 8 to 10 can
		// match.
		k1.g_2 italicMatches = u1.g_2.a(italicRegex, new String(charArray));
		t1.c_2 italicIterator = new t1.c_2(italicMatches);
		while (italicIterator.hasNext()) {
			u1.e_2 italicMatch = (u1.e_2) italicIterator.next();
			u1.c_2 contentGroup = italicMatch.c.b(1);
			n1.h.b(contentGroup);
			// For "*c*" at 8: open (8,9), content (9,10), close (10,11).
			arrayList.add(new ItalicNode(new TextRange(italicMatch.a().a, italicMatch.a().a + 1), new TextRange(contentGroup.b.a, contentGroup.b.b + 1), new TextRange(italicMatch.a().b, italicMatch.a().b + 1)));
		}
		return arrayList;
	}
}
