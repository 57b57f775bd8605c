/*
 * Hosts a KiwiMineDynamicWidget and builds the top bar in addViewAction: title 我的动态 (my dynamics),
 * a back arrow that finishes, and a colored 发布 (publish) button that opens the publish page.
 */
package k.i.w.i.m.assemble.activity;

import android.os.Bundle;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.controller.ServiceProvider;
import com.app.ui.OnNormalClickListener;
import com.app.widget.CoreWidget;

import k.i.w.i.m.assemble.R;
import k.i.w.i.m.minedynamic.KiwiMineDynamicWidget;

public class KiwiMineDynamicActivity extends BaseActivity {

    private KiwiMineDynamicWidget mineDynamicWidget;

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        className = "MineDynamicActivity";
        super.onAfterCreate(savedInstanceState);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        mineDynamicWidget = (KiwiMineDynamicWidget) findViewById(R.id.mine_widget);
        mineDynamicWidget.start(this);
        return mineDynamicWidget;
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_kiwi_mine_dynamic);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected void addViewAction() {
        // Top-bar setup runs after the superclass's own addViewAction.
        super.addViewAction();
        setTitle("我的动态");
        setLeftPic(R.mipmap.icon_back_black, backListener);
        setRightText("发布", new OnNormalClickListener() {
            @Override
            public void onNormalClick(View v) {
                // The publish page opens through the chat provider only once the widget exists;
                // before onCreateWidget the tap does nothing.
                if (mineDynamicWidget != null) {
                    ServiceProvider.getChatProvider().openPublishDynamic();
                }
            }
        });
        // An ARGB value with full alpha, so the button text is drawn fully opaque.
        getBtnRight().setTextColor(0xffa722ff);
    }

    private OnNormalClickListener backListener = new OnNormalClickListener() {
        @Override
        public void onNormalClick(View v) {
            finish();
        }
    };
}
