/*
 * Hosts the KiwiEditFamilyFrameWidget for changing the family avatar and avatar frame. After the
 * base onCreateContent, it makes the status bar transparent with dark mode. addViewAction sets the
 * title and back icon and attaches the same listener directly to the top-left view.
 */
package k.i.w.i.m.assemble.activity;

import android.os.Bundle;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.util.StatusBarHelper;
import com.app.widget.CoreWidget;

import k.i.w.i.editfamilyframe.KiwiEditFamilyFrameWidget;
import k.i.w.i.m.assemble.R;

/**
 * 描述：更换家族头像/头像框
 */
public class KiwiEditFamilyFrameAvatarActivity extends BaseActivity {
    private KiwiEditFamilyFrameWidget widget;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_kiwi_edit_family_frame);
        super.onCreateContent(savedInstanceState);
        StatusBarHelper.setStatusBarColor(this, android.R.color.transparent, true);
        StatusBarHelper.setStatusBarDarkMode(this);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        widget = (KiwiEditFamilyFrameWidget) findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }

    @Override
    protected void addViewAction() {
        setTitle("更换家族头像/头像框");
        setLeftPic(R.mipmap.icon_back_chat, backClickListener);
        findViewById(R.id.view_top_left).setOnClickListener(backClickListener);
    }

    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Finishes only when the clicked view is the top-left one; any other id is ignored.
            if (v.getId() == R.id.view_top_left) {
                finish();
            }
        }
    };
}
