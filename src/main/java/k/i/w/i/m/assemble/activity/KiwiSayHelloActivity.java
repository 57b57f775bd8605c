/*
 * Runs the encounter screen on SayHelloBaseActivityKiwi. The layout provides a SayHelloWidgetKiwi,
 * which is started with this activity and returned as the screen widget. onAfterCreate sets the
 * title and a back icon that finishes the activity. setRightButtonText is overridden to put styled
 * text into the top-right button.
 */
package k.i.w.i.m.assemble.activity;

import android.os.Bundle;
import android.text.SpannableString;
import android.view.View;
import android.widget.TextView;

import com.app.ui.OnNormalClickListener;
import com.app.widget.CoreWidget;

import k.i.w.i.m.assemble.R;
import k.i.w.i.m.sayhello.SayHelloBaseActivityKiwi;
import k.i.w.i.m.sayhello.SayHelloWidgetKiwi;

public class KiwiSayHelloActivity extends SayHelloBaseActivityKiwi {

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_kiwi_say_hello);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        SayHelloWidgetKiwi widget = (SayHelloWidgetKiwi) findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        setTitle(R.string.encounter);
        setLeftPic(R.mipmap.icon_back_black, new OnNormalClickListener() {
            @Override
            public void onNormalClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void setRightButtonText(SpannableString text) {
        // The button is looked up on the first call and reused after that, so this override works
        // even if nothing has set the field earlier.
        if (btnRight == null) {
            btnRight = (TextView) findViewById(R.id.btn_top_right);
        }
        btnRight.setText(text);
        // The button is made visible on every call, so setting its text is also what shows it.
        btnRight.setVisibility(View.VISIBLE);
    }
}
