/*
 * Two-argument callback with two unrelated jobs, picked by mode. Mode 0 treats owner as the home
 * fragment and applies a pinch factor to the stored scratchpad text scale, either as a live
 * preview or persisted. Other modes treat owner as a list of delimiter strings and search a text
 * from a start index for the nearest delimiter. That search returns the match position and the
 * delimiter's length as a pair, or null.
 */
package app.jalvera.settings;

import android.content.SharedPreferences;

import app.jalvera.ui.HomeFragment;

import app.jalvera.data.PreferencesStore;

import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

public final class ScaleOrFindFunction implements kotlin.jvm.functions.Function2 {

    public final int mode;
    public final Object owner;

    public ScaleOrFindFunction(int mode, Object owner) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.mode) {
            case 0:
                // The arguments are unboxed here, so both must be non-null; an owner of the wrong
                // type for the mode fails at the cast inside apply.
                return apply((Float) obj, (Boolean) obj2);

            default:
                return apply((CharSequence) obj, (Integer) obj2);
        }
    }

    // Finds the first delimiter at or after startIndex; returns (index, delimiter length) or null.
    private kotlin.Pair apply(CharSequence text, int startIndex) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(text, "$this$DelimitedRangesSequence");
        List delimiters = (List) this.owner;
        kotlin.Pair found = null;
        // A single delimiter takes a direct search from startIndex; an empty list or two or more
        // delimiters take the position-by-position scan below, where an empty list finds nothing
        // and yields null.
        if (delimiters.size() == 1) {
            int size = delimiters.size();
            if (size == 0) {
                throw new NoSuchElementException("List is empty.");
            } else if (size == 1) {
                String delimiter = (String) delimiters.get(0);
                int position = kotlin.text.StringsKt.indexOf(text, delimiter, startIndex, false);
                // A negative position means no match and leaves found null.
                if (position >= 0) {
                    found = new kotlin.Pair(Integer.valueOf(position), delimiter);
                }
            } else {
                throw new IllegalArgumentException("List has more than one element.");
            }
        } else {
            int index;
            // A negative start is treated as 0.
            if (startIndex < 0) {
                index = 0;
            } else {
                index = startIndex;
            }
            boolean isString = text instanceof String;
            int last = text.length();
            // String and other CharSequence inputs run the same scan and differ only in the
            // region-match helper used.
            if (isString) {
                if (index <= last) {
                    while (true) {
                        Object match = null;
                        Iterator iterator = delimiters.iterator();
                        while (true) {
                            if (!iterator.hasNext()) {
                                break;
                            }
                            Object candidate = iterator.next();
                            String delimiter = (String) candidate;
                            // Delimiters are tried in list order and the first one matching at
                            // this index wins, so with ["*", "**"] at "**x" the shorter one is
                            // reported. Example: text "a,b;c" with [";", ","] from 0 finds nothing
                            // at 0 and "," at 1.
                            if (((String) text).regionMatches(index, delimiter, 0, delimiter.length())) {
                                match = candidate;
                                break;
                            }
                        }
                        String matched = (String) match;
                        if (matched != null) {
                            found = new kotlin.Pair(Integer.valueOf(index), matched);
                            break;
                        }
                        if (index == last) {
                            break;
                        }
                        // The lowest matching position wins over list order: a later delimiter at
                        // a lower index beats an earlier one further on.
                        index++;
                    }
                }
            } else if (index <= last) {
                while (true) {
                    Object match = null;
                    Iterator iterator = delimiters.iterator();
                    while (true) {
                        if (!iterator.hasNext()) {
                            break;
                        }
                        Object candidate = iterator.next();
                        String delimiter = (String) candidate;
                        if (kotlin.text.StringsKt.regionMatches(delimiter, 0, text, index, delimiter.length(), false)) {
                            match = candidate;
                            break;
                        }
                    }
                    String matched = (String) match;
                    if (matched != null) {
                        found = new kotlin.Pair(Integer.valueOf(index), matched);
                        break;
                    }
                    if (index == last) {
                        break;
                    }
                    index++;
                }
            }
        }
        if (found != null) {
            // The returned pair holds the match index and the delimiter's length, not the
            // delimiter itself; "," found at 1 becomes (1, 1).
            return new kotlin.Pair(found.getFirst(), Integer.valueOf(((String) found.getSecond()).length()));
        }
        return null;
    }

    // Applies a pinch factor to the stored scratchpad text scale, clamped to 0.5..5.
    private Object apply(float factor, boolean persist) {
        float clamped;
        HomeFragment homeFragment = (HomeFragment) this.owner;
        PreferencesStore prefs = homeFragment.prefs;
        if (prefs == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("prefs");
            throw null;
        }
        // The factor multiplies the saved scale, not the last previewed one, so each preview is
        // relative to what is stored. Example: stored 1.2 with factor 0.3 gives 0.36, clamped up
        // to 0.5; factor 5 gives 6.0, clamped down to 5.0.
        float scaled = prefs.sharedPreferences.getFloat("SCRATCHPAD_TEXT_SCALE", 1.0f) * factor;
        if (scaled < 0.5f) {
            clamped = 0.5f;
        } else if (scaled > 5.0f) {
            clamped = 5.0f;
        } else {
            clamped = scaled;
        }
        if (persist) {
            PreferencesStore prefs2 = homeFragment.prefs;
            if (prefs2 == null) {
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("prefs");
                throw null;
            }
            // Rounding keeps one decimal: 2.347 becomes 23.47, rounds to 23, and is stored as 2.3.
            float rounded = Math.round(clamped * 10.0f) / 10.0f;
            SharedPreferences.Editor editor = prefs2.sharedPreferences.edit();
            editor.putFloat("SCRATCHPAD_TEXT_SCALE", rounded).apply();
            editor.apply();
            PreferencesStore prefs3 = homeFragment.prefs;
            if (prefs3 == null) {
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("prefs");
                throw null;
            }
            // The scale is read back from the preferences, so the applied value matches what was
            // saved; apply() updates the in-memory values at once.
            homeFragment.applyTextScale(prefs3.sharedPreferences.getFloat("SCRATCHPAD_TEXT_SCALE", 1.0f));
        } else {
            // A preview applies the unrounded value and leaves the stored scale as it was.
            homeFragment.applyTextScale(clamped);
        }
        return kotlin.Unit.INSTANCE;
    }
}
