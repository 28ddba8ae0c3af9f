/*
 * An editable markdown field that takes over some touch gestures. On ACTION_DOWN it records the
 * start point and whether the press landed on a checkbox or link span. A move past the touch slop
 * while unfocused turns off span handling for that gesture. On ACTION_UP, a tap on a checkbox
 * toggles its mark, a tap on a link (only while unfocused) opens it, and a tap that focuses the
 * field moves the caret to the tap point. Once a span is handled, a synthetic cancel goes to the
 * superclass so it does not also treat the tap as a click. When onPinch is set, gestures with more
 * than one finger go to the scale detector instead.
 */
package app.jalvera.ui;

import app.jalvera.settings.PinchListener;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.Layout;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewConfiguration;

import androidx.appcompat.widget.AppCompatEditText;

import app.markdown.CheckboxSpan;
import app.markdown.LinkSpan;

import kotlin.ranges.RangesKt;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;

public final class MarkdownEditText extends AppCompatEditText {
    /**
     * The position of the last ACTION_DOWN, used to measure how far the finger has moved for the
     * slop check.
     */
    public float downX;
    public float downY;

    /**
     * Once set, the ACTION_UP of the same gesture neither toggles checkboxes nor opens links.
     */
    public boolean movedBeyondSlop;
    /**
     * Set on each ACTION_DOWN and read by performLongClick to suppress the long press on spans.
     */
    public boolean pressedOnSpan;
    /**
     * Cleared on each ACTION_DOWN and set once a second pointer appears. While it is set, every
     * event of the gesture is consumed.
     */
    public boolean pinching;

    public final int touchSlop;
    public final ScaleGestureDetector scaleDetector;
    public float scaleFactor = 1.0f;
    /**
     * While this is null, no event reaches the scale detector and pinch handling is skipped.
     */
    public Function2 onPinch;

    public MarkdownEditText(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.editTextStyle);

