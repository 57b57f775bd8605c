/*
 * Shows the common phrases list. The layout supplies a KiwiCommonWordsWidget that is started and
 * returned as the page widget, and the header gets a back icon and an add button. Pressing add
 * first asks the server through checkAddCommonWords. Only a successful reply opens
 * KiwiCommonWordsAddActivity; otherwise the server's error reason is shown as a toast.
 */
package k.i.w.i.m.assemble.activity;

import android.os.Bundle;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.controller.ServiceProvider;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.ui.OnNormalClickListener;
import com.app.widget.CoreWidget;

import k.i.w.i.m.assemble.R;
import k.i.w.i.m.commonwords.KiwiCommonWordsWidget;

public class KiwiCommondWordsActivity extends BaseActivity {

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_kiwi_commonwords);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected void addViewAction() {
        setLeftPic(R.mipmap.icon_back_black, backClickListener);
        setRightText(R.string.add_commonwords, new OnNormalClickListener() {
            @Override
            public void onNormalClick(View v) {
                ServiceProvider.getBadgeProvider().checkAddCommonWords(new RequestDataCallback<BaseProtocol>() {

                    @Override
                    public void dataCallback(BaseProtocol object) {
                        handleProtocol(object);
                    }

                    public void handleProtocol(BaseProtocol object) {
                        // checkCallbackData runs first, with true; isSuccess is read only when
                        // that check passes, so a reply the check rejects opens nothing and shows
                        // no toast from this code.
                        if (getPresenter().checkCallbackData(object, true)) {
                            if (object.isSuccess()) {
                                goTo(KiwiCommonWordsAddActivity.class);
                            } else {
                                showToast(object.getError_reason());
                            }
                        }
                    }
                });
            }
        });
        setTitle("常用语");
    }

    /**
     * Built with false passed to OnNormalClickListener; it finishes only when the clicked view is
     * R.id.view_top_left.
     */
    private OnNormalClickListener backClickListener = new OnNormalClickListener(false) {

        @Override
        public void onNormalClick(View v) {
            if (v.getId() == R.id.view_top_left) {
                finish();
            }
        }
    };


    @Override
    protected CoreWidget onCreateWidget() {
        KiwiCommonWordsWidget widget = (KiwiCommonWordsWidget) findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }
}
