/*
 * Builds a two-tab pager screen whose pages are both fed the widget's parameter string.
 * onCreateContent inflates the layout, finds the tab strip and pager, and creates the fragment
 * adapter. onAfterCreate then fills that adapter and binds the tabs to the pager, so it depends on
 * those fields and must run after onCreateContent. getPresenter lazily creates one presenter that
 * uses this widget as its view.
 */
package com.draviria.family.apply;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

import com.app.activity.BaseWidget;
import com.app.adapter.TabPagerAdapter;
import com.app.presenter.BasePresenter;
import com.flyco.tablayout.SlidingTabLayout;
import com.draviria.family.R;
import com.draviria.family.exit.FamilyExitNotifyFragment;
import com.draviria.family.joinapply.FamilyApplyListFragment;

public class FamilyApplyWidget extends BaseWidget implements FamilyApplyView {
    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    private TabPagerAdapter pagerAdapter;

    private FamilyApplyPresenter presenter;

    public FamilyApplyWidget(Context context) {
        super(context);
    }

    public FamilyApplyWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FamilyApplyWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void addViewAction() {
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_apply);
        tabLayout = (SlidingTabLayout) findViewById(R.id.slidingTabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // Uses the host activity's support fragment manager, so mActivity must already be set when
        // the content is created.
        pagerAdapter = new TabPagerAdapter(mActivity.getSupportFragmentManager());
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        String auth = "auth";
        String exit_notify = "exit_notify";
        String paramStr = getParamStr();
        // A null or empty parameter string returns early: no fragments are added and the pager
        // never gets an adapter, so no tabs appear.
        if (TextUtils.isEmpty(paramStr))
            return;
        // Both pages get the same parameter string and differ only in their first argument; the
        // second argument to addFragment is the tab title.
        pagerAdapter.addFragment(FamilyApplyListFragment.newInstance(auth, paramStr), "加入申请");
        pagerAdapter.addFragment(FamilyExitNotifyFragment.newInstance(exit_notify, paramStr), "退出通知");
        viewPager.setAdapter(pagerAdapter);
        // Allows two pages off screen, so with only two pages both fragments stay alive while
        // switching tabs.
        viewPager.setOffscreenPageLimit(2);
        tabLayout.setViewPager(viewPager);
    }

    @Override
    public BasePresenter getPresenter() {
        // Created on first request and reused on later calls.
        if (presenter == null) {
            presenter = new FamilyApplyPresenter(this);
        }
        return presenter;
    }

}
