package com.app.model.net;

import com.app.iview.BaseView;
import com.app.presenter.BasePresenter;

/**
 * Receives the answer of a request. The client calls dataCallback(status, data) on the main
 * thread: status 0 with the parsed answer, -1 with null when the request failed (network or
 * unreadable answer), -2 when the request was cancelled. By default every status but -2 hands the
 * data to dataCallback(data).
 * <p>
 * A callback made for a presenter belongs to its screen: the view's progress is shown when the
 * callback is made (showProgress) and hidden when the answer arrives (hideProgress), and an
 * answer that arrives after the screen is gone is dropped.
 */
public class RequestDataCallback<T> {
    public static final int STATUS_OK = 0;
    public static final int STATUS_FAILED = -1;
    public static final int STATUS_CANCELLED = -2;

    private boolean hideProgress;
    private BasePresenter presenter;

    public RequestDataCallback() {
    }

    public RequestDataCallback(boolean showProgress) {
        this(showProgress, false, null);
    }

    public RequestDataCallback(boolean showProgress, boolean hideProgress) {
        this(showProgress, hideProgress, null);
    }

    public RequestDataCallback(BasePresenter presenter) {
        this(false, false, presenter);
    }

    public RequestDataCallback(boolean showProgress, boolean hideProgress, BasePresenter presenter) {
        this.hideProgress = hideProgress;
        this.presenter = presenter;
        if (showProgress && presenter != null && presenter.getIView() != null) {
            presenter.getIView().showProgress();
        }
    }

    public void dataCallback(T t) {
    }

    public void dataCallback(int status, T t) {
        if (status == STATUS_CANCELLED) {
            return;
        }
        if (presenter != null) {
            BaseView view = presenter.getIView();
            if (view == null) {
                return;
            }
            if (hideProgress) {
                view.hideProgress();
            }
        }
        dataCallback(t);
    }
}
