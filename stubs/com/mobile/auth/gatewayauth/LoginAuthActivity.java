// Stand-in for the Aliyun one-key phone login SDK's login page (com.mobile.auth.gatewayauth.LoginAuthActivity).
// The SDK never opens it here, because the service always reports itself unavailable.
package com.mobile.auth.gatewayauth;

import android.app.Activity;

public class LoginAuthActivity extends Activity {
}
