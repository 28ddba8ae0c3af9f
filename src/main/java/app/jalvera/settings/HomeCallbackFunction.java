/*
 * Routes a value to one of four home fragment updates, chosen by mode. A Boolean goes to
 * updateAppViews and an Integer gravity to applyGravity. Mode 2 ignores its argument and refreshes
 * the date and time, and any other mode shows a String as the title.
 */
package app.jalvera.settings;

import app.jalvera.ui.HomeFragment;

import databinding.HomeBinding;

import kotlin.jvm.functions.Function1;

public final class HomeCallbackFunction implements Function1 {

    public final int mode;
    public final HomeFragment fragment;

    public HomeCallbackFunction(HomeFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.mode) {
            case 0:
                Boolean flag = (Boolean) obj;
                kotlin.jvm.internal.Intrinsics.checkNotNull(flag);
                this.fragment.updateAppViews(flag.booleanValue());
                return kotlin.Unit.INSTANCE;
            case 1:
                Integer gravity = (Integer) obj;
                kotlin.jvm.internal.Intrinsics.checkNotNull(gravity);
                this.fragment.applyGravity(gravity.intValue());
                return kotlin.Unit.INSTANCE;
            case 2:
                this.fragment.updateDateTime();
                return kotlin.Unit.INSTANCE;
            default:
                String text = (String) obj;
                // A null title is skipped, leaving the current title text in place.
                if (text != null) {
                    HomeBinding binding = this.fragment.binding;
                    kotlin.jvm.internal.Intrinsics.checkNotNull(binding);
                    binding.titleText.setText(text);
                }
                return kotlin.Unit.INSTANCE;
        }
    }
}
