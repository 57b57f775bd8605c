package k.i.w.i.m.blacklist;

import com.app.view.BaseView;

/**
 * A paged list of users: redraw after a page arrived or a row was removed.
 */
public interface UserListView extends BaseView {
    void onUsersChanged();
}
