/*
 * Binds one header button and its icon to the page. A tap calls the activity's onHeaderBarAction
 * with this action and its bar, so the activity can tell actions apart by comparing them with the
 * bar's getters.
 */
package com.valrolio.locales.applib.ui.common;

import android.view.View;
import android.widget.ImageView;

public class AppHeaderAction implements View.OnClickListener {

    private final AppActivity _activity;
    private final AppHeaderBar _headerBar;
    private final View _view;
    private final ImageView _iconView;

    public AppHeaderAction(AppActivity activity, AppHeaderBar headerBar, View view, ImageView iconView) {
        _activity = activity;
        _headerBar = headerBar;
        _view = view;
        _iconView = iconView;
        _view.setOnClickListener(this);
    }

    public AppHeaderAction setIcon(int drawableResId) {
        _iconView.setImageResource(drawableResId);
        // Returns itself so that further calls can be chained onto it.
        return this;
    }

    // The image view keeps the level and the state for an icon set later
    public void setLevel(int level) {
        _iconView.setImageLevel(level);
    }

    public void setState(int[] state) {
        // Passing true merges the given states with the drawable's own states.
        _iconView.setImageState(state, true);
    }

    public void show() {
        _view.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        _activity.onHeaderBarAction(this, _headerBar);
    }
}
