/*
 * Camera screen built on LivingCameraBaseActivityKiwi: it sets its layout, starts the
 * LivingCameraWidgetKiwi in it, opts out of AndroidAutoSize scaling through CancelAdapt, and turns
 * the progress calls into no-ops.
 */
package k.i.w.i.m.assemble.activity;

import android.os.Bundle;

import com.app.widget.CoreWidget;

import k.i.w.i.m.assemble.R;
import k.i.w.i.m.livingcamera.LivingCameraBaseActivityKiwi;
import k.i.w.i.m.livingcamera.LivingCameraWidgetKiwi;

import me.jessyan.autosize.internal.CancelAdapt;

public class KiwiLivingCameraActivity extends LivingCameraBaseActivityKiwi implements CancelAdapt {
    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_kiwi_living_camera);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        // The cast requires R.id.widget in the current layout to be a LivingCameraWidgetKiwi.
        LivingCameraWidgetKiwi livingCameraWidget = (LivingCameraWidgetKiwi) findViewById(R.id.widget);
        livingCameraWidget.start(this);
        return livingCameraWidget;

    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
    }

    /**
     * Empty, as are hideProgress and cancelProgress, so no progress indicator is shown or removed
     * through this activity.
     */
    @Override
    public void showProgress(String msg, boolean cancelable, boolean isShowIcon) {

    }

    @Override
    public void hideProgress() {

    }

    @Override
    public void cancelProgress() {

    }
}
