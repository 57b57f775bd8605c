package com.bravatro.kiwi.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.app.share.ShareManager;

/**
 * The page WeChat opens with its answer to the app's request (a sign-in's authorization code): it hands the answer to
 * ShareManager and closes.
 */
public class WXEntryActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ShareManager.getInstance(this).handleIntent(getIntent());
        finish();
    }
}
