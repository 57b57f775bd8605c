package com.app.presenter;

import android.text.TextUtils;
import android.widget.Toast;

import com.app.callback.ErrorListener;
import com.app.controller.ServiceProvider;
import com.app.iview.BaseView;
import com.app.model.RuntimeData;
import com.app.model.protocol.ClientConfigP;
import com.app.model.protocol.CoreProtocol;
import com.app.model.protocol.bean.User;
import com.bravatro.kiwi.navigation.BaseNavigator;

/**
 * Base of every presenter: its view, the app's navigator, the logged-in user and the common check
 * of a server answer.
 */
public class BasePresenter {
    private ErrorListener errorListener;
    private long expiredAt;

    /** The screen this presenter drives; subclasses return their own view. */
    public BaseView getView() {
        return null;
    }

    /** Same as getView, under the name some presenters override. */
    public BaseView getIView() {
        return getView();
    }

    public BaseNavigator getRouter() {
        return BaseNavigator.getInstance();
    }

    public BaseNavigator getNavigator() {
        return BaseNavigator.getInstance();
    }

    public BaseNavigator getRouteController() {
        return BaseNavigator.getInstance();
    }

    public BaseNavigator getAppController() {
        return BaseNavigator.getInstance();
    }

    public BaseNavigator getAppContext() {
        return BaseNavigator.getInstance();
    }

    public BaseNavigator getRoomPresenter() {
        return BaseNavigator.getInstance();
    }

    public TempData getTempData() {
        return TempData.getInstance();
    }

    public TempData getAppData() {
        return TempData.getInstance();
    }

    /** The client config the main screen fetched at start (null until then). */
    public ClientConfigP getClientConfig() {
        return ServiceProvider.getActivityHelper().getValue("client_config", false);
    }

    /** The logged-in user. */
    public User getCurrentUser() {
        return ServiceProvider.getBadgeProvider().getCurrentUser();
    }

    public User getLoginUser() {
        return getCurrentUser();
    }

    public void setErrorListener(ErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    /**
     * True when the answer can be used. A missing answer (the request failed) is handed to the
     * error listener, or shown as a network error when showToast is set, and gives false. An
     * answer carrying an error is still usable: the caller reads its error_reason.
     */
    public boolean checkProtocolResult(CoreProtocol protocol, boolean showToast) {
        BaseView view = getIView();
        if (view != null) {
            view.requestDataFinish();
        }
        if (protocol != null) {
            return true;
        }
        if (errorListener != null) {
            errorListener.onError(null);
        } else if (showToast) {
            showToast("网络异常，请稍后重试");
        }
        return false;
    }

    public boolean checkResult(CoreProtocol protocol, boolean showToast) {
        return checkProtocolResult(protocol, showToast);
    }

    public boolean checkResponse(CoreProtocol protocol, boolean showToast) {
        return checkProtocolResult(protocol, showToast);
    }

    public boolean isValidResponse(CoreProtocol protocol, boolean showToast) {
        return checkProtocolResult(protocol, showToast);
    }

    public boolean checkCallbackData(CoreProtocol protocol, boolean showToast) {
        return checkProtocolResult(protocol, showToast);
    }

    public void showToast(String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        BaseView view = getIView();
        if (view != null) {
            view.showToast(message);
        } else {
            Toast.makeText(RuntimeData.getInstance().getContext(), message, Toast.LENGTH_SHORT).show();
        }
    }

    /** Data loaded until this time (ms) is fresh; see isExpired. */
    public void setExpiredAt(long expiredAt) {
        this.expiredAt = expiredAt;
    }

    public long getExpiredAt() {
        return expiredAt;
    }

    /** False while no expiry was set: data without one stays until the screen reloads it itself. */
    public boolean isExpired() {
        return expiredAt > 0 && System.currentTimeMillis() > expiredAt;
    }

    /** The screen is still there to receive results. */
    public boolean isReady() {
        return getIView() != null;
    }

    public boolean isActive() {
        return isReady();
    }

    /** The screen is going away; presenters release what they hold. */
    public void onDestroy() {
        onDetach();
    }

    /** The presenter lets go of its screen (called from onDestroy): unregister listeners here. */
    public void onDetach() {
    }
}
