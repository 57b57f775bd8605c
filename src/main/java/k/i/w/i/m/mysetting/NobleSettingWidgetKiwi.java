/*
 * Reuses the privacy-settings switch page with a single switch, the one keyed anonymous_status.
 */
package k.i.w.i.m.mysetting;

import android.content.Context;
import android.util.AttributeSet;

import k.i.w.i.m.privacysetting.PrivacySettingWidgetKiwi;

/**
 * 贵族特权: the noble's switches (the server allows them to nobles only).
 */
public class NobleSettingWidgetKiwi extends PrivacySettingWidgetKiwi {

    public NobleSettingWidgetKiwi(Context context) {
        super(context);
    }

    public NobleSettingWidgetKiwi(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NobleSettingWidgetKiwi(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void addMenus() {
        // Because addMenus is overridden without calling super, this is the only switch on the
        // page.
        presenter.addMenu("神秘人（隐身访问与上榜）", "anonymous_status");
    }
}
