// Stand-in for the FaceUnity beauty SDK's control panel (com.faceunity.ui.BeautyControlView).
// The beauty SDK is not available, so the panel is an empty view and no beauty settings exist to keep.
package com.faceunity.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class BeautyControlView extends FrameLayout {
    private boolean hideIvCompare;

    public BeautyControlView(Context context) {
        super(context);
    }

    public BeautyControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BeautyControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Hides the before/after compare button of the panel. */
    public void setHideIvCompare(boolean hide) {
        this.hideIvCompare = hide;
    }

    /** Re-applies the saved beauty parameters; there are none without the SDK. */
    public void onResume() {
    }

    /** Stores the current beauty parameters; there are none without the SDK. */
    public void save() {
    }
}
