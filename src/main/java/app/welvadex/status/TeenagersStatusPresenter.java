/*
 * Thin presenter for the teen-mode status widget: it keeps the contract view given at
 * construction, returns it from getView, and exposes the current user from its base class.
 */
package app.welvadex.status;

import com.app.iview.BaseView;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter2;

public class TeenagersStatusPresenter extends BasePresenter2 {

    private TeenagersStatusContract view;

    public TeenagersStatusPresenter(TeenagersStatusContract view) {
        this.view = view;
    }

    /** The logged-in user, whose id keys the stored teen-mode password. */
    public User getUser() {
        return getCurrentUser();
    }

    @Override
    public BaseView getView() {
        return view;
    }
}
