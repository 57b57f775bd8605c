package com.braletia.shape;

/**
 * An Ansen view: its background shape (solid or gradient colors, stroke, corner radius) is set from code through these
 * setters, each view keeping its attributes in one ShapeBackground.
 */
public interface ShapeView {
    ShapeBackground shape();

    default void setSolidColor(int color) {
        shape().setSolidColor(color);
    }

    default void setStrokeColor(int color) {
        shape().setStrokeColor(color);
    }

    default void setStrokeWidth(int width) {
        shape().setStrokeWidth(width);
    }

    default void setStartColor(int color) {
        shape().setStartColor(color);
    }

    default void setEndColor(int color) {
        shape().setEndColor(color);
    }

    default void setCornerRadius(float radius) {
        shape().setCornerRadius(radius);
    }

    /** Redraws the background from the shape attributes. */
    default void resetBackground() {
        shape().apply();
    }
}
