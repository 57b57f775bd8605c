package com.braletia.shape;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout whose background shape (solid or gradient colors, stroke, corner radius) is set from code.
 */
public class AnsenRelativeLayout extends RelativeLayout {
    private final ShapeBackground shape = new ShapeBackground(this);

    public AnsenRelativeLayout(Context context) {
        super(context);
    }

    public AnsenRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnsenRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setSolidColor(int color) {
        shape.setSolidColor(color);
    }

    public void setStrokeColor(int color) {
        shape.setStrokeColor(color);
    }

    public void setStrokeWidth(int width) {
        shape.setStrokeWidth(width);
    }

    public void setStartColor(int color) {
        shape.setStartColor(color);
    }

    public void setEndColor(int color) {
        shape.setEndColor(color);
    }

    public void setCornerRadius(float radius) {
        shape.setCornerRadius(radius);
    }

    /** Redraws the background from the shape attributes. */
    public void resetBackground() {
        shape.apply();
    }
}
