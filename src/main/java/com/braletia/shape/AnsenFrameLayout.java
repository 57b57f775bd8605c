package com.braletia.shape;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A FrameLayout whose background shape (solid or gradient colors, stroke, corner radius) is set from code.
 */
public class AnsenFrameLayout extends FrameLayout implements ShapeView {
    private final ShapeBackground shape = new ShapeBackground(this);

    public AnsenFrameLayout(Context context) {
        super(context);
    }

    public AnsenFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnsenFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public ShapeBackground shape() {
        return shape;
    }
}
