/*
 * Reuses the privacy settings widget but registers just two switch menus, one for taking video
 * calls and one for taking voice calls.
 */
package k.i.w.i.m.goddesssetting;

import android.content.Context;
import android.util.AttributeSet;

import k.i.w.i.m.privacysetting.PrivacySettingWidgetKiwi;

/**
 * 女神设置: whether the user takes video and voice calls.
 */
public class GoddessSettingWidgetKiwi extends PrivacySettingWidgetKiwi {

    public GoddessSettingWidgetKiwi(Context context) {
        super(context);
    }

    public GoddessSettingWidgetKiwi(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GoddessSettingWidgetKiwi(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void addMenus() {
        // Each menu pairs the label that is shown with the key the presenter uses for it.
        presenter.addMenu("接听视频通话", "video_call_status");
        presenter.addMenu("接听语音通话", "audio_call_status");
    }
}
