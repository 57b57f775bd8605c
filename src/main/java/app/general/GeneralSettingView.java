/*
 * Lets the presenter ask for one settings row to be redrawn.
 */
package app.general;

import com.app.view.BaseView;

public interface GeneralSettingView extends BaseView {
    void refreshItem(int position);
}
