/*
 * Runs a relationship screen with four swipeable tabs, in pager order: close friends, following,
 * fans and friends. onCreateContent finds the views, builds the pager adapter and attaches the
 * page listener. onAfterCreate reuses fragments the fragment manager restored, found through tags
 * saved in onSaveInstanceState, or creates new ones. It then fills the adapter, marks the fans tab
 * when there are new followers, and picks the starting tab from the parameter string. Selecting
 * the fans tab clears the new-follower count and badge, and the question icon shows only on the
 * close-friends tab.
 */
package k.i.w.i.m.assemble.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.app.activity.BaseActivity;
import com.app.adapter.TabPagerAdapter;
import com.app.controller.ServiceProvider;
import com.app.util.MLog;
import com.flyco.tablayout.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

import k.i.w.i.dearfriend.DearFriendFragmentKiwi;
import k.i.w.i.fans.FansFragmentKiwi;
import app.friends.FriendsFragmentKiwi;
import k.i.w.i.m.assemble.R;
import k.i.w.i.myfollow.MyFollowFragmentKiwi;

import org.greenrobot.eventbus.EventBus;

public class KiwiRelationshipActivity extends BaseActivity {

    private ImageView questionIcon;
    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;

    private TabPagerAdapter pagerAdapter;
    private DearFriendFragmentKiwi dearFriendFragment;
    private FriendsFragmentKiwi friendsFragment;
    private MyFollowFragmentKiwi myFollowFragment;
    private FansFragmentKiwi fansFragment;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_kiwi_relationship);
        super.onCreateContent(savedInstanceState);
        setNeedStatistical(false);

        questionIcon = findViewById(R.id.iv_question);
        tabLayout = findViewById(R.id.slidingTabLayout);
        viewPager = findViewById(R.id.viewpager);

        // The restore step in onAfterCreate looks fragments up in this same support fragment
        // manager.
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());

        // With the listener already attached, each setCurrentItem call in onAfterCreate that
        // changes the page also runs onPageSelected.
        viewPager.addOnPageChangeListener(pageChangeListener);
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        List<String> titles = new ArrayList<>();
        // On recreation, the four tags written by onSaveInstanceState are read back in this order:
        // close friends, friends, follow, fans. The titles.get(0) to get(3) lookups below rely on
        // exactly that order.
        if (savedInstanceState != null) {
            titles.add((String) savedInstanceState.getCharSequence("DearFriendFragment"));
            titles.add((String) savedInstanceState.getCharSequence("FriendsFragment"));
            titles.add((String) savedInstanceState.getCharSequence("MyFollowFragment"));
            titles.add((String) savedInstanceState.getCharSequence("FansFragment"));
            // A fragment the manager still holds under its tag is reused. Any fragment not found
            // stays null and gets a new instance below, so all four fields are non-null before the
            // adapter is filled.
            dearFriendFragment = (DearFriendFragmentKiwi) getSupportFragmentManager().findFragmentByTag(titles.get(0));
            friendsFragment = (FriendsFragmentKiwi) getSupportFragmentManager().findFragmentByTag(titles.get(1));
            myFollowFragment = (MyFollowFragmentKiwi) getSupportFragmentManager().findFragmentByTag(titles.get(2));
            fansFragment = (FansFragmentKiwi) getSupportFragmentManager().findFragmentByTag(titles.get(3));
        }
        if (fansFragment == null) {
            fansFragment = new FansFragmentKiwi();
        }
        if (dearFriendFragment == null) {
            dearFriendFragment = new DearFriendFragmentKiwi();
        }
        if (friendsFragment == null) {
            friendsFragment = new FriendsFragmentKiwi();
        }
        if (myFollowFragment == null) {
            myFollowFragment = new MyFollowFragmentKiwi();
        }

        // The order of these calls fixes the tab positions: 0 close friends, 1 following, 2 fans,
        // 3 friends. The numbers used by showTabBadge, onPageSelected and the action switch below
        // all depend on it.
        pagerAdapter.addFragment(dearFriendFragment, "密友");
        pagerAdapter.addFragment(myFollowFragment, "关注");
        pagerAdapter.addFragment(fansFragment, "粉丝");
        pagerAdapter.addFragment(friendsFragment, "好友");



        viewPager.setAdapter(pagerAdapter);
        // With four pages and a limit of 3, every page is within three places of the selected one.
        // For example, from page 0, pages 1 to 3 stay alive, so no tab's fragment is torn down
        // while swiping.
        viewPager.setOffscreenPageLimit(3);
        tabLayout.setViewPager(viewPager);

        // Any count above zero puts a dot on tab 2, the fans tab; a count of zero or below leaves
        // it unmarked.
        int new_follow_me_num = ServiceProvider.getBadgeProvider().getBadgeInfo().getNew_follow_me_num();
        if (new_follow_me_num > 0) {
            showTabBadge(2);
        }

        // Tab 0 is selected first as the default, and the parameter below can then move to another
        // tab.
        viewPager.setCurrentItem(0, true);
        tabLayout.setCurrentTab(0);
        String action = getParamStr();
        // Selecting page 0 while it is already current does not fire onPageSelected, so the
        // question icon is made visible here directly. The other actions change the page and run
        // onPageSelected. For example, fans_fragment moves to page 2, which also clears the
        // new-follower badge. A null or unknown action stays on page 0 with the icon as the layout
        // defines it.
        if ("dear_friend_fragment".equals(action)) {
            viewPager.setCurrentItem(0);
            questionIcon.setVisibility(View.VISIBLE);
        } else if ("follow_fragment".equals(action)) {
            viewPager.setCurrentItem(1);
        } else if ("fans_fragment".equals(action)) {
            viewPager.setCurrentItem(2);
        } else if ("friends_fragment".equals(action)) {
            viewPager.setCurrentItem(3);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // These four keys must match the keys read back in onAfterCreate, or the saved fragments
        // are not found and fresh ones are created.
        outState.putCharSequence("DearFriendFragment", pagerAdapter.getFragmentTag("DearFriendFragment"));
        outState.putCharSequence("FriendsFragment", pagerAdapter.getFragmentTag("FriendsFragment"));
        outState.putCharSequence("MyFollowFragment", pagerAdapter.getFragmentTag("MyFollowFragment"));
        outState.putCharSequence("FansFragment", pagerAdapter.getFragmentTag("FansFragment"));
        super.onSaveInstanceState(outState);
    }

    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageSelected(int position) {
            // Only the close-friends tab shows the question icon; every other tab hides it with
            // GONE, so it takes no space.
            if (position == 0) {
                questionIcon.setVisibility(View.VISIBLE);
            }else{
                questionIcon.setVisibility(View.GONE);
            }
            // Opening the fans tab counts as having seen the new followers. The shared count is
            // reset to 0, the tab's dot is hidden, and the integer 38 is posted on the default
            // EventBus for its subscribers.
            if(position == 2){
                ServiceProvider.getBadgeProvider().getBadgeInfo().setNew_follow_me_num(0);
                hideTabBadge(position);
                EventBus.getDefault().post(38);
            }
        }
    };

    @Override
    protected void addViewAction() {
        this.findViewById(R.id.view_top_left).setOnClickListener(clickListener);
        questionIcon.setOnClickListener(clickListener);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The top-left view closes the screen, and the question icon opens the intimacy rule
            // page through the activity helper's openUrl.
            if (v.getId() == R.id.view_top_left) {
                finish();
            }else if(v.getId() == R.id.iv_question){
                ServiceProvider.getActivityHelper().openUrl("url://m/intimacy/rule");
            }
        }
    };

    private void showTabBadge(int position) {
        // The guard skips positions past the last tab and only logs an error. For example,
        // position 2 with fewer than three tabs shows nothing.
        if (tabLayout.getTabCount() > position) {
            // Passing 0 as the message number shows a plain dot rather than a count. The dot is
            // then offset by -12 and 0, and its size is set to 9.
            tabLayout.showMsg(position, 0);
            tabLayout.setMsgMargin(position, -12.0F, 0.0F);
            com.flyco.tablayout.utils.UnreadMsgUtils.setSize(tabLayout.getMsgView(position), 9);
        } else {
            MLog.e("shizhe","数组下标越界，slidingTabLayout.getTabCount()<position");
        }
    }

    private void hideTabBadge(int position) {
        // Uses the same bounds guard as showTabBadge, so hiding a tab that does not exist only
        // logs.
        if (tabLayout.getTabCount() > position) {
            tabLayout.hideMsg(position);
            com.flyco.tablayout.utils.UnreadMsgUtils.setSize(tabLayout.getMsgView(position), View.GONE);
        } else {
            MLog.e("shizhe","数组下标越界，slidingTabLayout.getTabCount()<position");
        }
    }
}
