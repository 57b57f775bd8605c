package com.bravatro.assemble;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bravatro.assemble.activity.MainActivity;
import com.bravatro.kiwi.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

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

    /** The tabs made anew by the system (the screen turned, say) show one tab's page, not the old pages under new ones. */
    @Test
    public void tabsMadeAnewShowOnePage() {
        login("13800000001");
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        LinearLayout tabs = screen.get().findViewById(R.id.ll_main_tabs);
        await(() -> tabs.getChildCount() == 4);
        tap(tabs.getChildAt(3));
        await(() -> screen.get().getSupportFragmentManager().findFragmentByTag("me") != null);
        screen.recreate();
        LinearLayout again = screen.get().findViewById(R.id.ll_main_tabs);
        await(() -> again.getChildCount() == 4);
        List<Fragment> pages = screen.get().getSupportFragmentManager().getFragments();
        assertEquals(1, pages.stream().filter(page -> page.getId() == R.id.fl_main_content && !page.isHidden()).count());
        assertEquals(1, pages.stream().filter(page -> "me".equals(page.getTag())).count());
    }
}
