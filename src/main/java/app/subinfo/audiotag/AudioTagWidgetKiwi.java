/*
 * Screen that shows a random audio-tag prompt and records the user's voice for it, driven by
 * AudioTagPresenter. Once created it asks the presenter for options, and getOptionSuccess then
 * fills the prompt text and applies the server's duration limits to the record view. A finished
 * recording goes straight to presenter.uploadAudio, and the presenter closes the screen through
 * finishWithMessage when the submit succeeds.
 */
package app.subinfo.audiotag;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.app.activity.BaseWidget;
import com.app.calldialog.CallDialogManager;
import com.app.presenter.BasePresenter;
import com.app.ui.OnNormalClickListener;
import com.app.voice.VoiceListener;
import com.bravatro.kiwi.view.VoiceRecordView;

import k.i.w.i.m.editinfo.R;

public class AudioTagWidgetKiwi extends BaseWidget implements AudioTagView {

    private TextView contentText;
    private TextView changeButton;
    private VoiceRecordView voiceRecordView;
    private AudioTagPresenter presenter;

    /**
     * Length of the last finished recording in milliseconds; reset to 0 whenever a recording is
     * cancelled, fails or is too short.
     */
    private long audioDurationMs;
    private String audioUrl;

    private OnNormalClickListener clickListener = new OnNormalClickListener() {
        @Override public void onNormalClick(View view) {
            // The change button re-runs getOptionSuccess, which picks another random tag and
            // reapplies the duration limits.
            if (view.getId() == R.id.tv_change) {
                getOptionSuccess();
            }
        }
    };

    VoiceListener voiceListener = new VoiceListener() {
        @Override public void onRecordFinish(String path, long time) {
            audioUrl = path;
            audioDurationMs = time;
            presenter.uploadAudio(audioUrl, audioDurationMs);
        }

        @Override public void onRecordCancel() {
            audioUrl = "";
            audioDurationMs = 0;
        }

        @Override public void onRecordError() {
            audioUrl = "";
            audioDurationMs = 0;
        }

        // Recording is not allowed during a call
        @Override public boolean canRecord() {
            return !CallDialogManager.getInstance().isCalling();
        }

        @Override public void onRecordTooShort(int time) {
            // The too-short length reported by the record view is formatted into the toast text.
            showToast(getString(R.string.audio_tag_too_short, time));
            audioUrl = "";
            audioDurationMs = 0;
        }

        @Override public void onRecordEvent(String type) {
        }
    };

    @Override protected void onCreateContent() {
        loadLayout(R.layout.widget_audio_tag_kiwi);
        voiceRecordView = (VoiceRecordView) findViewById(R.id.voice_record_view);
        contentText = (TextView) findViewById(R.id.tv_content);
        changeButton = (TextView) findViewById(R.id.tv_change);
    }

    @Override protected void onAfterCreate() {
        super.onAfterCreate();
        // presenter is only created in getPresenter, so this call and the record listener rely on
        // getPresenter having run first.
        presenter.loadOptions();
    }

    @Override protected void addViewAction() {
        changeButton.setOnClickListener(clickListener);
        voiceRecordView.setVoiceListener(voiceListener);
    }

    @Override public BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new AudioTagPresenter(this);
        }
        return presenter;
    }

    @Override public void onDestroy() {
        super.onDestroy();
        if (voiceRecordView != null) {
            voiceRecordView.release();
        }
    }

    @Override public void finishWithMessage(final String text) {
        // The toast is posted 300 ms later on a Handler, while finish runs at once.
        new Handler().postDelayed(new Runnable() {
            @Override public void run() {
                showToast(text);
            }
        }, 300L);
        finish();
    }

    @Override public void getOptionSuccess() {
        String tagText = presenter.pickRandomOption();
        // The text is set before the null check, so with no options yet the prompt shows an empty
        // string.
        contentText.setText(tagText);

        if (presenter.getUserOptions() == null) {
            return;
        }
        if (presenter.getUserOptions().getMin_duration() > 0) {
            // Limits arrive in seconds and the record view takes milliseconds, so 3 becomes 3000;
            // a value of 0 or below keeps the view's own limit.
            voiceRecordView.setMinAudioTime(presenter.getUserOptions().getMin_duration() * 1000);
        }
        if (presenter.getUserOptions().getMax_duration() > 0) {
            voiceRecordView.setMaxAudioTime(presenter.getUserOptions().getMax_duration() * 1000);
        }
    }

    public void closeWidget() {
        finish();
    }

    public AudioTagWidgetKiwi(Context context) {
        super(context);
    }

    public AudioTagWidgetKiwi(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AudioTagWidgetKiwi(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the widget and consumes the key, so super never sees it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closeWidget();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