        Intrinsics.checkNotNullParameter(context, "context");

        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        scaleDetector = new ScaleGestureDetector(context, new PinchListener(this));
    }

    /**
     * Sends a cancel copy of the event to the superclass only, which resets the superclass's press
     * state without running this class's handling again. The copy is recycled, and the caller's
     * event is left unchanged.
     */
    public final void cancelTouch(MotionEvent motionEvent) {
        MotionEvent cancelEvent = MotionEvent.obtain(motionEvent);
        cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
        super.onTouchEvent(cancelEvent);
        cancelEvent.recycle();
    }

    /**
     * Converts the touch into layout coordinates by removing the padding and adding the scroll,
     * then finds the line nearest to y. Only checkbox spans on that line are tested, and the first
     * one whose widened horizontal range contains x is returned.
     */
    public final CheckboxSpan findCheckboxAt(MotionEvent motionEvent) {
        CharSequence text = getText();
        if (!(text instanceof Spanned)) return null;

        Layout layout = getLayout();
        if (layout == null) return null;

        float x = motionEvent.getX() - getTotalPaddingLeft() + getScrollX();
        float y = motionEvent.getY() - getTotalPaddingTop() + getScrollY();
        int line = layout.getLineForVertical((int) y);

        CheckboxSpan[] spans = ((Spanned) text).getSpans(layout.getLineStart(line), layout.getLineEnd(line), CheckboxSpan.class);
        Intrinsics.checkNotNullExpressionValue(spans, "getSpans(...)");
        for (CheckboxSpan span : spans) {
            float left = layout.getPrimaryHorizontal(((Spanned) text).getSpanStart(span));
            float right = layout.getPrimaryHorizontal(((Spanned) text).getSpanEnd(span));
            // Accept taps up to half the checkbox width outside of it
            float hitSlop = (right - left) / 2;

            // For example, a span drawn from 40 to 60 has a hitSlop of 10, so any x from 30 to 70
            // counts as a hit.
            if (x <= right + hitSlop && left - hitSlop <= x)
                return span;
        }

        return null;
    }

    /**
     * Returns null while the field is focused, so taps during editing place the caret rather than
     * opening links.
     */
    public final LinkSpan findLinkAt(MotionEvent motionEvent) {
        if (isFocused())
            return null;

        CharSequence text = getText();
        if (!(text instanceof Spanned)) return null;

        Layout layout = getLayout();
        if (layout == null) return null;

        int offset = offsetForPosition(layout, motionEvent.getX(), motionEvent.getY());
        LinkSpan[] spans = ((Spanned) text).getSpans(offset, offset, LinkSpan.class);
        Intrinsics.checkNotNullExpressionValue(spans, "getSpans(...)");
        for (LinkSpan span : spans) {
            // getSpans can return a link that ends exactly at the offset, so the range is treated
            // as half-open. A link covering 5 to 10 matches offsets 5 through 9 but not 10.
            if (((Spanned) text).getSpanStart(span) <= offset && offset < ((Spanned) text).getSpanEnd(span))
                return span;
        }

        return null;
    }

    /**
     * Uses the same padding and scroll conversion as findCheckboxAt, then returns the character
     * offset closest to x on the line nearest to y.
     */
    public final int offsetForPosition(Layout layout, float x, float y) {
        int adjustedX = (int) (x - getTotalPaddingLeft() + getScrollX());
        int adjustedY = (int) (y - getTotalPaddingTop() + getScrollY());
        return layout.getOffsetForHorizontal(layout.getLineForVertical(adjustedY), adjustedX);
    }

    public final Function2 getOnPinch() {
        return onPinch;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent motionEvent) {
        Intrinsics.checkNotNullParameter(motionEvent, "event");

        if (onPinch != null) {
            // The detector receives every event, including the down event, so it can follow the
            // whole gesture.
            scaleDetector.onTouchEvent(motionEvent);

            if (motionEvent.getActionMasked() == MotionEvent.ACTION_DOWN)
                pinching = false;

            // A second finger turns the gesture into a pinch; cancel the ongoing touch
            if (!pinching && motionEvent.getPointerCount() > 1) {
                pinching = true;
                // The ongoing single-finger touch is cancelled only once, when the second pointer
                // first appears.
                cancelTouch(motionEvent);
            }

            if (pinching) return true;
        }

        if (motionEvent.getActionMasked() == MotionEvent.ACTION_DOWN) {
            pressedOnSpan = findCheckboxAt(motionEvent) != null || findLinkAt(motionEvent) != null;

            movedBeyondSlop = false;
            downX = motionEvent.getX();
            downY = motionEvent.getY();
        }

        // The movement check runs only while unfocused, so a focused field keeps its normal drag
        // and selection behaviour. The cancel is sent only once per gesture.
        if (motionEvent.getActionMasked() == MotionEvent.ACTION_MOVE && !isFocused()
                && !movedBeyondSlop && Math.hypot(motionEvent.getX() - downX, motionEvent.getY() - downY) > touchSlop) {
            movedBeyondSlop = true;
            cancelTouch(motionEvent);
        }

        if (motionEvent.getAction() == MotionEvent.ACTION_UP && !movedBeyondSlop) {
            CheckboxSpan span = findCheckboxAt(motionEvent);
            if (span != null) {
                Editable text = getText();
                Intrinsics.checkNotNull(text);
                int start = text.getSpanStart(span);
                // Toggle the character between the checkbox brackets
                text.replace(start + 1, start + 2, span.checked ? " " : "x");
                cancelTouch(motionEvent);
                return true;
            }

            LinkSpan linkSpan = findLinkAt(motionEvent);
            if (linkSpan != null) {
                String url = linkSpan.url;
                Intrinsics.checkNotNullParameter(url, "<this>");

                if (url.startsWith("intent:")) {
                    try {
                        // An intent: link is parsed into an Intent. Its selector and data are
                        // cleared, and setFlags replaces any flags from the URI with
                        // FLAG_ACTIVITY_NEW_TASK only. Any failure while parsing or launching is
                        // ignored.
                        Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        intent.setSelector(null);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setData(null);

                        // Only launch activities that belong to other apps
                        ComponentName component = intent.resolveActivity(getContext().getPackageManager());
                        // The intent is started only if it resolves to an activity whose package
                        // differs from this app's own package.
                        if (component != null) {
                            String packageName = component.getPackageName();
                            if (packageName != null && !packageName.equals(getContext().getPackageName()))
                                getContext().startActivity(intent);
                        }
                    }
                    catch (Exception ignored) {
                    }
                }
                else {
                    Uri uri = Uri.parse(url);
                    if (uri.getScheme() == null) uri = Uri.parse("https://" + url);

                    try {
                        Context context = getContext();
                        String scheme = uri.getScheme();
                        Intent intent;

                        // A tel: link opens the dialer rather than placing a call, and a mailto:
                        // link opens a compose screen. Every other scheme is viewed with the
                        // BROWSABLE category. Only ActivityNotFoundException is caught here.
                        if (scheme != null) switch (scheme) {
                            case "tel":
                                intent = new Intent(Intent.ACTION_DIAL, uri);
                                break;
                            case "mailto":
                                intent = new Intent(Intent.ACTION_SENDTO, uri);
                                break;
                            default:
                                intent = new Intent(Intent.ACTION_VIEW, uri).addCategory(Intent.CATEGORY_BROWSABLE);
                                Intrinsics.checkNotNullExpressionValue(intent, "addCategory(...)");
                                break;
                        }
                        else {
                            intent = new Intent(Intent.ACTION_VIEW, uri).addCategory(Intent.CATEGORY_BROWSABLE);
                            Intrinsics.checkNotNullExpressionValue(intent, "addCategory(...)");
                        }
                        context.startActivity(intent);
                    }
                    catch (ActivityNotFoundException ignored) {
                    }
                }

                // After a link is opened, the superclass is cancelled, so the tap neither focuses
                // the field nor moves the caret.
                cancelTouch(motionEvent);
                return true;
            }
        }

        // When a tap focuses the field, place the caret where the user tapped
        if (motionEvent.getAction() == MotionEvent.ACTION_UP && !isFocused()) {
            Layout layout = getLayout();
            // The tap offset is worked out before super.onTouchEvent, which may focus the field
            // and position the caret itself.
            Integer offset = layout == null ? null : offsetForPosition(layout, motionEvent.getX(), motionEvent.getY());
            boolean result = super.onTouchEvent(motionEvent);

            // The caret is moved only when the field has just gained focus and the selection is
            // collapsed, so a range the superclass selected is left alone.
            if (offset != null && isFocused() && getSelectionStart() == getSelectionEnd()) {
                setSelection(RangesKt.coerceIn(offset.intValue(), 0, length()));
            }

            return result;
        }

        return super.onTouchEvent(motionEvent);
    }

    @Override
    public final boolean performLongClick() {
        // Returning true without calling super blocks the long-press menu and selection when the
        // press began on a checkbox or link.
        return pressedOnSpan || super.performLongClick();
    }

    public final void setOnPinch(Function2 onPinch) {
        this.onPinch = onPinch;
    }
}
