/*
 * Disables ads in onBeforeCreate, sets its layout, starts the LivingCertifWidgetKiwi in it with
 * this activity, and in onAfterCreate sets the living_certif title and a back arrow that finishes
 * the activity.
 */
package k.i.w.i.m.assemble.activity;

import android.os.Bundle;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.ui.OnNormalClickListener;
import com.app.widget.CoreWidget;

import k.i.w.i.m.assemble.R;
import k.i.w.i.m.livingcertif.LivingCertifWidgetKiwi;

public class KiwiLivingCertifActivity extends BaseActivity {

    @Override
    protected void onBeforeCreate(Bundle savedInstanceState) {
        super.onBeforeCreate(savedInstanceState);
        // Called after the superclass's own onBeforeCreate work.
        setShowAd(false);
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_kiwi_living_certif);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        LivingCertifWidgetKiwi livingCertifWidget = (LivingCertifWidgetKiwi) findViewById(R.id.widget);
        // Started before it is returned, so it is already running when the superclass receives it.
        livingCertifWidget.start(this);

        return livingCertifWidget;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        setTitle(R.string.living_certif);
        setLeftPic(R.mipmap.icon_back_black, new OnNormalClickListener() {
            @Override
            public void onNormalClick(View v) {
                finish();
            }
        });
    }

}
