/*
 * Builds a pager with two FamilyRecommendFragment tabs, each made from a TabMenu holding a title
 * and a url. The first tab gets an empty url and the second gets "family_rank". Each fragment gets
 * this widget as its FamilyListListener, so every page that finishes loading calls
 * requestDataFinish through onDataLoaded. The back button closes the widget.
 */
package com.draviria.family.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.app.activity.BaseWidget;
import com.app.adapter.TabPagerAdapter;
import com.app.model.protocol.bean.TabMenu;
import com.draviria.family.R;
import com.draviria.family.recommend.FamilyRecommendFragment;
import com.flyco.tablayout.SlidingTabLayout;

/**
 * The family list page: a "recommended" tab and a "ranking" tab of families.
 */
public class FamilyListPageWidget extends BaseWidget implements FamilyListListener {

    public FamilyListPageWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_family_list_page);
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        SlidingTabLayout tabLayout = (SlidingTabLayout) findViewById(R.id.slidingTabLayout);
        TabPagerAdapter pagerAdapter = new TabPagerAdapter(mActivity.getSupportFragmentManager());
        pagerAdapter.addFragment(tab("推荐", ""), "推荐");
        pagerAdapter.addFragment(tab("排行榜", "family_rank"), "排行榜");
        viewPager.setAdapter(pagerAdapter);
        // The adapter is set before the tab strip is bound, because the strip builds its tabs from
        // the pager's adapter.
        tabLayout.setViewPager(viewPager);
        setViewOnClick(R.id.iv_back, new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private FamilyRecommendFragment tab(String title, String url) {
        TabMenu menu = new TabMenu();
        menu.setTitle(title);
        menu.setUrl(url);
        FamilyRecommendFragment fragment = FamilyRecommendFragment.newInstance(menu);
        // The listener is set on the fragment before it is handed to the adapter, so page loads
        // from either tab report back here.
        fragment.setListener(this);
        return fragment;
    }

    @Override
    public void onDataLoaded() {
        // Whichever tab finishes a load ends this widget's loading state.
        requestDataFinish();
    }
}
