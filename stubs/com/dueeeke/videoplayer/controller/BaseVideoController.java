// Stand-in for DKPlayer (com.dueeeke.videoplayer.controller.BaseVideoController): the controller layer over a
// VideoView; it forwards the player's states to its control components.
package com.dueeeke.videoplayer.controller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseVideoController extends FrameLayout implements IVideoController {
    protected ControlWrapper mControlWrapper;
    private final List<IControlComponent> components = new ArrayList<>();
    private boolean showing;

    public BaseVideoController(Context context) {
        this(context, null);
    }

    public BaseVideoController(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseVideoController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (getLayoutId() != 0) {
            LayoutInflater.from(context).inflate(getLayoutId(), this, true);
        }
    }

    protected abstract int getLayoutId();

    public void setMediaPlayer(MediaPlayerControl mediaPlayer) {
        mControlWrapper = new ControlWrapper(mediaPlayer, this);
        for (IControlComponent component : components) {
            component.attach(mControlWrapper);
        }
    }

    public void addControlComponent(IControlComponent... components) {
        for (IControlComponent component : components) {
            this.components.add(component);
            if (mControlWrapper != null) {
                component.attach(mControlWrapper);
            }
            if (component.getView() != null && component.getView().getParent() == null) {
                addView(component.getView(), 0);
            }
        }
    }

    public void removeAllControlComponent() {
        for (IControlComponent component : components) {
            removeView(component.getView());
        }
        components.clear();
    }

    public void setPlayState(int playState) {
        for (IControlComponent component : components) {
            component.onPlayStateChanged(playState);
        }
    }

    public void setPlayerState(int playerState) {
        for (IControlComponent component : components) {
            component.onPlayerStateChanged(playerState);
        }
    }

    @Override
    public boolean isShowing() {
        return showing;
    }

    /**
     * Components get a null animation in this stub, unlike DKPlayer, which passes the controller's
     * show or hide animation.
     */
    @Override
    public void show() {
        showing = true;
        for (IControlComponent component : components) {
            component.onVisibilityChanged(true, null);
        }
    }

    @Override
    public void hide() {
        showing = false;
        for (IControlComponent component : components) {
            component.onVisibilityChanged(false, null);
        }
    }
}
