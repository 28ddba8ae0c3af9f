/*
 * The views of the app drawer layout, looked up once, as a generated view binding holds them.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import app.jalvera.R;

/**
 * Each view is looked up once under the inflated root; findViewById gives null for any id the
 * layout lacks.
 */
public final class AppDrawerBinding {
    public final LinearLayout root;
    public final RecyclerView appList;
    public final HorizontalScrollView searchBar;
    public final SearchView search;

    /**
     * Public, unlike the other bindings' constructors, so it can wrap a root that is already
     * inflated.
     */
    public AppDrawerBinding(LinearLayout root) {
        this.root = root;
        appList = root.findViewById(R.id.app_list);
        searchBar = root.findViewById(R.id.search_bar);
        search = root.findViewById(R.id.search);
    }

    public static AppDrawerBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // With attachToParent true, LayoutInflater.inflate returns parent rather than the layout's
        // root, so the cast and the lookups then apply to parent.
        return new AppDrawerBinding((LinearLayout) inflater.inflate(R.layout.app_drawer, parent, attachToParent));
    }
}
