package com.app.views.guideview;

/** Other spelling of HighlightShape used by the family chat guides. */
public final class HighLightShape {

    public static final HighlightShape NOLIGHT = HighlightShape.NOLIGHT;

    private HighLightShape() {
    }
}
