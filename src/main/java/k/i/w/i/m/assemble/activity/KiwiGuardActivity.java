/*
 * Guard screen with two GuardFragmentKiwi pages, my-guard then guard-me, in one ViewPager driven
 * by two SlidingTabLayouts. onCreateContent finds the views and builds the adapter; onAfterCreate
 * reuses fragments restored under tags saved by onSaveInstanceState, creates any missing ones, and
 * wires pager and tabs. addViewAction registers clicks, and onResume shows or hides the rl_guard
 * entry from the current user's setting.
 */
package k.i.w.i.m.assemble.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.app.activity.BaseActivity;
import com.app.adapter.TabPagerAdapter;
import com.app.controller.ServiceProvider;
import com.app.model.BaseRuntimeData;
import com.app.model.protocol.bean.GuardInfo;
import com.app.util.StatusBarHelper;
import com.flyco.tablayout.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

import k.i.w.i.m.assemble.R;
import app.guard.guards.GuardFragmentKiwi;

public class KiwiGuardActivity extends BaseActivity {

    private TabPagerAdapter pagerAdapter;
    private GuardFragmentKiwi myGuardFragment, guardMeFragment;

    private SlidingTabLayout tabLayout, secondTabLayout;
    private ViewPager viewPager;

    private ImageView backIcon, questionIcon;

    /**
     * viewpage change
     */
    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrollStateChanged(int position) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                        int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int state) {

        }

    };

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_kiwi_guard);
        super.onCreateContent(savedInstanceState);
        setShowAd(false);


        StatusBarHelper.setStatusBarColor(getActivity(), android.R.color.transparent);
        setNeedStatistical(false);

        backIcon = (ImageView) findViewById(R.id.iv_title_back);
        questionIcon = (ImageView) findViewById(R.id.iv_question);
        tabLayout = (SlidingTabLayout) findViewById(R.id.slidingTabLayout);
        secondTabLayout = (SlidingTabLayout) findViewById(R.id.slidingTabLayout1);

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // Pages are added and the adapter attached to the pager only later, in onAfterCreate.
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());


    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Routes by view id: the top-left view finishes, the question icon opens the guard
            // rules page through the router URL, and rl_guard opens the guard page from the chat
            // provider.
            if (v.getId() == R.id.view_top_left) {
                finish();
            } else if (v.getId() == R.id.iv_question) {
                ServiceProvider.getAppController().getRouter().openUrl("url://m/guards/rule");
            } else if (v.getId() == R.id.rl_guard) {
                ServiceProvider.getChatProvider().openGuardPage();
            }

        }
    };

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        List<String> nameList = new ArrayList<String>();

        // On recreation both saved tags are read in a fixed order, so index 0 holds the my-guard
        // tag and index 1 the guard-me tag.
        if (null != savedInstanceState) {
            nameList.add((String) savedInstanceState
                    .getCharSequence("myGuardFragment"));
            nameList.add((String) savedInstanceState
                    .getCharSequence("guardMeFragment"));

            myGuardFragment = (GuardFragmentKiwi) getSupportFragmentManager()
                    .findFragmentByTag(nameList.get(0));
            guardMeFragment = (GuardFragmentKiwi) getSupportFragmentManager()
                    .findFragmentByTag(nameList.get(1));
        }

        // A fragment not found by tag is built fresh with its guard type and bound to the tab
        // views and icons; fragments found by tag skip this step.
        if (null == myGuardFragment) {
            myGuardFragment = new GuardFragmentKiwi();
            myGuardFragment.setGuardType(GuardInfo.MY_GUARD);
            myGuardFragment.bindTabViews(tabLayout, secondTabLayout, backIcon, questionIcon);
        }
        if (null == guardMeFragment) {
            guardMeFragment = new GuardFragmentKiwi();
            guardMeFragment.setGuardType(GuardInfo.GUARD_ME);
            guardMeFragment.bindTabViews(tabLayout, secondTabLayout, backIcon, questionIcon);
        }
        // Insertion order fixes the pages: index 0 is 我守护 (my guard), index 1 is 守护我 (guard me).
        pagerAdapter.addFragment(myGuardFragment, "我守护");
        pagerAdapter.addFragment(guardMeFragment, "守护我");
        viewPager.setAdapter(pagerAdapter);

        // With only two pages, any limit of 1 or more keeps both alive, so 3 means neither
        // fragment is torn down when swiping.
        viewPager.setOffscreenPageLimit(3);
        // Both tab strips follow the same pager, so they stay on the same selected tab.
        tabLayout.setViewPager(viewPager);
        secondTabLayout.setViewPager(viewPager);
        // 默认第一个
        viewPager.setCurrentItem(0, true);
        tabLayout.setCurrentTab(0);
        secondTabLayout.setCurrentTab(0);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-checked on every resume so a change to isHiddenMyGuard made on another screen shows
        // when the user returns.
        if (!BaseRuntimeData.getInstance().getUser().isHiddenMyGuard()) {
            findViewById(R.id.rl_guard).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.rl_guard).setVisibility(View.GONE);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // These keys match the reads in onAfterCreate, which look the fragments up by these tags
        // after recreation.
        outState.putCharSequence("myGuardFragment",
                pagerAdapter.getFragmentTag("myGuardFragment"));
        outState.putCharSequence("guardMeFragment",
                pagerAdapter.getFragmentTag("guardMeFragment"));
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void addViewAction() {
        findViewById(R.id.view_top_left).setOnClickListener(clickListener);
        findViewById(R.id.rl_guard).setOnClickListener(clickListener);
        // questionIcon is the iv_question view, so its clicks reach that branch of clickListener.
        questionIcon.setOnClickListener(clickListener);

        viewPager.addOnPageChangeListener(pageChangeListener);
    }
}
