package com.app.verify;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.app.controller.ServiceProvider;
import com.app.model.RuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.AliverifyP;
import com.app.util.MLog;
import com.app.util.Util;

/**
 * Alipay face verification. startAliVerify asks the server for a certification and opens the page it
 * returns (the Alipay app); Alipay comes back to the app through a link with queryResult=true, after
 * which queryAliVerifyResult reads the outcome from the server.
 */
public class VerifyController {
    private static final VerifyController instance = new VerifyController();

    public static VerifyController getInstance() {
        return instance;
    }

    public void startAliVerify(String name, String idNumber, final RequestDataCallback<AliverifyP> callback) {
        ServiceProvider.getBadgeProvider().startAliVerify(name, idNumber, new RequestDataCallback<AliverifyP>() {
            @Override
            public void dataCallback(AliverifyP result) {
                if (result != null && result.isSuccess() && !TextUtils.isEmpty(result.getUrl())) {
                    Activity activity = RuntimeData.getInstance().getCurrentActivity();
                    if (Util.isActivityUseable(activity)) {
                        try {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(result.getUrl())));
                        } catch (RuntimeException e) {
                            MLog.e("realname", "cannot open " + result.getUrl() + ": " + e);
                        }
                    }
                } else if (result != null) {
                    ServiceProvider.getChatProvider().showToast(result.getError_reason());
                }
                callback.dataCallback(result);
            }
        });
    }

    public void queryAliVerifyResult(RequestDataCallback<AliverifyP> callback) {
        ServiceProvider.getBadgeProvider().queryAliVerifyResult(callback);
    }
}
