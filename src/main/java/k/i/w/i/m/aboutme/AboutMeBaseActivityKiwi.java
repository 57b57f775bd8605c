package k.i.w.i.m.aboutme;

import com.app.activity.BaseActivity;

/**
 * Base of the about page and of the plain settings-style screens built like it; each screen sets
 * its layout, widget and title.
 */
public class AboutMeBaseActivityKiwi extends BaseActivity {
}
