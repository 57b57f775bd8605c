/*
 * Callback through which the personal centre presenter delivers the loaded user.
 */
package app.person;

import com.app.model.protocol.bean.User;
import com.app.iview.BaseView;

public interface PersonalView extends BaseView {

	void onUserLoaded(User user);
}
