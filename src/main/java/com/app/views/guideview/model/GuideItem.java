package com.app.views.guideview.model;

import com.app.views.guideview.overlay.Tip;

/** A guide step (layout and pointer id), as GuideManager callers name it. */
public class GuideItem extends Tip {

    public GuideItem(int layoutId, int pointerId) {
        super(layoutId, pointerId);
    }
}
