package com.app.views.guideview;

import android.app.Activity;

/** GuideView2 under the name the family chat uses. */
public class GuideManager extends GuideView2 {

    public GuideManager(Activity activity) {
        super(activity);
    }
}
