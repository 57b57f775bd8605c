package com.braletia.shape;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout whose background shape (solid or gradient colors, stroke, corner radius) is set from code.
 */
public class AnsenRelativeLayout extends RelativeLayout implements ShapeView {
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

    @Override
    public ShapeBackground shape() {
        return shape;
    }
}
