/*
 * Hosts the message screen: a ViewPager holding one ChatListFragment tab, a title unread counter,
 * a new-fans tip, a clear-all button and a contacts button. Clear-all is confirmed in a dialog and
 * then handed to the chat list fragment, which also receives this fragment's visibility changes.
 * Integers posted on the default EventBus drive the counter (10) and the fans tip (37 shows it, 38
 * hides it). The fragment registers in onCreateContent and unregisters in onDestroy.
 */
package com.module.chatlist;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.app.activity.BaseFragment;
import com.app.adapter.TabPagerAdapter;
import com.app.controller.ServiceProvider;
import com.app.dialog.CommonDialog;
import com.app.model.dao.bean.ChatListDM;
import com.app.util.MLog;
import com.flyco.tablayout.SlidingTabLayout;
import com.draviria.chatlist.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MailboxFragment extends BaseFragment implements View.OnClickListener {

    private ViewPager viewPager;
    private TabPagerAdapter pagerAdapter;
    private SlidingTabLayout tabLayout;
    private ChatListFragment chatListFragment;
    private TextView fansTipView;
    private TextView unreadCountView;
    private LinearLayout networkConnectingView;

    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // The clear-all button is visible only on page 0, and only once chatListFragment
            // exists.
            if (position == 0 && chatListFragment != null) {
                setVisibility(R.id.tv_clear_all_message, View.VISIBLE);
            } else {
                setVisibility(R.id.tv_clear_all_message, View.GONE);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        // The layout is set before super.onCreateContent, and the counter is refreshed as soon as
        // its view is found. Because refreshUnreadCount posts to that view, the count is read
        // later on the UI thread.
        setContentView(R.layout.fragment_mailbox);
        super.onCreateContent(savedInstanceState);
        EventBus.getDefault().register(this);
        unreadCountView = (TextView) findViewById(R.id.tv_title_unread);
        refreshUnreadCount();
        tabLayout = (SlidingTabLayout) findViewById(R.id.slidingTabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        networkConnectingView = (LinearLayout) findViewById(R.id.ll_network_connecting);
        pagerAdapter = new TabPagerAdapter(getChildFragmentManager());
        ChatListFragment chatsFrag = new ChatListFragment();
        // Only this one tab is added, so page 0 is always the chat list.
        pagerAdapter.addFragment(chatListFragment = chatsFrag, getResString(R.string.message));
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setViewPager(viewPager);
        fansTipView = (TextView) findViewById(R.id.tv_fans_tip);
        // Shown at creation only when the badge data reports at least one new follower; after
        // that, events 37 and 38 toggle it.
        if (ServiceProvider.getBadgeProvider().getBadgeData().getNew_follow_me_num() > 0) {
            fansTipView.setVisibility(View.VISIBLE);
        }
        setNeedStatistical(false);
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        viewPager.setCurrentItem(0, true);
        tabLayout.setCurrentTab(0);
    }

    @Override
    protected void addViewAction() {
        viewPager.addOnPageChangeListener(pageChangeListener);
        findViewById(R.id.tv_clear_all_message).setOnClickListener(this);
        findViewById(R.id.iv_contact_person).setOnClickListener(this);
    }

    @Override
    public void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        if (chatListFragment != null) {
            chatListFragment.onFragmentVisibleChange(isVisible);
        }
    }

    @Override
    public void onClick(View v) {
        // Confirming the dialog calls chatListFragment.clearAllMessages, and cancelling does
        // nothing. The contacts icon opens "dear_friend_fragment" through the chat provider.
        if (v.getId() == R.id.tv_clear_all_message) {
            //清除消息 就是清除会话列表
            new CommonDialog(getContext(),
                    getResString(R.string.confirm_clear_message),
                    "clear_message",
                    new CommonDialog.CommonDialogListener() {
                        @Override
                        public void onConfirm(String content, String flag) {
                            chatListFragment.clearAllMessages();
                        }

                        @Override
                        public void onCancel(String flag) {

                        }
                    }).show();
        } else if (v.getId() == R.id.iv_contact_person) {
            ServiceProvider.getChatProvider().openFragment("dear_friend_fragment");
        }

    }

    /**
     * Any integer other than 10, 37 or 38 is ignored.
     */
    @SuppressWarnings("unused")
    @Subscribe
    public void onEventMainThread(Integer action) {
        if (action == 10) {
            refreshUnreadCount();
        } else if (action == 38) {
            fansTipView.setVisibility(View.INVISIBLE);
        } else if (action == 37) {
            fansTipView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    /**
     * Does nothing before the counter view is found. Otherwise it reads
     * ChatListDM.totalUnReadCount on the UI thread: 0 or less hides the label, 7 shows "(7)", and
     * 100 or more shows "(99+)".
     */
    private void refreshUnreadCount() {
        if (unreadCountView != null)
            unreadCountView.post(new Runnable() {
                @Override
                public void run() {
                    int count = ChatListDM.totalUnReadCount;
                    MLog.d("shizhe", "mailbox update " + count);
                    if (count > 0) {
                        unreadCountView.setVisibility(View.VISIBLE);
                        if (count > 99) {
                            unreadCountView.setText("(99+)");
                        } else {
                            unreadCountView.setText("(" + count + ")");
                        }
                    } else {
                        unreadCountView.setVisibility(View.GONE);
                    }
                }
            });
    }
}
