package com.app.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.app.model.protocol.bean.TabMenu;
import com.flyco.tablayout.SlidingTabLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Pages of a tab bar: one fragment and title per tab, added one by one or from the tab menus.
 */
public class TabPagerAdapter extends FragmentPagerAdapter {
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();
    private final Map<String, Integer> tagKeys = new HashMap<>();
    private final List<TabMenu> tabMenus = new ArrayList<>();
    private SlidingTabLayout tabLayout;

    public TabPagerAdapter(FragmentManager fm) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    public void bindTo(ViewPager viewPager, SlidingTabLayout tabLayout) {
        this.tabLayout = tabLayout;
        viewPager.setAdapter(this);
        tabLayout.setViewPager(viewPager);
    }

    public void addFragment(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }

    public List<Fragment> getFragments() {
        return fragments;
    }

    /** Puts the pages of the tab menus (each menu holds its fragment) in place of the old ones. */
    public void setTabMenus(List<TabMenu> menus) {
        fragments.clear();
        titles.clear();
        tabMenus.clear();
        tabMenus.addAll(menus);
        for (TabMenu menu : menus) {
            addFragment((Fragment) menu.getFragment(), menu.getTitle());
        }
        refreshTabs();
    }

    /** The page already made for a menu of this style, if any. */
    public Fragment findFragment(TabMenu menu) {
        for (TabMenu old : tabMenus) {
            if (old.getFragment() != null && old.getStyle() != null && old.getStyle().equals(menu.getStyle())) {
                return (Fragment) old.getFragment();
            }
        }
        return null;
    }

    public void refreshTabs() {
        notifyDataSetChanged();
        if (tabLayout != null) {
            tabLayout.notifyDataSetChanged();
        }
    }

    /**
     * The fragment manager tag of a page, for finding it again after a restore. The page is the
     * one whose class name starts with key, else pages are handed out in the order keys are asked.
     */
    public String getFragmentTag(String key) {
        int index = -1;
        for (int i = 0; i < fragments.size(); i++) {
            if (fragments.get(i).getClass().getSimpleName().startsWith(key)) {
                index = i;
                break;
            }
        }
        if (index < 0) {
            Integer known = tagKeys.get(key);
            index = known != null ? known : tagKeys.size();
            tagKeys.put(key, index);
        }
        return index < fragments.size() ? fragments.get(index).getTag() : null;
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
}
