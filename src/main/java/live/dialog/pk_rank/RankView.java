/*
 * Callbacks the ranking presenter uses to update its dialog.
 */
package live.dialog.pk_rank;

import com.app.iview.BaseView;
import com.app.model.protocol.bean.User;

public interface RankView extends BaseView {

    void setEmptyVisible(boolean visible);

    void showUserDialog(User user);
}
