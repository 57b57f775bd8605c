/*
 * Builds one child view per adapter item and routes each child's tap to the single listener slot,
 * passing the index the child had when it was built.
 */
package com.braletia.chatinput.tagflow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The useful expressions panel: every expression as a tag; a tap reports its position.
 */
public class UsefulExpressionsLayout extends FlowLayout {
    private TagClickListener tagClickListener;

    public UsefulExpressionsLayout(Context context) {
        super(context);
    }

    public UsefulExpressionsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UsefulExpressionsLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Every call clears all children and rebuilds them, so tapped positions always index into the
     * adapter passed last; a listener set after this still applies, because the click handler
     * reads the field at tap time.
     */
    public <T> void setAdapter(TagFlowAdapter<T> adapter) {
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Copied into a final local so each click handler keeps its own index.
            final int position = i;
            View view = adapter.getView(this, i, adapter.getItem(i));
            view.setOnClickListener(v -> {
                if (tagClickListener != null) {
                    // The listener's boolean result is ignored.
                    tagClickListener.onTagClick(v, position, UsefulExpressionsLayout.this);
                }
            });
            addView(view);
        }
    }

    public void setOnTagClickListener(TagClickListener listener) {
        this.tagClickListener = listener;
    }

    public interface TagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }
}
