/*
 * Hosts FeeSettingWidgetKiwi under FeeSettingBaseActivityKiwi rather than BaseActivity. The layout
 * is set before the base onCreateContent, and the widget is found by id and started with this
 * activity. After creation, the title comes from a string resource and the back icon finishes the
 * activity.
 */
package k.i.w.i.m.assemble.activity;

import android.os.Bundle;
import android.view.View;

import com.app.ui.OnNormalClickListener;
import com.app.widget.CoreWidget;

import k.i.w.i.m.assemble.R;
import k.i.w.i.m.feesetting.FeeSettingBaseActivityKiwi;
import k.i.w.i.m.feesetting.FeeSettingWidgetKiwi;

/**
 * 费用设置
 */
public class KiwiFeeSettingActivity extends FeeSettingBaseActivityKiwi {
    @Override
    protected void  onCreateContent(Bundle savedInstanceState){
        setContentView(R.layout.activity_kiwi_fee_setting);
        super.onCreateContent(savedInstanceState);
    }
    @Override
    protected CoreWidget onCreateWidget(){
        FeeSettingWidgetKiwi widget= (FeeSettingWidgetKiwi) findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        setTitle(R.string.fee_setting);
        setLeftPic(R.mipmap.icon_back_black, new OnNormalClickListener() {
            @Override
            public void onNormalClick(View v) {
                finish();
            }
        });
    }
}
