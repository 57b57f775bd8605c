package com.app.pager;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.app.model.protocol.bean.TabMenu;
import com.flyco.tablayout.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment pages of a ViewPager with their tabs in a SlidingTabLayout. Pages come either one by
 * one (addFragment) or from tab menus that carry their fragment (setTabs, which replaces all
 * pages). Pages are told of visibility through setUserVisibleHint.
 */
public class TabPagerHelper extends FragmentPagerAdapter {

    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();
    private final List<TabMenu> menus = new ArrayList<>();
    private SlidingTabLayout tabLayout;

    public TabPagerHelper(FragmentManager fragmentManager) {
        super(fragmentManager, BEHAVIOR_SET_USER_VISIBLE_HINT);
    }

    public void bind(ViewPager viewPager, SlidingTabLayout tabLayout) {
        this.tabLayout = tabLayout;
        viewPager.setAdapter(this);
        tabLayout.setViewPager(viewPager);
    }

    public void addFragment(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
        menus.add(null);
    }

    /** Replaces all pages with the menus' fragments (TabMenu.setFragment) and titles. */
    public void setTabs(List<TabMenu> tabMenus) {
        fragments.clear();
        titles.clear();
        menus.clear();
        for (TabMenu menu : tabMenus) {
            fragments.add((Fragment) menu.getFragment());
            titles.add(menu.getTitle());
            menus.add(menu);
        }
        notifyChanged();
    }

    /** The page already made for a menu with the same code and title, or null. */
    public Fragment findFragment(TabMenu tabMenu) {
        for (int i = 0; i < menus.size(); i++) {
            TabMenu menu = menus.get(i);
            if (menu != null && TextUtils.equals(menu.getCode(), tabMenu.getCode())
                    && TextUtils.equals(menu.getTitle(), tabMenu.getTitle())) {
                return fragments.get(i);
            }
        }
        return null;
    }

    public List<Fragment> getFragments() {
        return fragments;
    }

    public void notifyChanged() {
        notifyDataSetChanged();
        if (tabLayout != null) {
            tabLayout.notifyDataSetChanged();
        }
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    /** Identifies a page by its fragment, so replaced pages are not mistaken for old ones. */
    @Override
    public long getItemId(int position) {
        return System.identityHashCode(fragments.get(position));
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        int index = fragments.indexOf(object);
        return index < 0 ? PagerAdapter.POSITION_NONE : index;
    }
}
