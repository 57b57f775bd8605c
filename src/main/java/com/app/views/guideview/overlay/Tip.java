package com.app.views.guideview.overlay;

/**
 * One guide step's look: the layout shown over the screen and the view in it (the pointer) that
 * is placed on the highlighted target.
 */
public class Tip {

    private final int layoutId;
    private final int pointerId;

    public Tip(int layoutId, int pointerId) {
        this.layoutId = layoutId;
        this.pointerId = pointerId;
    }

    public int getLayoutId() {
        return layoutId;
    }

    public int getPointerId() {
        return pointerId;
    }
}
