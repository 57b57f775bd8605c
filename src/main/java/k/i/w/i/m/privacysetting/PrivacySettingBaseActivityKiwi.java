package k.i.w.i.m.privacysetting;

import com.app.activity.BaseActivity;

/**
 * Base of the privacy settings screen; the screen sets its layout, widget and title.
 */
public class PrivacySettingBaseActivityKiwi extends BaseActivity {
}
