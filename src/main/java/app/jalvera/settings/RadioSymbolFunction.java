/*
 * Turns an Integer option index into a radio-button symbol, marking only the index equal to
 * selection as chosen.
 */
package app.jalvera.settings;

import kotlin.jvm.functions.Function1;

public final class RadioSymbolFunction implements Function1 {

    public final int selection;

    public RadioSymbolFunction(int selection) {
        this.selection = selection;
    }

    @Override
    public final Object invoke(Object obj) {
        // filled circle for the selected index, hollow circle otherwise
        return ((Integer) obj).intValue() == selection ? "\u25cf" : "\u25cb";
    }
}
