/*
 * Builds the video-dating page's tabs from the server's menu list for the p2p_video key. Once the
 * widget is created it requests the menus. A failed reply shows a toast. A non-empty list fills a
 * tab pager with one fragment per menu, and the pager is then bound to the view pager and the
 * sliding tab strip.
 */
package k.i.w.i.m.p2pvideo;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

import com.app.activity.BaseWidget;
import com.app.adapter.TabPagerAdapter;
import com.app.controller.ServiceProvider;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.AppMenusP;
import com.app.model.protocol.bean.TabMenu;
import com.flyco.tablayout.SlidingTabLayout;

import k.i.w.i.m.nearby.P2pNearbyFragmentKiwi;
import k.i.w.i.m.recommend.RecommendTabFragmentKiwi;

/**
 * The video-dating page: the tabs the server gives for "p2p_video", each a two-column grid of
 * users to call (P2pNearbyFragmentKiwi over the tab's list url).
 */
public class P2pVideoWidgetKiwi extends BaseWidget {
    /**
     * Created once, from the first usable menu reply; while it is set, later replies are ignored.
     */
    private TabPagerAdapter pagerAdapter;

    public P2pVideoWidgetKiwi(Context context) {
        super(context);
    }

    public P2pVideoWidgetKiwi(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public P2pVideoWidgetKiwi(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_p2p_video_kiwi);
        setViewOnClick(R.id.iv_back, v -> finish());
    }

    @Override
    protected void onAfterCreate() {
        ServiceProvider.getUserProvider().getAppMenus("p2p_video", new RequestDataCallback<AppMenusP>() {
            @Override
            public void dataCallback(AppMenusP p) {
                if (p == null || !p.isErrorNone()) {
                    // A null reply is treated as a network failure and shows a generic message;
                    // otherwise the server's own error reason is shown.
                    showToast(p == null ? "网络异常，请稍后重试" : p.getError_reason());
                    return;
                }
                // An empty menu list leaves the page with no tabs. The pagerAdapter check stops a
                // second callback from building a second pager.
                if (p.getMenus() == null || p.getMenus().isEmpty() || pagerAdapter != null) {
                    return;
                }
                pagerAdapter = new TabPagerAdapter(getActivity().getSupportFragmentManager());
                for (TabMenu menu : p.getMenus()) {
                    // Menus styled "recommend" get the recommend tab, with tags and ring buttons;
                    // every other style gets the nearby-style grid over the menu's url.
                    pagerAdapter.addFragment("recommend".equals(menu.getStyle()) ? RecommendTabFragmentKiwi.newInstance(menu)
                            : P2pNearbyFragmentKiwi.newInstance(menu), menu.getTitle());
                }
                pagerAdapter.bindTo((ViewPager) findViewById(R.id.viewpager), (SlidingTabLayout) findViewById(R.id.slidingTabLayout));
            }
        });
    }
}
