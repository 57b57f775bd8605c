/*
 * Hosts the network diagnosis widget from its layout, with a title and a back arrow that finishes
 * the page.
 */
package k.i.w.i.m.assemble.activity;

import android.os.Bundle;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.ui.OnNormalClickListener;
import com.app.widget.CoreWidget;

import k.i.w.i.m.mysetting.NetworkReportWidgetKiwi;
import k.i.w.i.m.assemble.R;

/**
 * 网络诊断.
 */
public class KiwiNetworkReportActivity extends BaseActivity {

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_kiwi_network_report);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        // The cast requires R.id.widget in this layout to be a NetworkReportWidgetKiwi. The widget
        // is started before it is handed to the base class.
        NetworkReportWidgetKiwi widget = (NetworkReportWidgetKiwi) findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        setTitle("网络诊断");
        setLeftPic(R.mipmap.icon_back_black, new OnNormalClickListener() {
            @Override
            public void onNormalClick(View v) {
                finish();
            }
        });
    }
}
