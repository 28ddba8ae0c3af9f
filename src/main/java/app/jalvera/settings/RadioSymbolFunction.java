/*
 * Turns an Integer option index into a radio-button symbol, marking only the index equal to
 * selection as chosen.
 */
package app.jalvera.settings;

import n1.l_2;

public final class RadioSymbolFunction implements l_2 {

    public final int selection;

    public RadioSymbolFunction(int selection) {
        this.selection = selection;
    }

    @Override
    public final Object f(Object obj) {
        // filled circle for the selected index, hollow circle otherwise
        return ((Integer) obj).intValue() == selection ? "\u25cf" : "\u25cb";
    }
}
