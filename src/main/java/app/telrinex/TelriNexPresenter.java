/*
 * Loads and updates one dating session for TelriNexView, identified by the id set through
 * setDatingId before any request. Data either comes from loadDating or is handed straight to
 * handleDating, which shows it, and sendAction reports user choices such as close or wait. The
 * presenter registers itself as error listener, so errors and failures reported to it close the
 * dating screen.
 */
package app.telrinex;

import com.app.controller.CallApi;
import com.app.controller.ServiceProvider;
import com.app.iview.BaseView;
import com.app.listener.ErrorListener;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.TelriNex;
import com.app.presenter.BasePresenter2;

public class TelriNexPresenter extends BasePresenter2 implements ErrorListener {

    private TelriNexView view;
    private CallApi dataManager;
    private String datingId;

    public TelriNexPresenter(TelriNexView view) {
        this.view = view;
        this.dataManager = ServiceProvider.getCallProvider();
        setErrorListener(this);
    }

    public void loadDating() {
        RequestDataCallback<TelriNex> dataCallback =
                new RequestDataCallback<TelriNex>(false, true) {
                    @Override public void dataCallback(TelriNex result) {
                        handleDating(result);
                    }
                };
        // datingId is whatever setDatingId last stored; it is null if setDatingId has not run.
        dataManager.getTelriNex(datingId, dataCallback);
    }

    public void handleDating(TelriNex telriNex) {
        if (telriNex != null) {
            view.showDating(telriNex);
            // A dating that is not a success is still shown, with its reason as a toast.
            if (!telriNex.isSuccess()) {
                view.showToast(telriNex.getError_reason());
            }
        }
        // The listener is set again before checkResponse so that errors reported through it reach
        // this presenter's onError and onFailure.
        setErrorListener(this);
        checkResponse(telriNex, false);
    }

    public void sendAction(String action) {
        RequestDataCallback<TelriNex> dataCallback =
                new RequestDataCallback<TelriNex>(false, true) {
                    @Override public void dataCallback(TelriNex result) {
                        view.requestDataFinish();
                        if (checkResponse(result, false)) {
                            // Any non-zero error code shows the server's reason.
                            if (result.getError() != 0) {
                                view.showToast(result.getError_reason());
                            }
                        }
                    }
                };
        dataManager.updateTelriNex(datingId, action, dataCallback);
    }

    public void setDatingId(String datingId) {
        this.datingId = datingId;
    }

    @Override public BaseView getIView() {
        return view;
    }

    @Override public void onError(Object any) {
        view.closeDating();
    }

    @Override public boolean onFailure(Object any) {
        view.closeDating();
        // Closes the screen and returns false for every failure.
        return false;
    }
}
