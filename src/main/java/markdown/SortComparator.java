/*
 * Orders objects in one of two ways chosen by mode. Modes 0 and 1 both compare LauncherEntry
 * labels with a Collator passed as target. Any other mode orders MaterialButtons within the
 * MaterialButtonToggleGroup passed as target. The target's runtime type must match the mode, or
 * the cast throws.
 */
package markdown;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;

import java.text.Collator;
import java.util.Comparator;

import u0.LauncherEntry;

public final class SortComparator implements Comparator {
    public SortComparator(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final int compare(Object object1, Object object2) {

        int compareValue = 0;
        // Cases 0 and 1 run identical code, so either value gives the same label ordering.
        switch (mode) {
            case 0:
                String str1 = ((LauncherEntry) object1).getLabel();
                String str2 = ((LauncherEntry) object2).getLabel();

                compareValue = ((Collator) target).compare(str1, str2);

                break;
            case 1:
                String first = ((LauncherEntry) object1).getLabel();
                String second = ((LauncherEntry) object2).getLabel();

                compareValue = ((Collator) target).compare(first, second);

                break;
            default:
                MaterialButton button = (MaterialButton) object1;
                MaterialButton button2 = (MaterialButton) object2;

                // Boolean ordering puts false before true. Buttons are ordered by their o field,
                // then by pressed state, then by child index in the group. For example, two
                // buttons equal in o and pressed state at indices 1 and 3 order 1 before 3.
                compareValue = Boolean.valueOf(button.o).compareTo(Boolean.valueOf(button2.o));
                if (compareValue == 0) {
                    compareValue = Boolean.valueOf(button.isPressed()).compareTo(Boolean.valueOf(button2.isPressed()));
                    if (compareValue == 0) {
                        compareValue = Integer.valueOf(((MaterialButtonToggleGroup) target).indexOfChild(button)).compareTo(((MaterialButtonToggleGroup) target).indexOfChild(button2));
                    }
                }

        }

        return compareValue;

    }

    public final int mode;
    public final Object target;
}
