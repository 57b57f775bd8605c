/*
 * Shows the about-me page, built like the other setting screens. The layout supplies an
 * AboutMeWidgetKiwi, which is started with this activity and returned to the base class. After
 * creation the title comes from a string resource and the back icon finishes the activity.
 */
package k.i.w.i.m.assemble.activity;

import android.os.Bundle;
import android.view.View;

import com.app.ui.OnNormalClickListener;
import com.app.widget.CoreWidget;

import k.i.w.i.m.aboutme.AboutMeBaseActivityKiwi;
import k.i.w.i.m.aboutme.AboutMeWidgetKiwi;
import k.i.w.i.m.assemble.R;

public class KiwiAboutMeActivity extends AboutMeBaseActivityKiwi {

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_kiwi_about_me);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        // The generic findViewById infers the widget type from the assignment, so no cast is
        // needed here.
        AboutMeWidgetKiwi widget = findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        setTitle(R.string.about_me);
        setLeftPic(R.mipmap.icon_back_black, new OnNormalClickListener() {
            @Override
            public void onNormalClick(View v) {
                finish();
            }
        });
    }
}
