/*
 * Builds a context for a view under an overlay style read from that view's attributes, then layers
 * the view's own theme on top. The context comes back unchanged when no overlay is set or when the
 * same overlay is already applied.
 */
package app.theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import contexts.ThemedContext;

public abstract class ThemeOverlays {

    public static final int[] themeAttrs = {
            android.R.attr.theme,
            2130904141,
    };

    public static final int[] styleAttrs = {
            2130903783
    };

    /** Wraps the context in the overlay style unless it is missing or already applied. */
    public static Context createThemedContext(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray styleTypedArray = context.obtainStyledAttributes(
                attrs, styleAttrs, defStyleAttr, defStyleRes);
        int styleId = styleTypedArray.getResourceId(0, 0);
        styleTypedArray.recycle();

        boolean isValidStyle = context instanceof ThemedContext
                && ((ThemedContext) context).themeResId == styleId;

        // A styleId of 0 means nothing resolved; a ThemedContext that already carries styleId is
        // returned as is, so repeated calls do not nest wrappers.
        if (styleId == 0 || isValidStyle) {
            return context;
        }

        ThemedContext themedContext = new ThemedContext(context, styleId);

        TypedArray themeArray = context.obtainStyledAttributes(attrs, themeAttrs);
        int themeId = themeArray.getResourceId(0, 0);
        final int baseThemeId = themeArray.getResourceId(1, 0);
        themeArray.recycle();

        // Index 0 (android:theme) wins, and index 1 is used only when index 0 is unset: values 0
        // and X give X, while 0 and 0 apply no extra style.
        if (themeId == 0) {
            themeId = baseThemeId;
        }

        if (themeId != 0) {
            themedContext.getTheme().applyStyle(themeId, true);
        }

        return themedContext;
    }
}
