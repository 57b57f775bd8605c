/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.opensdk.openapi.WXAPIFactory and the IWXAPI it makes), which hands
 * requests to the WeChat app; neither can run here. By default WeChat sign-in is unavailable: sendReq takes no request
 * and answers false. Only a test's own call to setAccountForTest makes a sign-in request succeed for that WeChat account,
 * as the WeChat app does once its user agrees: it opens the app's <package>.wxapi.WXEntryActivity with an authorization
 * code, which handleIntent reads back. The code names the account ("wx-<openid>"): the stand-in server's code exchange
 * reads it there, standing in for WeChat's server, which it cannot reach either.
 */
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

public final class WXAPIFactory {
    private static String account;

    private WXAPIFactory() {
    }

    /** The WeChat account (its openid) that signs in from now on; null makes sign-in unavailable again. */
    public static synchronized void setAccountForTest(String openId) {
        account = openId;
    }

    private static synchronized String account() {
        return account;
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        final Context app = context.getApplicationContext();
        return new IWXAPI() {
            @Override
            public boolean registerApp(String appId) {
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                String openId = account();
                if (openId == null || !(req instanceof SendAuth.Req)) {
                    return false;
                }
                Intent answer = new Intent().setClassName(app, app.getPackageName() + ".wxapi.WXEntryActivity")
                        .putExtra("code", "wx-" + openId).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                app.startActivity(answer);
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                String code = intent == null ? null : intent.getStringExtra("code");
                if (code == null) {
                    return false;
                }
                SendAuth.Resp resp = new SendAuth.Resp();
                resp.errCode = BaseResp.ErrCode.ERR_OK;
                resp.code = code;
                handler.onResp(resp);
                return true;
            }
        };
    }
}
