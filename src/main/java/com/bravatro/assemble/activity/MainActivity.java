/*
 * Launch is refused to a logged-out user before any layout is set. Otherwise the content view is
 * set and the client config is requested; its callback stores the config and builds one tab per
 * menu that has a fragment. The menus list, the fragments list and the tab children of tabsView
 * share one index, and select swaps fragments by hiding the old one and showing or adding the new
 * one while current records the choice. A new intent reselects a tab by code.
 */
package com.bravatro.assemble.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.live.tab.LiveTabsFragmentKiwi;
import app.person.PersonKiwiFragmentKiwi;

import com.app.activity.BaseActivity;
import com.app.controller.ServiceProvider;
import com.app.model.RuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.ClientConfigP;
import com.app.model.protocol.bean.TabMenu;
import com.bravatro.kiwi.R;
import com.bravatro.kiwi.navigation.BaseNavigator;
import com.module.chatlist.MailboxFragment;

import java.util.ArrayList;
import java.util.List;

import k.i.w.i.m.yuanfen.YuanFenTabFragmentKiwi;

/**
 * The launcher. Nobody logged in: the login page opens in its place. Otherwise the bottom tabs are built from the client
 * config's main menus, each tab hosting the top-level fragment its menu code names; openMain(type) selects the tab of that code.
 */
public class MainActivity extends BaseActivity {
    /**
     * Parallel to fragments and to tabsView's children: showTabs appends to all three together, so
     * index i means the same tab in each.
     */
    private final List<TabMenu> menus = new ArrayList<>();
    private final List<Fragment> fragments = new ArrayList<>();
    private LinearLayout tabsView;
    /**
     * -1 means nothing selected yet; select treats that first call differently.
     */
    private int current = -1;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        if (!RuntimeData.getInstance().isLogin) {
            BaseNavigator.getInstance().logoutToLogin();
            finish();
            return;
        }
        setContentView(R.layout.activity_main);
        super.onCreateContent(savedInstanceState);
        tabsView = findViewById(R.id.ll_main_tabs);
        ServiceProvider.getUserProvider().getClientConfig(new RequestDataCallback<ClientConfigP>() {
            @Override
            public void dataCallback(ClientConfigP config) {
                // A missing or failed config leaves the bar empty, with no retry.
                if (config != null && config.isErrorNone()) {
                    ServiceProvider.getActivityHelper().putValue("client_config", config);
                    showTabs(config.getMain_menus());
                }
            }
        });
    }

    private void showTabs(List<TabMenu> mainMenus) {
        // The config arrives asynchronously and may come after the activity has started finishing.
        if (mainMenus == null || isFinishing()) {
            return;
        }
        for (TabMenu menu : mainMenus) {
            // After recreation the fragment manager may already hold the fragment under its code
            // tag; reusing it avoids a second copy.
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(menu.getCode());
            if (fragment == null) {
                fragment = createFragment(menu.getCode());
            }
            if (fragment == null) {
                continue;
            }
            // Taken before appending, so skipped menus leave no gaps in the indexes.
            final int index = menus.size();
            menus.add(menu);
            fragments.add(fragment);
            TextView tab = (TextView) getLayoutInflater().inflate(R.layout.item_main_tab, tabsView, false);
            tab.setText(menu.getTitle());
            tab.setOnClickListener(v -> select(index));
            tabsView.addView(tab);
        }
        selectCode(getParamStr());
    }

    /** The fragment of a main menu code; a code whose screen this app has not got gives null and no tab. */
    protected Fragment createFragment(String code) {
        // A switch on a null String throws NullPointerException, so null is mapped to the empty
        // string and gets no fragment.
        switch (code == null ? "" : code) {
            case "home":
                return new YuanFenTabFragmentKiwi();
            case "live":
                return new LiveTabsFragmentKiwi();
            case "message":
                return new MailboxFragment();
            case "me":
                return new PersonKiwiFragmentKiwi();
            default:
                return null;
        }
    }

    /**
     * The last matching code wins, and no match falls back to the first tab; with no tabs yet, for
     * example a new intent before the config arrives, nothing happens.
     */
    private void selectCode(String code) {
        int index = 0;
        for (int i = 0; i < menus.size(); i++) {
            if (TextUtils.equals(menus.get(i).getCode(), code)) {
                index = i;
            }
        }
        if (!menus.isEmpty()) {
            select(index);
        }
    }

    private void select(int index) {
        // Tapping the tab already shown does nothing.
        if (index == current) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (current >= 0) {
            transaction.hide(fragments.get(current));
            tabsView.getChildAt(current).setSelected(false);
        } else {
            // On the first selection, fragments restored after recreation may already be added and
            // visible, so every one but the chosen one is hidden.
            for (Fragment other : fragments) {
                if (other != fragments.get(index) && other.isAdded()) {
                    transaction.hide(other);
                }
            }
        }
        Fragment fragment = fragments.get(index);
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            // Added under its code tag so findFragmentByTag in showTabs finds it after recreation.
            transaction.add(R.id.fl_main_content, fragment, menus.get(index).getCode());
        }
        // The config callback can run after the state is saved, where a plain commit would throw
        // IllegalStateException.
        transaction.commitAllowingStateLoss();
        tabsView.getChildAt(index).setSelected(true);
        current = index;
    }

    @Override
    protected void onNewIntent(android.content.Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so getIntent() returns the new one.
        setIntent(intent);
        selectCode(getParamStr());
    }
}
