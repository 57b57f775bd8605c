package app.welvadex.status;

import com.app.iview.BaseView;
import com.app.presenter.BasePresenter2;

public class TeenagersStatusPresenter extends BasePresenter2 {

    /**
     * Kept so that the base presenter can reach the view through getView.
     */
    private TeenagersStatusContract view;

    public TeenagersStatusPresenter(TeenagersStatusContract view) {
        this.view = view;
    }

    @Override
    public BaseView getView() {
        return view;
    }
}
