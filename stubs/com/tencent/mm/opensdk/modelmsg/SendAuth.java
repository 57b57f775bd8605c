// Stand-in for the WeChat open SDK (com.tencent.mm.opensdk.modelmsg.SendAuth): a sign-in request and its answer, which
// carries the authorization code the app's server exchanges for the WeChat account.
package com.tencent.mm.opensdk.modelmsg;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public final class SendAuth {
    private SendAuth() {
    }

    public static class Req extends BaseReq {
        public String scope;
    }

    public static class Resp extends BaseResp {
        public String code;
    }
}
