package com.app.views.guideview.page;

import com.app.views.guideview.overlay.Tip;

/** A guide step (layout and pointer id), as GuideView2.addGuide callers name it. */
public class GuidePage extends Tip {

    public GuidePage(int layoutId, int pointerId) {
        super(layoutId, pointerId);
    }
}
