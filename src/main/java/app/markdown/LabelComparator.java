/*
 * Orders ListItem entries by their labels using the supplied Collator, so the order follows that
 * collator's locale and strength rules.
 */
package app.markdown;

import model.ListItem;

import java.text.Collator;
import java.util.Comparator;

public final class LabelComparator implements Comparator{
    public final int mode;
    public final Collator collator;

    public LabelComparator(Collator collator, int mode) {
        this.mode = mode;
        this.collator = collator;
    }



    @Override
    public int compare(Object obj, Object obj2) {
        // Every mode value runs the same label comparison. Arguments that are not ListItem throw
        // ClassCastException.
        switch (this.mode) {
            case 0:
                return this.collator.compare(((ListItem) obj).getLabel(), ((ListItem) obj2).getLabel());
            default:
                return this.collator.compare(((ListItem) obj).getLabel(), ((ListItem) obj2).getLabel());
        }
    }
}
