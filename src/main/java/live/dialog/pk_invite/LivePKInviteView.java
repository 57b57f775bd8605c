/*
 * Callbacks the invite presenter uses to report list results, invite outcomes and errors back to
 * its screen.
 */
package live.dialog.pk_invite;

import com.app.iview.BaseView;
import com.app.model.protocol.bean.LiveFight;

public interface LivePKInviteView extends BaseView {

    void onInviteSent(LiveFight result);

    void showMessage(String error_reason);

    void showEmpty(boolean empty);

    void onLoadFinished();
}
