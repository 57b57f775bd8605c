// Stand-in for the Aliyun one-key phone login SDK's login page (com.mobile.auth.gatewayauth.LoginAuthActivity).
// The SDK never opens it here: the stand-in reports unavailable, or hands out a test's token without a page.
package com.mobile.auth.gatewayauth;

import android.app.Activity;

public class LoginAuthActivity extends Activity {
}
