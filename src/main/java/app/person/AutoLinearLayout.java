/*
 * Arranges child views left to right in rows, starting a new row whenever the next child plus the
 * horizontal spacing no longer fits the content width. onMeasure measures every child first. Then,
 * for each dimension that is not EXACTLY, it derives the width from calculateWidth and the height
 * from calculateHeight. onLayout places the children through layoutChildren, which applies the
 * same wrap test to the measured width. The spacing values come from XML attributes or from the
 * setters.
 */
package app.person;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.app.util.MLog;

public class AutoLinearLayout extends ViewGroup {
    private Context context;
    private int horizontalSpacing;
    private int verticalSpacing;
    /**
     * Recomputed at the start of every layoutChildren pass as the height of the tallest child; the
     * value left from the previous pass is only logged.
     */
    private int lineMaxHeight = 0;

    public AutoLinearLayout(Context context) {
        this(context, null);
        this.context = context;
    }

    public AutoLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Without attrs both spacings stay 0. With attrs they are read as pixel offsets, and negative
     * values are clamped to 0 so the wrap arithmetic never shrinks a row.
     */
    public AutoLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AutoLinearLayout);

            horizontalSpacing = a.getDimensionPixelOffset(R.styleable.AutoLinearLayout_horizontalSpacing, 0);
            verticalSpacing = a.getDimensionPixelOffset(R.styleable.AutoLinearLayout_verticalSpacing, 0);

            // The TypedArray is recycled as soon as both values are read and must not be touched
            // afterwards.
            a.recycle();

            if (horizontalSpacing < 0) {
                horizontalSpacing = 0;
            }

            if (verticalSpacing < 0) {
                verticalSpacing = 0;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            // measureChild subtracts this view's padding from the parent specs, so every child's
            // measured size exists before calculateWidth and calculateHeight read it.
            this.measureChild(child, widthMeasureSpec, heightMeasureSpec);
        }

        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthMeasureSize;
        if (widthSpecMode == MeasureSpec.EXACTLY) {
            widthMeasureSize = widthMeasureSpec;
        } else {
            // For AT_MOST and UNSPECIFIED the width becomes the single-row total, capped at the
            // spec size, and the incoming mode is kept.
            int totalWidth = calculateWidth(widthSize);
            widthMeasureSize = MeasureSpec.makeMeasureSpec(totalWidth, widthSpecMode);
        }


        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightMeasureSize;
        if (heightSpecMode == MeasureSpec.EXACTLY) {
            heightMeasureSize = heightMeasureSpec;
        } else {
            // The wrap simulation runs against the width size the parent offered, not against the
            // total computed above.
            int totalHeight = calculateHeight(widthSize);
            heightMeasureSize = MeasureSpec.makeMeasureSpec(totalHeight, heightSpecMode);
        }

        // View.onMeasure resolves both specs with getDefaultSize, which takes the spec size for
        // AT_MOST and EXACTLY but the suggested minimum under UNSPECIFIED.
        super.onMeasure(widthMeasureSize, heightMeasureSize);
    }

    /**
     * Sums padding, child widths and the gaps between them, stopping at maxWidth. With padding
     * 10+10, spacing 8, children 50 and 60 and maxWidth 100: 20+50=70, then 70+8+60=138 ≥ 100, so
     * 100 is returned.
     */
    private int calculateWidth(int maxWidth) {
        int width = getPaddingLeft() + getPaddingRight();
        for (int i = 0, count = getChildCount(); i < count; i++) {
            View child = getChildAt(i);
            if (i > 0) {
                width += horizontalSpacing;
            }
            width += child.getMeasuredWidth();
            if (width >= maxWidth) {
                return maxWidth;
            }
        }
        return width;
    }

    /**
     * Simulates row wrapping and adds up each row's tallest child plus verticalSpacing between
     * rows. With content width 100, spacing 10 and vertical 5, three children 40 wide and 20, 30
     * and 25 tall: the rows are [40, 10+40] leaving 10, then the third child (50 needed) wraps.
     * The height is padding + 30 + 5 + 25.
     */
    private int calculateHeight(int width) {
        width -= getPaddingLeft() + getPaddingRight();
        int remaining = width;
        int maxHeight = 0;
        int height = getPaddingTop() + getPaddingBottom();
        for (int i = 0, count = getChildCount(), placement = 0; i < count; i++) {
            View child = getChildAt(i);
            int childWidth = child.getMeasuredWidth();
            int tempWidth = i == 0 ? childWidth : childWidth + horizontalSpacing;
            // A child wider than the row still gets a row of its own. At i == 0 the break adds a
            // zero-height line and no spacing; later, it is placed alone right after the break.
            if (remaining < tempWidth) {
                height += maxHeight;
                if (i > 0) {
                    height += verticalSpacing;
                }
                remaining = width;
                placement = 0;
                maxHeight = 0;
            }
            // The gap is only paid by a child that is not first on its row, matching how
            // layoutChildren positions it.
            if (placement != 0) {
                childWidth += horizontalSpacing;
            }
            maxHeight = Math.max(child.getMeasuredHeight(), maxHeight);
            remaining -= childWidth;
            ++placement;
        }
        // The last row is never closed inside the loop, so its height is added here; with no
        // children only the vertical padding remains.
        return height + maxHeight;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The bounds passed in are ignored; positions come from getMeasuredWidth and the padding.
        layoutChildren();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * Every row is given the height of the tallest child overall, whereas calculateHeight sums
     * each row's own tallest child.
     */
    private void layoutChildren() {
        int count = this.getChildCount();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int maxWidth = getMeasuredWidth() - getPaddingRight() - getPaddingLeft();


        MLog.d("AutioLinearLayout", " 初始值 lineMaxHeight: " + lineMaxHeight);

        // the tallest child is used as the height of every line
        lineMaxHeight = 0;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            int childHeight = child.getMeasuredHeight();

            lineMaxHeight = Math.max(lineMaxHeight, childHeight);
        }


        for (int i = 0, remaining = maxWidth, placement = 0; i < count; i++) {
            View child = getChildAt(i);
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            int tempWidth = i == 0 ? childWidth : childWidth + horizontalSpacing;
            if (remaining < tempWidth) {
                x = getPaddingLeft();
                y += lineMaxHeight;
                if (i > 0) {
                    y += verticalSpacing;
                }
                remaining = maxWidth;
                placement = 0;
            }

            // usedWidth includes the leading gap, so the child's left edge is x +
            // horizontalSpacing, or just x when it is first on its row.
            int usedWidth = placement == 0 ? childWidth : childWidth + horizontalSpacing;


            // every child after the first is centred vertically within the line height
            int heightDiff = 0;
            if (i > 0) {
                heightDiff = lineMaxHeight - childHeight;
                MLog.d("AutioLinearLayout", "height:" + childHeight + " data:" + heightDiff + "  lineMaxHeight: " + lineMaxHeight);
            }


            // Example: lineMaxHeight 30 and a 20-tall child give heightDiff 10, so the top is y+5.
            // Integer division rounds odd differences down, and the child at i == 0 always sits at
            // y.
            child.layout(x + usedWidth - childWidth, y + heightDiff / 2, x + usedWidth, y + childHeight + heightDiff / 2);
            x += usedWidth;
            remaining -= usedWidth;
            ++placement;
        }
    }

    public int getHorizontalSpacing() {
        return horizontalSpacing;
    }

    /**
     * Unlike the constructor, these setters neither clamp negative values nor request a layout, so
     * a new value only shows up on the next measure and layout pass.
     */
    public void setHorizontalSpacing(int horizontalSpacing) {
        this.horizontalSpacing = horizontalSpacing;
    }

    public int getVerticalSpacing() {
        return verticalSpacing;
    }

    public void setVerticalSpacing(int verticalSpacing) {
        this.verticalSpacing = verticalSpacing;
    }

}
