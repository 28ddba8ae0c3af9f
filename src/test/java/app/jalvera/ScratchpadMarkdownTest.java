/*
 * Exercises the scratchpad's live markdown handling on the home screen: spans applied as text is
 * typed, list continuation on Enter, toolbar formatting actions, taps on checkboxes and links, and
 * the parser's handling of escapes, links and emphasis. Each test starts the launcher fresh and
 * types through the Editable at the selection end, one character at a time, so text watchers see
 * each keystroke as they would from a user. Native graphics mode gives real text layout, which the
 * tap helper uses to find the pixel position of an offset.
 */
package app.jalvera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.text.Layout;
import android.view.MotionEvent;
import android.view.ViewGroup;


import java.util.List;

import app.jalvera.data.PreferencesStore;
import app.jalvera.ui.HomeFragment;
import app.jalvera.ui.MarkdownEditText;
import app.markdown.CheckboxSpan;
import app.markdown.FormatAction;
import app.markdown.InlineStyle;
import app.markdown.InlineStyleSpan;
import app.markdown.LinkSpan;
import app.markdown.LinkBlock;
import app.markdown.MarkdownParser;
import app.markdown.TextStyleSpan;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScratchpadMarkdownTest extends LauncherTestBase {
    private MarkdownEditText scratchpad;
    private HomeFragment home;

    @Before
    public void startHome() {
        home = (HomeFragment) current(start().get());
        scratchpad = home.binding.scratchpad;
    }

    private void type(String typed) {
        for (char c : typed.toCharArray()) {
            // The selection is a point span, so text inserted at it pushes it forward and the
            // characters land in order.
            scratchpad.getText().insert(scratchpad.getSelectionEnd(), String.valueOf(c));
        }
    }

    private <T> T spanAt(int offset, Class<T> kind) {
        // Looks for spans covering the character at offset and returns the first one, or null.
        T[] spans = scratchpad.getText().getSpans(offset, offset + 1, kind);
        return spans.length == 0 ? null : spans[0];
    }

    @Test
    public void typedMarkdownIsStyledAndSaved() {
        type("a **bold** [site](example.com) - [ ] x");
        // Offset 4 is the "b" inside the asterisks.
        TextStyleSpan bold = spanAt(4, TextStyleSpan.class);
        assertEquals(Typeface.BOLD, bold.getStyle());
        // Offset 12 is the "s" of "site"; the url is kept without a scheme.
        assertEquals("example.com", spanAt(12, LinkSpan.class).url);
        scratchpad.getText().clear();
        type("- [ ] eggs");
        // Offset 2 is the opening bracket of the checkbox.
        assertTrue(spanAt(2, CheckboxSpan.class) != null);
        assertEquals("- [ ] eggs", new PreferencesStore(context).getScratchpad());
    }

    @Test
    public void enterContinuesAListAndEndsItOnAnEmptyItem() {
        type("- [x] milk\n");
        // Enter after a ticked item continues the list with an unticked box.
        assertEquals("- [x] milk\n- [ ] ", scratchpad.getText().toString());
        type("\n");
        // Enter on an empty item removes its prefix, which ends the list.
        assertEquals("- [x] milk\n", scratchpad.getText().toString());
        type("  * tea\n");
        // A bullet is continued with the same indent and marker.
        assertEquals("- [x] milk\n  * tea\n  * ", scratchpad.getText().toString());
    }

    @Test
    public void toolbarActionsWrapTheSelectionAndToggleLinePrefixes() {
        ViewGroup actions = (ViewGroup) home.binding.formatToolbar.getChildAt(0);
        // The format buttons are the row's last children, in enum order, after any other children.
        int first = actions.getChildCount() - FormatAction.values().length;
        type("say hi");
        // Selects "hi", offsets 4 to 6.
        scratchpad.setSelection(4, 6);
        actions.getChildAt(first + FormatAction.BOLD.ordinal()).performClick();
        assertEquals("say **hi**", scratchpad.getText().toString());
        actions.getChildAt(first + FormatAction.BOLD.ordinal()).performClick();
        // Applying bold again to text that is already bold removes the markers.
        assertEquals("say hi", scratchpad.getText().toString());
        actions.getChildAt(first + FormatAction.CHECKBOX.ordinal()).performClick();
        assertEquals("- [ ] say hi", scratchpad.getText().toString());
        actions.getChildAt(first + FormatAction.HEADING.ordinal()).performClick();
        // A heading replaces the checkbox prefix instead of adding to it.
        assertEquals("# say hi", scratchpad.getText().toString());
        actions.getChildAt(first + FormatAction.LINK.ordinal()).performClick();
        assertEquals("# say hi[]()", scratchpad.getText().toString());
        // Offset 11 falls between "(" and ")", ready for the url.
        assertEquals(11, scratchpad.getSelectionStart());
    }

    private void tap(int offset) {
        scratchpad.measure(1000, 1000);
        // A fixed 1000 by 1000 px layout gives the scratchpad a real Layout to measure against.
        scratchpad.layout(0, 0, 1000, 1000);
        Layout layout = scratchpad.getLayout();
        float x = scratchpad.getTotalPaddingLeft() + layout.getPrimaryHorizontal(offset);
        // Five pixels above the first line's baseline falls inside that line's glyphs.
        float y = scratchpad.getTotalPaddingTop() + layout.getLineBaseline(0) - 5;
        long now = SystemClock.uptimeMillis();
        // onTouchEvent is called directly, with no dispatch through parent views.
        scratchpad.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        scratchpad.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void tappingACheckboxTicksItAndSaves() {
        type("- [ ] eggs");
        // Offset 3 is the space inside "[ ]".
        tap(3);
        assertEquals("- [x] eggs", new PreferencesStore(context).getScratchpad());
    }

    @Test
    public void tappingALinkOpensIt() {
        type("see [site](example.org) or mail a@b.org");
        // The tap is made with the scratchpad unfocused.
        scratchpad.clearFocus();
        // Offset 6 is the "i" of "site".
        tap(6);
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://example.org", opened.getDataString());
    }

    @Test
    public void parserRulesOrderEscapesLinksAndEmphasis() {
        List<?> escaped = MarkdownParser.parseBlocks("\\*not* **b**");
        // The escaped asterisk keeps "*not*" from being emphasised, so bold is the only inline
        // style.
        assertEquals(1, escaped.stream().filter(b -> b instanceof InlineStyleSpan).count());
        assertTrue(escaped.stream().anyMatch(b -> b instanceof InlineStyleSpan && ((InlineStyleSpan) b).style == InlineStyle.BOLD));
        List<?> links = MarkdownParser.parseBlocks("mail a@b.org, call +49 170 1234-567, see https://x.org/p.");
        // The address takes offsets 5 to 12, with zero-width ranges at both ends since plain text
        // has no brackets around it.
        assertTrue(links.contains(new LinkBlock("mailto:a@b.org", new app.markdown.TextRange(5, 5), new app.markdown.TextRange(5, 12), new app.markdown.TextRange(12, 12))));
        // The spaces and the hyphen are stripped from the number, and the leading + is kept.
        assertTrue(links.stream().anyMatch(b -> b instanceof LinkBlock && ((LinkBlock) b).url.equals("tel:+491701234567")));
        // The trailing full stop is left out of the url.
        assertTrue(links.stream().anyMatch(b -> b instanceof LinkBlock && ((LinkBlock) b).url.equals("https://x.org/p")));
    }
}
