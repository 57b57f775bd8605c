// Stand-in for the WeChat open SDK (com.tencent.mm.opensdk.openapi.IWXAPI): the app's line to the WeChat app (see
// WXAPIFactory for what the stand-in does).
package com.tencent.mm.opensdk.openapi;

import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    /** Hands the request to WeChat; false when WeChat could not take it. */
    boolean sendReq(BaseReq req);

    /** Reads WeChat's answer from the intent WeChat opened the app's WXEntryActivity with; false when it holds none. */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
