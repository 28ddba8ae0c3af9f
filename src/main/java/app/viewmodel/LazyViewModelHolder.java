/*
 * Serves three unrelated jobs, chosen by which constructor builds it: a keyed state store whose
 * writes are mirrored into per-key flows, a lazy value that builds a ViewModel on the first
 * getValue call and caches it, and a plain bundle of the main activity's prompt views. The five
 * fields are untyped Objects, so every reader casts them according to the constructor that built
 * the instance, and a read under the wrong role fails with a ClassCastException. Only the
 * ViewModel constructor leaves viewModel unassigned, which is how getValue recognises its first
 * call.
 */
package app.viewmodel;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.os.BundleKt;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;
import androidx.savedstate.SavedStateRegistry;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.Lazy;
import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.flow.MutableStateFlow;

/**
 * Shared holder with three roles: a keyed state map, a lazily created ViewModel
 * and the main activity's prompt views. Each field means something different per role.
 */
public final class LazyViewModelHolder implements Lazy {
    public final Object savedState;   // state map, ViewModel class or image view
    public final Object storeProvider;   // key map, store producer or prompt container
    public final Object factoryProvider;   // flows by key, factory producer or prompt action view
    public final Object extrasProvider;   // flows by key, extras producer or prompt message view
    public Object viewModel;  // state callback, cached ViewModel or prompt title view

    /** ViewModel path: create the holder that lazily resolves the given ViewModel class. */
    public LazyViewModelHolder(Class modelClass,
                         Function0 storeProducer,
                         Function0 factoryProducer,
                         Function0 extrasProducer) {
        // modelClass is parked in savedState; getValue casts it back to Class to name and fetch
        // the ViewModel.
        this.savedState = modelClass;
        this.storeProvider = storeProducer;
        this.factoryProvider = factoryProducer;
        this.extrasProvider = extrasProducer;
    }

    /** State path: copy the initial values into a keyed map and set up its state callback. */
    public LazyViewModelHolder(Map initialState) {
        Intrinsics.checkNotNullParameter(initialState, "initialState");
        // Copying into a new LinkedHashMap keeps later publishValue writes out of the caller's map
        // and keeps insertion order.
        this.savedState = new LinkedHashMap(initialState);
        this.storeProvider = new LinkedHashMap();
        // Both flow maps start empty and publishValue only reads them, so a key with no flow entry
        // is stored in the state map alone.
        this.factoryProvider = new LinkedHashMap();
        this.extrasProvider = new LinkedHashMap();
        this.viewModel = (SavedStateRegistry.SavedStateProvider) () -> BundleKt.bundleOf(
                (Pair[]) MapsKt.toList((Map) this.savedState).toArray(new Pair[0]));
    }

    /** State path: store a value for the given key and push it to the flows registered for that key. */
    public void publishValue(Object value, String key) {
        // Only the key is checked; a null value is stored and forwarded like any other.
        Intrinsics.checkNotNullParameter(key, "key");
        LinkedHashMap stateMap = (LinkedHashMap) this.savedState;
        stateMap.put(key, value);

        // Both flow maps are looked up with the same key, so one publish can update two flows: a
        // key present in both gets the value set first on the factoryProvider flow, then on the
        // extrasProvider flow.
        LinkedHashMap flowMap = (LinkedHashMap) this.factoryProvider;
        MutableStateFlow flow = (MutableStateFlow) flowMap.get(key);
        if (flow != null) {
            flow.setValue(value);
        }

        LinkedHashMap secondFlowMap = (LinkedHashMap) this.extrasProvider;
        MutableStateFlow secondFlow = (MutableStateFlow) secondFlowMap.get(key);
        if (secondFlow != null) {
            secondFlow.setValue(value);
        }
    }

    @Override
    public Object getValue() {
        // A null cache marks the first call; only then are the store, factory and extras producers
        // each invoked once, and later calls return the cached ViewModel without touching them.
        ViewModel cached = (ViewModel) this.viewModel;
        if (cached == null) {
            ViewModelStore store = (ViewModelStore) ((Function0) this.storeProvider).invoke();
            ViewModelProvider.Factory factory = (ViewModelProvider.Factory) ((Function0) this.factoryProvider).invoke();
            // The extras are fetched for the producer's sake; this lifecycle's provider takes none.
            ((Function0) this.extrasProvider).invoke();
            // The factory is null-checked only after all three producers have run.
            Intrinsics.checkNotNullParameter(factory, "factory");
            ViewModelProvider provider = new ViewModelProvider(store, factory);
            Class state = (Class) this.savedState;
            // A null qualified name rejects the class before anything is requested from the
            // provider.
            String canonicalName = state.getCanonicalName();
            if (canonicalName == null) {
                throw new IllegalArgumentException("Local and anonymous classes can not be ViewModels");
            }
            // The key joins the fixed prefix and the canonical name, e.g. a class a.B gives
            // "androidx.lifecycle.ViewModelProvider.DefaultKey:a.B", the same form MainActivity
            // builds for SettingsViewModel.
            this.viewModel = provider.get(
                    "androidx.lifecycle.ViewModelProvider.DefaultKey:" + canonicalName, state);
            return this.viewModel;
        }
        return cached;
    }

    @Override
    public boolean isInitialized() {
        return this.viewModel != null;
    }

    /** Binding path: keep the prompt views; the root layout itself is not stored. */
    public LazyViewModelHolder(FrameLayout root,
                         ImageView imageView,
                         FrameLayout promptFrame,
                         TextView actionView,
                         TextView messageView,
                         TextView titleView) {
        // The slots match what MainActivity reads: savedState is the tap target image,
        // storeProvider the frame shown and hidden, factoryProvider the action text,
        // extrasProvider the message and viewModel the title.
        this.savedState = imageView;
        this.storeProvider = promptFrame;
        this.factoryProvider = actionView;
        this.extrasProvider = messageView;
        this.viewModel = titleView;
    }
}
