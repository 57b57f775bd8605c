package com.app.player;

import android.content.Context;

import com.dueeeke.videoplayer.controller.BaseVideoController;
import com.dueeeke.videoplayer.controller.IControlComponent;

/**
 * The app's player controller: no layout of its own, its control components (TikTokView) do the
 * showing.
 */
public class MyVideoController extends BaseVideoController {

    public MyVideoController(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    /**
     * A private component lives in the screen's own layout; it hears the player but is not moved
     * into the controller.
     */
    public void addControlComponent(IControlComponent component, boolean isPrivate) {
        addControlComponent(component);
        if (isPrivate && component.getView().getParent() == this) {
            removeView(component.getView());
        }
    }
}
