package com.app.presenter;

import com.app.iview.BaseView;

/**
 * Presenter base the screens extend; a screen with no presenter of its own hands itself in.
 */
public class BasePresenter2 extends BasePresenter {
    private BaseView view;

    public BasePresenter2() {
    }

    public BasePresenter2(BaseView view) {
        this.view = view;
    }

    @Override
    public BaseView getView() {
        return view;
    }
}
