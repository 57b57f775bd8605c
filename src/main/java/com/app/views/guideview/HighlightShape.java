package com.app.views.guideview;

/**
 * How a guide step marks its target: NOLIGHT only dims the screen, RECTANGLE and CIRCLE also cut
 * the target out of the dim.
 */
public enum HighlightShape {
    NOLIGHT, RECTANGLE, CIRCLE
}
