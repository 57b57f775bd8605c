/*
 * Runs the close-friend selection screen on AboutMeBaseActivityKiwi. The layout supplies a
 * SelectFriendListWidgetKiwi, which onCreateWidget starts with this activity and returns.
 * onAfterCreate sets a fixed title and a back icon whose click finishes the activity.
 */
package k.i.w.i.m.assemble.activity;

import android.os.Bundle;
import android.view.View;

import com.app.ui.OnNormalClickListener;
import com.app.widget.CoreWidget;

import k.i.w.i.m.aboutme.AboutMeBaseActivityKiwi;
import k.i.w.i.m.assemble.R;
import k.i.w.i.selectfriends.SelectFriendListWidgetKiwi;

public class KiwiSelectFriendListActivity extends AboutMeBaseActivityKiwi {

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_kiwi_select_friend_list);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        SelectFriendListWidgetKiwi widget = (SelectFriendListWidgetKiwi) findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        // The title is a literal string rather than a string resource, so it does not change with
        // the resource locale.
        setTitle("密友");
        setLeftPic(R.mipmap.icon_back_black, new OnNormalClickListener() {
            @Override
            public void onNormalClick(View view) {
                finish();
            }
        });
    }
}
