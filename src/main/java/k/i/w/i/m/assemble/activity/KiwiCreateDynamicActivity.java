/*
 * Wraps the KiwiCreateDynamicWidget in a page whose title bar has two actions: the left icon
 * closes the screen and the right text tells the widget to publish. One listener serves both
 * buttons by switching on the clicked view's id. The widget is kept in a field because that
 * listener needs it after creation.
 */
package k.i.w.i.m.assemble.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.ui.OnNormalClickListener;
import com.app.widget.CoreWidget;

import k.i.w.i.m.assemble.R;
import k.i.w.i.m.createdynamic.KiwiCreateDynamicWidget;

/**
 * 创建动态Activity
 */
public class KiwiCreateDynamicActivity extends BaseActivity {

    /**
     * Assigned in onCreateWidget and read by clickListener when the publish text is tapped.
     */
    private KiwiCreateDynamicWidget widget;

    @Override
    protected CoreWidget onCreateWidget() {
        widget = (KiwiCreateDynamicWidget) findViewById(R.id.create_widget);
        widget.start(this);
        return widget;
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        className = "CreateDynamicActivity";
        setContentView(R.layout.activity_kiwi_create_dynamic);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        setTitle("发布动态");
        setRightText("发布", clickListener);
        setLeftPic(R.mipmap.icon_back_black, clickListener);
        // The color is parsed from a hex string, and 14.0f is the text size passed with it.
        setRightTextColor(Color.parseColor("#CE56FF"), 14.0f);
    }

    private OnNormalClickListener clickListener = new OnNormalClickListener() {
        @Override
        public void onNormalClick(View view) {
            // The left and right title-bar views share this listener, so the id picks between
            // finish and publish; any other id does nothing.
            int id = view.getId();
            if (id == R.id.view_top_left) {
                finish();
            } else if (id == R.id.view_top_right) {
                widget.publish();
            }
        }
    };
}
