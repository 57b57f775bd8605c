package k.i.w.i.m.yuanfen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

import com.bravatro.assemble.activity.MainActivity;

import org.junit.Test;

import k.i.w.i.m.recommend.RecommendFragmentKiwi;
import k.i.w.i.m.nearby.NearbyFragment;
import support.AppTest;

public class HomeTabTest extends AppTest {

    protected YuanFenTabFragmentKiwi home() {
        MainActivity main = start(MainActivity.class, new Intent());
        await(() -> main.getSupportFragmentManager().findFragmentByTag("home") != null);
        return (YuanFenTabFragmentKiwi) main.getSupportFragmentManager().findFragmentByTag("home");
    }

    @Test
    public void tabs() {
        for (int i = 0; i < 12; i++) register("1390000000" + (i % 10) + i);
        login("13800000001");
        YuanFenTabFragmentKiwi home = home();
        await(() -> home.tabPagerAdapter != null && home.tabPagerAdapter.getCount() == 2);
        ViewPager pager = home.viewPager;
        RecommendFragmentKiwi rec = (RecommendFragmentKiwi) home.tabPagerAdapter.getFragments().get(0);
        await(() -> rec.getView() != null && ((androidx.recyclerview.widget.RecyclerView) rec.getView().findViewById(k.i.w.i.m.p2pvideo.R.id.recyclerview)).getAdapter().getItemCount() > 0);
        System.out.println("PROBE " + home.tabPagerAdapter.getFragments() + " " + ((androidx.recyclerview.widget.RecyclerView) rec.getView().findViewById(k.i.w.i.m.p2pvideo.R.id.recyclerview)).getAdapter().getItemCount());
    }
}
