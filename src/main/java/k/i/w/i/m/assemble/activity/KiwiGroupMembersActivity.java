/*
 * Shows group members and lets the top bar switch the GroupMembersWidget between browse and select
 * mode. One listener serves both ends of the bar, and the visibility of ivLeft against btnLeft is
 * the only record of which mode is active.
 */
package k.i.w.i.m.assemble.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.activity.BaseActivity;
import com.app.presenter.TempData;
import com.app.ui.OnNormalClickListener;
import com.app.widget.CoreWidget;
import com.draviria.groupchat.members.GroupMembersWidget;

import k.i.w.i.m.assemble.R;

public class KiwiGroupMembersActivity extends BaseActivity {

    private GroupMembersWidget membersWidget;
    private OnNormalClickListener topBarListener = new OnNormalClickListener() {
        @Override
        public void onNormalClick(View v) {
            // Left end: a visible back arrow means browse mode, so it exits; otherwise btnLeft is
            // showing and acts as cancel, restoring the browse bar and leaving select mode.
            if (v.getId() == R.id.view_top_left) {
                if (ivLeft.getVisibility() == View.VISIBLE) {
                    finish();
                } else {
                    btnLeft.setVisibility(View.GONE);
                    ivLeft.setVisibility(View.VISIBLE);
                    btnRight.setVisibility(View.VISIBLE);
                    membersWidget.setSelectMode(false);
                }
            } else if (v.getId() == R.id.view_top_right) {
                // Acts only while the right text is visible, so repeat taps in select mode do
                // nothing.
                if (btnRight.getVisibility() == View.VISIBLE) {
                    membersWidget.setSelectMode(true);
                    btnLeft.setVisibility(View.VISIBLE);
                    ivLeft.setVisibility(View.GONE);
                    btnRight.setVisibility(View.GONE);
                }
            }
        }
    };

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_kiwi_group_members);
        super.onCreateContent(savedInstanceState);
        setNeedStatistical(false);
        // These inherited top-bar fields are read by topBarListener, so they must be assigned
        // before any click or before the direct call in onAfterCreate.
        btnLeft = (TextView) findViewById(R.id.btn_top_left);
        viewLeft = findViewById(R.id.view_top_left);
        ivLeft = (ImageView) findViewById(R.id.iv_top_left);
        btnRight = (TextView) findViewById(R.id.btn_top_right);
        viewRight = findViewById(R.id.view_top_right);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        membersWidget = (GroupMembersWidget) findViewById(R.id.widget);
        membersWidget.start(this);
        return membersWidget;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        setTitle(R.string.members_list);
        setLeftPic(R.mipmap.icon_back_black, topBarListener);
        setRightText(R.string.send_gift, topBarListener);
        // opened from a gift panel's 选择送礼物对象 tip: straight into select mode
        if (Boolean.TRUE.equals(TempData.getInstance().get("gift_select", true))) {
            // Passes viewRight, whose id is view_top_right, so the listener takes the
            // enter-select-mode branch.
            topBarListener.onNormalClick(viewRight);
        }
    }
}
