/*
 * Turns a link the markdown parser found in plain text into the url it opens, picked by kind:
 * 16 keeps a url with its scheme as it is, 17 makes an email address a mailto: link, and 18 makes
 * a phone number a tel: link without its spaces and dashes.
 */
package settings;

import kotlin.jvm.functions.Function1;

public final class LinkUrlFunction implements Function1 {
    public final int kind;

    public LinkUrlFunction(int kind) {
        this.kind = kind;
    }

    @Override
    public Object invoke(Object matched) {
        String text = (String) matched;
        switch (kind) {
            case 17:
                return "mailto:" + text;
            case 18:
                return "tel:" + text.replace(" ", "").replace("-", "");
            default:
                return text;
        }
    }
}
