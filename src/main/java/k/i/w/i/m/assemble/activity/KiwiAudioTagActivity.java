/*
 * Hosts the audio tag page and keeps a reference to its AudioTagWidgetKiwi. The top-left back icon
 * hands navigation to the widget's goBack instead of finishing the activity directly.
 */
package k.i.w.i.m.assemble.activity;

import android.os.Bundle;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.widget.CoreWidget;

import k.i.w.i.m.assemble.R;
import app.subinfo.audiotag.AudioTagWidgetKiwi;

public class KiwiAudioTagActivity extends BaseActivity {
    /**
     * Assigned in onCreateWidget and null until then, which is why the back listener checks it
     * before use.
     */
    private AudioTagWidgetKiwi audioTagWidget;

    private View.OnClickListener backClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (audioTagWidget != null)
                audioTagWidget.goBack();
        }
    };

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_kiwi_audio_tag);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        audioTagWidget = (AudioTagWidgetKiwi) findViewById(R.id.widget);
        audioTagWidget.start(this);
        return audioTagWidget;
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        // Clicks on the back icon are forwarded to the widget through backClickListener.
        setLeftPic(R.mipmap.icon_back_black, backClickListener);
        setTitle(R.string.title_audio_tag);
    }
}
