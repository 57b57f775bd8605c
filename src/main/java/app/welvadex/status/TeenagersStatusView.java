/*
 * View type for the teen-mode status screen; it declares nothing beyond BaseView.
 */
package app.welvadex.status;

import com.app.iview.BaseView;

public interface TeenagersStatusView extends BaseView {
}
