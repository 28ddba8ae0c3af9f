/*
 * The views of the home layout, looked up once, as a generated view binding holds them.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.jalvera.R;
import app.jalvera.ui.FittingTextClock;
import app.jalvera.ui.MarkdownEditText;

/**
 * The clock and scratchpad fields are typed as FittingTextClock and MarkdownEditText, so callers
 * reach those classes' own methods without casting.
 */
public final class HomeBinding {
    /**
     * AppDrawerTest dispatches its swipe-up touches to this root to open the app drawer.
     */
    public final FrameLayout root;
    public final View focusTarget;
    public final LinearLayout homeContent;
    /**
     * When ClockStyles.applyStyle gets this clock, its FittingTextClock check passes, so it also
     * receives the preferred size.
     */
    public final FittingTextClock clock;
    public final TextView date;
    public final TextView titleText;
    public final TextView firstRunTips;
    public final TextView setDefaultLauncher;
    public final FrameLayout widgetContainer;
    public final MarkdownEditText scratchpad;
    public final HorizontalScrollView formatToolbar;
    public final TextView hideKeyboard;
    public final TextView clearChecked;
    public final LinearLayout appViews;
    public final TextView dialer;
    public final TextView camera;

    /**
     * Private, so inflate is the only way in; each field is null if the home layout lacks its id.
     */
    private HomeBinding(FrameLayout root) {
        this.root = root;
        focusTarget = root.findViewById(R.id.focus_target);
        homeContent = root.findViewById(R.id.home_content);
        clock = root.findViewById(R.id.clock);
        date = root.findViewById(R.id.date);
        titleText = root.findViewById(R.id.title_text);
        firstRunTips = root.findViewById(R.id.first_run_tips);
        setDefaultLauncher = root.findViewById(R.id.set_default_launcher);
        widgetContainer = root.findViewById(R.id.widget_container);
        scratchpad = root.findViewById(R.id.scratchpad);
        formatToolbar = root.findViewById(R.id.format_toolbar);
        hideKeyboard = root.findViewById(R.id.hide_keyboard);
        clearChecked = root.findViewById(R.id.clear_checked);
        appViews = root.findViewById(R.id.app_views);
        dialer = root.findViewById(R.id.dialer);
        camera = root.findViewById(R.id.camera);
    }

    public static HomeBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The layout's root must be a FrameLayout or the cast throws; with attachToParent true,
        // inflate returns parent and the cast applies to that instead.
        return new HomeBinding((FrameLayout) inflater.inflate(R.layout.home, parent, attachToParent));
    }
}
