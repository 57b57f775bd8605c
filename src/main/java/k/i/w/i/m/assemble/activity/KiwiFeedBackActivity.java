/*
 * Hosts FeedBackWidgetKiwi. The layout is set before the base onCreateContent, and the widget is
 * found by id, started with this activity and returned to the base. onAfterCreate sets className,
 * a title resource and a back icon that finishes the activity.
 */
package k.i.w.i.m.assemble.activity;

import android.os.Bundle;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.ui.OnNormalClickListener;
import com.app.widget.CoreWidget;

import k.i.w.i.m.assemble.R;
import k.i.w.i.m.feedback.FeedBackWidgetKiwi;

public class KiwiFeedBackActivity extends BaseActivity {
    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_kiwi_feedback);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        FeedBackWidgetKiwi widget = (FeedBackWidgetKiwi) findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        // Set before the base onAfterCreate, so the value is in place during that call.
        className = "FeedBackActivity";
        super.onAfterCreate(savedInstanceState);
        setTitle(R.string.feedback);
        setLeftPic(R.mipmap.icon_back_black, new OnNormalClickListener() {
            @Override
            public void onNormalClick(View v) {
                finish();
            }
        });
    }
}
