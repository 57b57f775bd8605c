/*
 * Shows a family's members in swipeable tabs. It reads a Family passed as the screen parameter and
 * builds a member list fragment. Unless the screen is in transfer mode, it also builds a visitor
 * list fragment when visitors are enabled. Both are bound through a pager adapter to the ViewPager
 * and the sliding tab strip. onCreateContent must run before onAfterCreate, because it creates the
 * views and the adapter that onAfterCreate fills. The top-left back view closes the screen.
 */
package com.draviria.family.members;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.app.activity.BaseWidget;
import com.app.adapter.TabPagerAdapter;
import com.app.model.protocol.bean.Family;
import com.app.presenter.BasePresenter;
import com.app.ui.OnNormalClickListener;
import com.flyco.tablayout.SlidingTabLayout;
import com.draviria.family.R;
import com.draviria.family.members.list.FamilyMemberListFragment;

/**
 * 类描述：FamilyMembersWidget
 */
public class FamilyMembersWidget extends BaseWidget implements FamilyMembersView {

    private FamilyMembersPresenter presenter;
    private ViewPager viewPager;
    private FamilyMemberListFragment memberFragment;
    private FamilyMemberListFragment touristFragment;
    private SlidingTabLayout tabLayout;
    private TabPagerAdapter pagerAdapter;

    /**
     * Only the top-left back view is handled; a click on any other id is ignored.
     */
    private OnNormalClickListener clickListener = new OnNormalClickListener() {
        @Override
        public void onNormalClick(View v) {
            if (v.getId() == R.id.view_top_left) {
                finish();
            }
        }
    };

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_family_person);
        tabLayout = findViewById(R.id.slidingTabLayout);
        viewPager = findViewById(R.id.viewpager);
        // The adapter uses the host activity's support fragment manager, so the tab fragments are
        // managed by the activity rather than by this widget.
        pagerAdapter = new TabPagerAdapter(getActivity().getSupportFragmentManager());
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        this.setViewOnClick(R.id.view_top_left, clickListener);

    }


    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        setImageResource(R.id.iv_top_left, R.mipmap.icon_back_black);

        Family familyInfo = null;
        // A missing or wrongly typed parameter is swallowed here and leaves familyInfo null, which
        // closes the screen just below.
        try {
            familyInfo = (Family) this.getParam();
        } catch (Exception e) {

        }
        if (familyInfo == null) {
            finish();
            return;
        }
        memberFragment = new FamilyMemberListFragment();
        // Type 1 makes the fragment list family members; type 2, used for the visitor tab, makes
        // it list visitors.
        memberFragment.setFamilyData(1, familyInfo);
        // The tab title embeds the member count; for example, getUser_num() of 12 gives
        // "家族成员(12人)".
        pagerAdapter.addFragment(memberFragment, "家族成员(" + familyInfo.getUser_num() + "人)");
        // In transfer mode only the member tab is added and the tab indicator is hidden, whatever
        // the visitor setting is.
        if (!TextUtils.isEmpty(familyInfo.getAction()) && TextUtils.equals("transfer", familyInfo.getAction())) {
            tabLayout.setIndicatorHeight(0);
        } else {
            // presenter is only assigned in getPresenter, so that must have run before
            // onAfterCreate or this line fails.
            if (presenter.isVisitorEnabled()) {
                touristFragment = new FamilyMemberListFragment();
                touristFragment.setFamilyData(2, familyInfo);
                pagerAdapter.addFragment(touristFragment, "游客成员");

            } else {
                tabLayout.setIndicatorHeight(0);
            }
        }
        viewPager.setAdapter(pagerAdapter);
        // A limit of 2 keeps both tab fragments alive while the user switches tabs, so their
        // loaded lists are not rebuilt.
        viewPager.setOffscreenPageLimit(2);
        tabLayout.setViewPager(viewPager);


    }


    /**
     * Creates the presenter on the first call and returns the same instance on later calls.
     */
    @Override
    public BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new FamilyMembersPresenter(this);
        }
        return presenter;
    }


    public FamilyMembersWidget(Context context) {
        super(context);
    }

    public FamilyMembersWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FamilyMembersWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


}
