/*
 * Hosts a GroupChatListWidget: ads are switched off in onBeforeCreate, the widget is started with
 * this activity, and onAfterCreate gives the page a string-resource title and a back arrow that
 * finishes it.
 */
package k.i.w.i.m.assemble.activity;

import android.os.Bundle;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.ui.OnNormalClickListener;
import com.app.widget.CoreWidget;
import com.draviria.groupchat.list.GroupChatListWidget;

import k.i.w.i.m.assemble.R;

public class KiwiGroupChatListActivity extends BaseActivity {

    @Override
    protected void onBeforeCreate(Bundle savedInstanceState) {
        super.onBeforeCreate(savedInstanceState);
        // Called after the superclass's own onBeforeCreate work, in the earliest hook this
        // activity overrides.
        setShowAd(false);
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_kiwi_group_chat_list);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        GroupChatListWidget groupChatListFragment = (GroupChatListWidget) findViewById(R.id.widget);
        groupChatListFragment.start(this);
        return groupChatListFragment;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        // Title and back button are set after super.onAfterCreate, so they are applied on top of
        // whatever the superclass sets up there.
        setTitle(R.string.hi_everybody);
        setLeftPic(R.mipmap.icon_back_black, new OnNormalClickListener() {
            @Override
            public void onNormalClick(View view) {
                finish();
            }
        });
    }

}
