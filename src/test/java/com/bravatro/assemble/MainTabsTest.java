package com.bravatro.assemble;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravatro.assemble.activity.MainActivity;
import com.bravatro.kiwi.R;

import org.junit.Test;

import support.AppTest;

/** G1.1: a logged-in user gets the bottom tabs the client config's main menus name, each hosting its fragment. */
public class MainTabsTest extends AppTest {

    @Test
    public void mainMenusBecomeTabs() {
        login("13800000001");
        MainActivity main = start(MainActivity.class, new Intent());
        LinearLayout tabs = main.findViewById(R.id.ll_main_tabs);
        await(() -> tabs.getChildCount() == 4);
        assertEquals("首页", ((TextView) tabs.getChildAt(0)).getText().toString());
        tap(tabs.getChildAt(3));
        await(() -> main.getSupportFragmentManager().findFragmentByTag("me") != null);
    }
}
