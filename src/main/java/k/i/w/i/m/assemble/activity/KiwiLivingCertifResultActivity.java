/*
 * Result page with the same living_certif title as the living-certif screen, hosting a
 * BelriToWidgetKiwi. Its back arrow hands exit to the widget instead of finishing directly, ads
 * are disabled in onBeforeCreate, and progress show and hide pass through to the superclass while
 * cancel is ignored.
 */
package k.i.w.i.m.assemble.activity;

import android.os.Bundle;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.ui.OnNormalClickListener;
import com.app.widget.CoreWidget;

import k.i.w.i.m.assemble.R;
import app.belrito.BelriToWidgetKiwi;

public class KiwiLivingCertifResultActivity extends BaseActivity {
    private BelriToWidgetKiwi resultWidget;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_kiwi_living_result);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        resultWidget = (BelriToWidgetKiwi) findViewById(R.id.widget);
        resultWidget.start(this);
        return resultWidget;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        setTitle(R.string.living_certif);
        setLeftPic(R.mipmap.icon_back_black, new OnNormalClickListener() {
            @Override
            public void onNormalClick(View v) {
                // resultWidget stays null until onCreateWidget runs; the check makes an early
                // click do nothing instead of throwing.
                if (null != resultWidget) {
                    resultWidget.exitPage();
                }
            }
        });
    }

    @Override
    protected void onBeforeCreate(Bundle savedInstanceState) {
        super.onBeforeCreate(savedInstanceState);
        this.setShowAd(false);
    }

    @Override
    public void showProgress(String msg, boolean cancelable,
                             boolean withIcon) {
        super.showProgress(msg, cancelable, withIcon);
    }

    @Override
    public void hideProgress() {
        super.hideProgress();
    }

    /**
     * Empty body: cancel requests never reach the superclass, unlike show and hide.
     */
    @Override
    public void cancelProgress() {
    }

}
