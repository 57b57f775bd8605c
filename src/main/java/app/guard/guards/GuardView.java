/*
 * Callbacks the guard screen implements, for loaded list results, failed guard removals and the
 * per-user action menu.
 */
package app.guard.guards;

import com.app.iview.BaseView;
import com.app.model.protocol.bean.GuardRemove;
import com.app.model.protocol.bean.User;

public interface GuardView extends BaseView {

    public void onGuardListLoaded(boolean isEmpty);

    public void showRemoveError(GuardRemove guardRemove,String message);

    public void showUserMenu(User user);


}
