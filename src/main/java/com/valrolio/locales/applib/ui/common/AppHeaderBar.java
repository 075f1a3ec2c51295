/*
 * Holds the header's single right-hand action, built from header_right_action1 and its icon; the
 * activity's content must already contain those views when this is constructed.
 */
package com.valrolio.locales.applib.ui.common;

import com.valrolio.locales.applib.R;

public class AppHeaderBar {

    private final AppHeaderAction _rightAction1;

    public AppHeaderBar(AppActivity activity) {
        _rightAction1 = new AppHeaderAction(activity, this,
                activity.findViewById(R.id.header_right_action1),
                activity.findViewById(R.id.header_right_action1_icon));
    }

    public AppHeaderAction getRightAction1() {
        return _rightAction1;
    }
}
