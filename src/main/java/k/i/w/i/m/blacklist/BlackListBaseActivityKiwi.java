package k.i.w.i.m.blacklist;

import com.app.activity.BaseActivity;

/**
 * Base of the black list screen; the screen sets its layout, widget and title.
 */
public class BlackListBaseActivityKiwi extends BaseActivity {
}
