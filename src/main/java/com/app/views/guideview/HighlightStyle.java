package com.app.views.guideview;

/** Other name of HighlightShape used with GuideView2.setStyle. */
public final class HighlightStyle {

    public static final HighlightShape NOLIGHT = HighlightShape.NOLIGHT;

    private HighlightStyle() {
    }
}
