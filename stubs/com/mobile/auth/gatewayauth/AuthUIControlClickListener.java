// Stand-in for the Aliyun one-key phone login SDK (com.mobile.auth.gatewayauth.AuthUIControlClickListener):
// events of the SDK's login page (700002 login tapped with the box unticked, 700003 box toggled, ...).
package com.mobile.auth.gatewayauth;

import android.content.Context;

public interface AuthUIControlClickListener {
    void onClick(String code, Context context, String jsonString);
}
