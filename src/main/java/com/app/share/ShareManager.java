package com.app.share;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.app.callback.DownloadCallback;
import com.app.model.ShareB;
import com.app.util.MLog;
import com.app.util.Util;

/**
 * WeChat share and sign-in. The WeChat SDK is not part of this build: a share goes to the WeChat app
 * through Android's ACTION_SEND, and sign-in tells the user it is unavailable, so the phone login is used.
 */
public class ShareManager {
    private static final String WECHAT = "com.tencent.mm";
    private static ShareManager instance;

    private final Context context;
    private boolean loginMode;
    private DownloadCallback callback;

    private ShareManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized ShareManager getInstance(Context context) {
        if (instance == null) {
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
        MLog.w("share", "WeChat sign-in unavailable (loginMode " + loginMode + ")");
        Toast.makeText(context, "WeChat sign-in is not available, please sign in with your phone", Toast.LENGTH_SHORT).show();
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
