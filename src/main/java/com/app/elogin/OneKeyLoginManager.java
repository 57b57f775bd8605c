/*
 * Wraps the carrier auth SDK's PhoneNumberAuthHelper as a singleton. init() must run first,
 * because prepare() and login() use helper without a null check. The environment check and the
 * login both answer through the one tokenListener, so the checking flag tells them apart. While it
 * is set, an answer only settles enabled. Otherwise the answer is read as a login result for the
 * listener. login() also installs the custom views and uiClickListener; release() removes them and
 * lets prepare() ask again.
 */
package com.app.elogin;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mobile.auth.gatewayauth.AuthRegisterViewConfig;
import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.AuthUIControlClickListener;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.TokenResultListener;

import java.util.List;
import java.util.Map;

/**
 * One-key login through the carrier's auth SDK. prepare() asks the SDK whether the service can be
 * used here and keeps the answer in enabled; login() shows the SDK's page and hands back the
 * token, or reports the failure so that phone number + SMS code login is used instead.
 */
public class OneKeyLoginManager {
    private static final OneKeyLoginManager instance = new OneKeyLoginManager();
    /**
     * Values of the SDK's "code" field: token issued, login page shown, and user left the page;
     * CODE_CHECKBOX is the UI click code for toggling the box.
     */
    private static final String CODE_TOKEN = "600000";
    private static final String CODE_PAGE_SHOWN = "600001";
    private static final String CODE_USER_CANCEL = "700000";
    private static final String CODE_CHECKBOX = "700003";

    /**
     * Whether the service answered that it can be used on this device.
     */
    public boolean enabled;

    private PhoneNumberAuthHelper helper;
    private OneKeyLoginListener listener;
    /**
     * checking means a check is out, and checked means its answer arrived; together they make
     * prepare() do nothing until release() clears checked.
     */
    private boolean checking;
    private boolean checked;

    protected OneKeyLoginManager() {
    }

    public static OneKeyLoginManager getInstance() {
        return instance;
    }

    public void init(Context context) {
        helper = PhoneNumberAuthHelper.getInstance(context, tokenListener);
    }

    /** Asks once per login page (until release()) whether the service can be used; a "no" reaches the listener. */
    public void prepare() {
        // A second call while a check is out, or after it has answered, is ignored, so the SDK is
        // asked once per page.
        if (checking || checked) {
            return;
        }
        checking = true;
        helper.checkEnvAvailable(PhoneNumberAuthHelper.SERVICE_TYPE_LOGIN);
    }

    public void login(Context context, AuthUIConfig.Builder config, List<CustomViewConfig> customViews,
                      final OneKeyLoginListener listener) {
        // Only the SDK callbacks read this field; the tap lambdas below capture the parameter
        // itself.
        this.listener = listener;
        helper.setAuthUIConfig(config.create());
        // Views from an earlier login are removed first, so calling login() again does not stack
        // them.
        helper.removeAuthRegisterViewConfig();
        for (int i = 0; i < customViews.size(); i++) {
            CustomViewConfig custom = customViews.get(i);
            View view = LayoutInflater.from(context).inflate(custom.layoutId, null);
            for (Map.Entry<Integer, String> entry : custom.clickNames.entrySet()) {
                final String name = entry.getValue();
                View target = view.findViewById(entry.getKey());
                if (target != null) {
                    // A tap reports the name mapped to that view id, with a null obj; ids missing
                    // from the layout are skipped.
                    target.setOnClickListener(v -> listener.onEvent(name, null, helper));
                }
            }
            // Each layout is registered under its index, e.g. the second one as "custom_view_1",
            // in the page body. onViewCreated then lets the caller fill in the inflated view.
            helper.addAuthRegistViewConfig("custom_view_" + i, new AuthRegisterViewConfig.Builder()
                    .setView(view)
                    .setRootViewId(AuthRegisterViewConfig.RootViewId.ROOT_VIEW_ID_BODY)
                    .build());
            listener.onViewCreated(view);
        }
        helper.setUIClickListener(uiClickListener);
        // Opens the SDK's page; the token or the failure arrives later in tokenListener.
        helper.getLoginToken(context, 5000);
    }

    public void release() {
        if (helper != null) {
            helper.setUIClickListener(null);
            helper.removeAuthRegisterViewConfig();
            helper.quitLoginPage();
        }
        listener = null;
        // enabled keeps the last answer; only checked is cleared, so the next prepare() asks
        // again.
        checked = false;
    }

    private final AuthUIControlClickListener uiClickListener = new AuthUIControlClickListener() {
        @Override
        public void onClick(String code, Context context, String jsonString) {
            if (listener == null) {
                return;
            }
            if (CODE_CHECKBOX.equals(code)) {
                JSONObject json = JSON.parseObject(jsonString);
                // For the checkbox, obj is a Boolean from "isChecked", and it is false when the
                // JSON does not parse; every other code passes the raw JSON string.
                listener.onEvent(code, json != null && json.getBooleanValue("isChecked"), helper);
            } else {
                listener.onEvent(code, jsonString, helper);
            }
        }
    };

    private final TokenResultListener tokenListener = new TokenResultListener() {
        @Override
        public void onTokenSuccess(String ret) {
            // While checking, success only means the service can be used; no listener is told.
            if (checking) {
                checking = false;
                checked = true;
                enabled = true;
                return;
            }
            JSONObject json = JSON.parseObject(ret);
            String code = json == null ? null : json.getString("code");
            // The page-shown code is not a result, so it is ignored, as is any answer that comes
            // while no listener is set.
            if (listener == null || CODE_PAGE_SHOWN.equals(code)) {
                return;
            }
            // Only the token code with a non-empty token is a login. The page is closed before the
            // token goes out; any other success answer is reported as a failure with its raw text.
            if (CODE_TOKEN.equals(code) && !TextUtils.isEmpty(json.getString("token"))) {
                helper.quitLoginPage();
                listener.onTokenReceived(json.getString("token"));
            } else {
                listener.onLoginFailed(ret);
            }
        }

        @Override
        public void onTokenFailed(String ret) {
            // A failed check disables one-key login and tells a listener, if one is already set,
            // so that phone number + SMS login can take over.
            if (checking) {
                checking = false;
                checked = true;
                enabled = false;
                if (listener != null) {
                    listener.onLoginFailed(ret);
                }
                return;
            }
            if (listener == null) {
                return;
            }
            JSONObject json = JSON.parseObject(ret);
            // The user leaving the page is reported as a "close" event and then onPageClosed, not
            // as a failure.
            if (json != null && CODE_USER_CANCEL.equals(json.getString("code"))) {
                listener.onEvent("close", null, helper);
                listener.onPageClosed();
            } else {
                listener.onLoginFailed(ret);
            }
        }
    };
}
