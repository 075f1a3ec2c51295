/*
 * Base activity for the app's pages: it wraps each page layout in a shared frame with a header bar
 * and tracks a page view each time the page resumes. Subclasses override getPageViewKey to name
 * their page event and onHeaderBarAction to handle header taps.
 */
package com.valrolio.locales.applib.ui.common;

import android.app.Activity;

import com.valrolio.locales.applib.R;
import com.valrolio.locales.applib.ui.common.tracking.ActivityTracker;

public class AppActivity extends Activity {

    private final ActivityTracker _tracker = new ActivityTracker();
    private AppHeaderBar _headerBar;

    public void setAdvancedContentView(int layoutResID) {
        setContentView(R.layout.app_page);
        getLayoutInflater().inflate(layoutResID, findViewById(R.id.app_content));
        // The header bar looks up its views in the frame, so it is built only after the frame is
        // set; getHeaderBar returns null before that.
        _headerBar = new AppHeaderBar(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        String pageViewKey = getPageViewKey();
        if (pageViewKey != null) {
            _tracker.trackEvent(pageViewKey);
        }
    }

    public AppHeaderBar getHeaderBar() {
        return _headerBar;
    }

    // Called when an action of the header bar is clicked
    public void onHeaderBarAction(AppHeaderAction action, AppHeaderBar headerBar) {
    }

    public ActivityTracker getTracker() {
        return _tracker;
    }

    // The event tracked as this page's view, or null
    public String getPageViewKey() {
        return null;
    }
}
