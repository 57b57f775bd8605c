package com.braletia.shape;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

/**
 * The shape attributes of an Ansen view, set from code. Applying them draws the view's background as a
 * GradientDrawable: the one the layout gave the view (so its corners and shape stay) or a new one. Only the
 * attributes that were set are applied, and with none set the layout's background stays; a start and end
 * color together make a left-to-right gradient.
 */
public class ShapeBackground {
    private final View view;
    private Integer solidColor;
    private Integer strokeColor;
    private int strokeWidth = -1;
    private Integer startColor;
    private Integer endColor;
    private float cornerRadius = -1;

    ShapeBackground(View view) {
        this.view = view;
    }

    void setSolidColor(int color) {
        solidColor = color;
        startColor = null;
        endColor = null;
        apply();
    }

    void setStrokeColor(int color) {
        strokeColor = color;
        apply();
    }

    void setStrokeWidth(int width) {
        strokeWidth = width;
        apply();
    }

    void setStartColor(int color) {
        startColor = color;
        apply();
    }

    void setEndColor(int color) {
        endColor = color;
        apply();
    }

    void setCornerRadius(float radius) {
        cornerRadius = radius;
        apply();
    }

    void apply() {
        if (solidColor == null && strokeColor == null && strokeWidth < 0 && startColor == null && endColor == null
                && cornerRadius < 0) {
            return;
        }
        Drawable current = view.getBackground();
        GradientDrawable drawable = current instanceof GradientDrawable
                ? (GradientDrawable) current.mutate() : new GradientDrawable();
        if (startColor != null || endColor != null) {
            int start = startColor != null ? startColor : endColor;
            int end = endColor != null ? endColor : startColor;
            drawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
            drawable.setColors(new int[]{start, end});
        } else if (solidColor != null) {
            drawable.setColor(solidColor);
        }
        if (strokeColor != null || strokeWidth >= 0) {
            int width = strokeWidth >= 0 ? strokeWidth : 1;
            drawable.setStroke(width, strokeColor != null ? strokeColor : 0);
        }
        if (cornerRadius >= 0) {
            drawable.setCornerRadius(cornerRadius);
        }
        if (drawable != current) {
            view.setBackground(drawable);
        } else {
            drawable.invalidateSelf();
        }
    }
}
