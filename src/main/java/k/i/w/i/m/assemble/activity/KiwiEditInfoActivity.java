/*
 * Hosts EditInfoWidgetKiwi for viewing or editing a user profile. The title bar depends on
 * widget.getOtherUser(): with no other user the page edits one's own info and shows a save action,
 * otherwise it shows that user's nickname. Back actions are routed to the widget: the title-bar
 * back icon and the back key call goBack, while onBackPressed saves before the base handling.
 */
package k.i.w.i.m.assemble.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.model.protocol.bean.User;
import com.app.ui.OnNormalClickListener;
import com.app.widget.CoreWidget;

import k.i.w.i.m.assemble.R;
import k.i.w.i.m.editinfo.EditInfoWidgetKiwi;

public class KiwiEditInfoActivity extends BaseActivity {

    /**
     * Null until onCreateWidget assigns it; each use below checks for null first.
     */
    private EditInfoWidgetKiwi widget;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        this.setContentView(R.layout.activity_kiwi_editinfo);
        super.onCreateContent(savedInstanceState);
        setShowAd(false);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        widget = (EditInfoWidgetKiwi) findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        setLeftPic(R.mipmap.icon_back_black, new OnNormalClickListener() {
            @Override
            public void onNormalClick(View v) {
                if (null != widget) {
                    widget.goBack();
                }
            }
        });
        if (null != widget) {
            User otherUser = widget.getOtherUser();
            if (otherUser == null) {
                setTitle(R.string.title_edit_info);
                setRightText(R.string.title_edit_save, new OnNormalClickListener() {
                    @Override
                    public void onNormalClick(View v) {
                        if (null != widget) {
                            widget.save();
                        }
                    }
                });
                // The save text color comes from a color resource, and 14 is the text size.
                setRightTextColor(getResources().getColor(R.color.main_button_bg_end),
                        14);
            } else {
                setTitle(otherUser.getNickname());
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Pressing the back key calls goBack. The method returns false for every key, including
        // back, and does not call the base onKeyDown.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            if (null != widget) {
                widget.goBack();
            }
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        if (null != widget) {
            widget.save();
        }
        super.onBackPressed();
    }
}
