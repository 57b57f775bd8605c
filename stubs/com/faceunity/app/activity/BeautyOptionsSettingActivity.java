// Stand-in for the FaceUnity beauty SDK's settings screen (com.faceunity.app.activity.BeautyOptionsSettingActivity).
// The beauty SDK is not available, so the screen only says so.
package com.faceunity.app.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class BeautyOptionsSettingActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        text.setText("Beauty settings are not available on this device.");
        setContentView(text);
    }
}
