package com.braletia.shape;

import android.content.Context;
import android.util.AttributeSet;
import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * A ConstraintLayout whose background shape (solid or gradient colors, stroke, corner radius) is set from code.
 */
public class AnsenConstraintLayout extends ConstraintLayout implements ShapeView {
    private final ShapeBackground shape = new ShapeBackground(this);

    public AnsenConstraintLayout(Context context) {
        super(context);
    }

    public AnsenConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnsenConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public ShapeBackground shape() {
        return shape;
    }
}
