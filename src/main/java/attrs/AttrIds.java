/*
 * Holds two fixed integer arrays of attribute identifiers as public static constants.
 */
package attrs;

public abstract class AttrIds {
    public static final int[] checkableAttrs = {
            2130903635, 2130904032
    };
    public static final int[] buttonAttrs = {
            16842931, 2130903648, 2130903649, 2130903650, 2130903695, 2130903704, 2130903705
    };
}
