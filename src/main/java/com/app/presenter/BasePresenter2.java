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

    /** The list asks to be loaded again when it shows: its data has expired. */
    public boolean needRefreshOnVisible() {
        return isExpired();
    }

    /**
     * Family visitors (users who look into a family without joining) are part of this app, so
     * their list is offered.
     */
    public boolean isVisitorEnabled() {
        return true;
    }

    public SecretlySeeHelper getSecretlySeeHelper() {
        return new SecretlySeeHelper();
    }
}
