package k.i.w.i.m.feesetting;

import com.app.activity.BaseActivity;

/**
 * Base of the fee settings screen; the screen sets its layout, widget and title.
 */
public class FeeSettingBaseActivityKiwi extends BaseActivity {
}
