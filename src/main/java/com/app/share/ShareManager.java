package com.app.share;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.app.callback.DownloadCallback;
import com.app.controller.ServiceProvider;
import com.app.model.RuntimeData;
import com.app.model.ShareB;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.User;
import com.app.util.MLog;
import com.app.util.Util;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat share and sign-in. Sign-in goes through the WeChat SDK: WeChat answers the app's WXEntryActivity
 * with a code, which the server exchanges for the user; when WeChat cannot take the request the user is
 * told to use the phone login. A share goes to the WeChat app through Android's ACTION_SEND.
 */
public class ShareManager implements IWXAPIEventHandler {
    private static final String WECHAT = "com.tencent.mm";
    /** The app's id on WeChat's open platform. */
    private static final String APP_ID = "wx_kiwi";
    private static ShareManager instance;

    private final Context context;
    private final IWXAPI api;
    private boolean loginMode;
    private DownloadCallback callback;

    private ShareManager(Context context) {
        this.context = context.getApplicationContext();
        api = WXAPIFactory.createWXAPI(this.context, APP_ID, true);
        api.registerApp(APP_ID);
    }

    /** The application's one manager (a new application starts afresh). */
    public static synchronized ShareManager getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new ShareManager(context);
        }
        return instance;
    }

    public boolean isWeChatInstalled() {
        return Util.isWeChatAppInstalled(context);
    }

    /** Whether the next WeChat answer is a sign-in (true) or a share. */
    public void setLoginMode(boolean loginMode) {
        this.loginMode = loginMode;
    }

    /** Where a WeChat sign-in result goes. */
    public void setCallback(DownloadCallback callback) {
        this.callback = callback;
    }

    public void authorize(DownloadCallback callback) {
        setCallback(callback);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        if (!api.sendReq(req)) {
            MLog.w("share", "WeChat sign-in unavailable (loginMode " + loginMode + ")");
            Toast.makeText(context, "微信登录暂不可用，请使用手机号登录", Toast.LENGTH_SHORT).show();
        }
    }

    /** WeChat's answer, as it opened WXEntryActivity. */
    public void handleIntent(Intent intent) {
        api.handleIntent(intent, this);
    }

    /** A sign-in's code is exchanged for the user, whom the callback gets as the login screens read it. */
    @Override
    public void onResp(BaseResp resp) {
        if (!loginMode || !(resp instanceof SendAuth.Resp) || resp.errCode != BaseResp.ErrCode.ERR_OK) {
            return;
        }
        loginMode = false;
        ServiceProvider.getBadgeProvider().fetchUserByToken("", ((SendAuth.Resp) resp).code, "weixin", new RequestDataCallback<User>() {
            @Override
            public void dataCallback(User user) {
                signedIn(user);
            }
        });
    }

    /**
     * A logged-in user is kept and routed by its redirect; a refused one by its error_url (the account pending
     * cancellation with "user_id" and "user", the banned one with its "tip"); any other refusal shows its reason.
     */
    private void signedIn(User user) {
        if (user == null || callback == null) {
            return;
        }
        if (!user.isSuccess() && user.getError_url() == null) {
            Toast.makeText(context, user.getError_reason(), Toast.LENGTH_SHORT).show();
            return;
        }
        if (user.isSuccess()) {
            RuntimeData.getInstance().setUser(user);
        }
        JSONObject result = new JSONObject();
        result.put("user", user);
        result.put("user_id", user.getUser_id());
        result.put("tip", user.getTip_popup());
        callback.weexCallback(user.isSuccess() ? user.getRedirect_url() : user.getError_url(), result);
    }

    /** Shares the title, text and link to a WeChat chat or, with moments, to Moments. */
    public void share(boolean moments, ShareB share) {
        StringBuilder text = new StringBuilder();
        for (String part : new String[]{share.getTitle(), share.getContent(), share.getUrl()}) {
            if (part != null && !part.isEmpty()) {
                text.append(text.length() > 0 ? "\n" : "").append(part);
            }
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text.toString());
        intent.setComponent(new ComponentName(WECHAT, moments
                ? "com.tencent.mm.ui.tools.ShareToTimeLineUI" : "com.tencent.mm.ui.tools.ShareImgUI"));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (RuntimeException e) {
            MLog.e("share", "WeChat share failed: " + e);
        }
    }
}
