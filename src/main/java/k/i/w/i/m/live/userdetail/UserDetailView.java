/*
 * Defines the callbacks the user-detail presenter's view receives: follow changes, the loaded
 * user, closing and mute changes, the last two defaulting to no-ops.
 */
package k.i.w.i.m.live.userdetail;

import com.app.iview.BaseView;
import com.app.model.protocol.bean.Forbidden;
import com.app.model.protocol.bean.User;

public interface UserDetailView extends BaseView {

    void onFollowChanged(boolean isFollowing);

    void bindUser(User user);

    default void close() {

    }

    default void onForbiddenChanged(User user, Forbidden model) {

    }
}
