package com.braletia.shape;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import androidx.appcompat.widget.AppCompatTextView;

/**
 * A TextView whose background shape (solid or gradient colors, stroke, corner radius) is set from code.
 */
public class AnsenTextView extends AppCompatTextView implements ShapeView {
    private final ShapeBackground shape = new ShapeBackground(this);
    private int selectDrawable;
    private int unselectDrawable;

    public AnsenTextView(Context context) {
        super(context);
    }

    public AnsenTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnsenTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public ShapeBackground shape() {
        return shape;
    }

    /** Sets the selected state; with refresh, the background and the state's left drawable are redrawn. */
    public void setSelected(boolean selected, boolean refresh) {
        setSelected(selected);
        if (refresh) {
            resetBackground();
            updateDrawable();
        }
    }

    /** The left drawable shown while selected. */
    public void setSelectDrawable(int resId) {
        selectDrawable = resId;
    }

    /** The left drawable shown while not selected. */
    public void setUnselectDrawable(int resId) {
        unselectDrawable = resId;
    }

    /** Shows the left drawable that matches the selected state; keeps the current one when none is set. */
    public void updateDrawable() {
        int resId = isSelected() ? selectDrawable : unselectDrawable;
        if (resId == 0) {
            return;
        }
        Drawable left = getContext().getResources().getDrawable(resId, null);
        Drawable[] drawables = getCompoundDrawablesRelative();
        setCompoundDrawablesRelativeWithIntrinsicBounds(left, drawables[1], drawables[2], drawables[3]);
    }
}
