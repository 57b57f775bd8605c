package com.module.phonelogin;

import android.view.View;
import android.widget.TextView;

import com.app.activity.BaseActivity;
import com.app.base.R;

/**
 * Base of the phone login screen: a top bar whose title colour and background the screen sets to
 * sit on its own artwork.
 */
public class PhoneLoginBaseActivity extends BaseActivity {

    public void setTitleTextColor(int color) {
        TextView titleView = findViewById(R.id.txt_top_center);
        if (titleView != null) {
            titleView.setTextColor(color);
        }
    }

    public void setTitleBackgroundColor(int color) {
        View titleBar = findViewById(R.id.layout_title);
        if (titleBar != null) {
            titleBar.setBackgroundColor(color);
        }
    }
}
