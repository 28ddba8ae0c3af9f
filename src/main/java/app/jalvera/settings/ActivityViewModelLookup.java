/*
 * Returns, on demand, one object from fragment.M() chosen by kind. Kind 0 gives its view-model
 * store, kind 1 gives its a() result, and any other value gives its default view-model provider
 * factory.
 */
package app.jalvera.settings;

import app.jalvera.ui.AppDrawerFragment;
import kotlin.jvm.internal.Intrinsics;

public final class ActivityViewModelLookup extends o1.j_2 implements n1.a_2 {
    public final AppDrawerFragment fragment;
    public final int kind;

    public ActivityViewModelLookup(AppDrawerFragment fragment, int kind) {
        super(0);
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final Object a() {
        switch (this.kind) {
            case 0: {
                androidx.lifecycle.a0_2 store = this.fragment.M().c();
                // A null store or factory is rejected here, and the error names the expression
                // instead of failing later.
                Intrinsics.checkNotNullExpressionValue(store, "requireActivity().viewModelStore");
                return store;
            }
            case 1:
                return this.fragment.M().a();
            default: {
                androidx.lifecycle.X_2 factory = this.fragment.M().i();
                Intrinsics.checkNotNullExpressionValue(factory, "requireActivity().defaultViewModelProviderFactory");
                return factory;
            }
        }
    }
}
