/*
 * Shows the page of users who viewed this user's profile. The layout's widget is found, started
 * with this activity and returned. After creation the page gets its title and a back icon that
 * closes it.
 */
package k.i.w.i.m.assemble.activity;

import android.os.Bundle;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.ui.OnNormalClickListener;
import com.app.widget.CoreWidget;

import k.i.w.i.m.mysetting.WatcherWidgetKiwi;
import k.i.w.i.m.assemble.R;

/**
 * 谁看过我: the users who viewed this user's profile.
 */
public class KiwiWatcherTabActivity extends BaseActivity {

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        // The content view is set before the base step so that onCreateWidget can find
        // R.id.widget.
        setContentView(R.layout.activity_kiwi_watcher_tab);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        // The cast fails if the layout's view with id widget is not a WatcherWidgetKiwi.
        WatcherWidgetKiwi widget = (WatcherWidgetKiwi) findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        setTitle("谁看过我");
        // The back icon finishes this screen and nothing else.
        setLeftPic(R.mipmap.icon_back_black, new OnNormalClickListener() {
            @Override
            public void onNormalClick(View v) {
                finish();
            }
        });
    }
}
