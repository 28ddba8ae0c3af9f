/*
 * Routes a value to one of four home fragment updates, chosen by mode. A Boolean goes to
 * updateAppViews and an Integer gravity to applyGravity. Mode 2 ignores its argument and refreshes
 * the date and time, and any other mode shows a String as the title.
 */
package app.jalvera.settings;

import app.jalvera.ui.HomeFragment;

import databinding.HomeBinding;

import n1.l_2;

public final class HomeCallbackFunction implements l_2 {

    public final int mode;
    public final HomeFragment fragment;

    public HomeCallbackFunction(HomeFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final Object f(Object obj) {
        switch (this.mode) {
            case 0:
                Boolean flag = (Boolean) obj;
                kotlin.jvm.internal.Intrinsics.checkNotNull(flag);
                this.fragment.updateAppViews(flag.booleanValue());
                return b1.j_2.a;
            case 1:
                Integer gravity = (Integer) obj;
                kotlin.jvm.internal.Intrinsics.checkNotNull(gravity);
                this.fragment.applyGravity(gravity.intValue());
                return b1.j_2.a;
            case 2:
                this.fragment.updateDateTime();
                return b1.j_2.a;
            default:
                String text = (String) obj;
                // A null title is skipped, leaving the current title text in place.
                if (text != null) {
                    HomeBinding binding = this.fragment.binding;
                    kotlin.jvm.internal.Intrinsics.checkNotNull(binding);
                    binding.titleText.setText(text);
                }
                return b1.j_2.a;
        }
    }
}
