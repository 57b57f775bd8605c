/*
 * Shows a picture preview screen. The layout supplies a PicturePreviewWidget, which is started
 * with this activity and returned as the screen widget. The status bar is set to the platform dark
 * background colour with the false flag.
 */
package k.i.w.i.m.assemble.activity;

import android.os.Bundle;

import com.app.activity.BaseActivity;
import com.app.util.StatusBarHelper;
import com.app.widget.CoreWidget;
import com.bravatro.kiwi.view.PicturePreviewWidget;

import k.i.w.i.m.assemble.R;

public class KiwiPicturePreviewActivity extends BaseActivity {

    private PicturePreviewWidget previewWidget;

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        // Assigned before super.onAfterCreate, so the superclass step already sees
        // "PreviewActivity" as the class name.
        className = "PreviewActivity";
        super.onAfterCreate(savedInstanceState);
    }


    @Override
    protected CoreWidget onCreateWidget() {
        previewWidget = (PicturePreviewWidget) findViewById(R.id.preview_widget);
        previewWidget.start(this);
        return previewWidget;
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_kiwi_preview);
        super.onCreateContent(savedInstanceState);
        StatusBarHelper.setStatusBarColor(this, android.R.color.background_dark, false);
    }

}
