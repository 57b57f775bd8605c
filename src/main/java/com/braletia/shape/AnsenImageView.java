package com.braletia.shape;

import android.content.Context;
import android.util.AttributeSet;
import androidx.appcompat.widget.AppCompatImageView;

/**
 * An ImageView whose background shape (solid or gradient colors, stroke, corner radius) is set from code.
 */
public class AnsenImageView extends AppCompatImageView implements ShapeView {
    private final ShapeBackground shape = new ShapeBackground(this);

    public AnsenImageView(Context context) {
        super(context);
    }

    public AnsenImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnsenImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public ShapeBackground shape() {
        return shape;
    }
}
