/*
 * Pairs an insertion-ordered LinkedHashMap of labels with a string key.
 */
package app.markdown;

import java.util.LinkedHashMap;

public final class LabelMap {
    public final LinkedHashMap labels;
    public final String key;

    public LabelMap(LinkedHashMap labels, String key) {
        this.labels = labels;
        this.key = key;
    }
}
