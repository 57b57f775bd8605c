/*
 * Shows the page for adding a common phrase and keeps its KiwiAddCommonWordsWidget once created.
 * In addViewAction it sets a back icon that calls the widget's goBack, a save text button that
 * calls the widget's save, and the title. Both listeners skip the call while the widget is still
 * null.
 */
package k.i.w.i.m.assemble.activity;

import android.os.Bundle;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.ui.OnNormalClickListener;
import com.app.widget.CoreWidget;

import k.i.w.i.m.addcommonwords.KiwiAddCommonWordsWidget;
import k.i.w.i.m.assemble.R;

public class KiwiCommonWordsAddActivity extends BaseActivity {
    /**
     * Assigned in onCreateWidget and read by both header listeners.
     */
    private KiwiAddCommonWordsWidget commonWordsWidget;

    private View.OnClickListener backClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (commonWordsWidget != null)
                commonWordsWidget.goBack();
        }
    };

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_kiwi_commonword_add);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        commonWordsWidget = (KiwiAddCommonWordsWidget) findViewById(R.id.widget);
        commonWordsWidget.start(this);
        return commonWordsWidget;
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        setLeftPic(R.mipmap.icon_back_black, backClickListener);
        // Saving is left entirely to the widget; this button only triggers it.
        setRightText(R.string.save, new OnNormalClickListener() {
            @Override
            public void onNormalClick(View v) {
                if (commonWordsWidget != null) commonWordsWidget.save();
            }
        });
        setTitle(R.string.title_commonwords_add);
    }
}
