// Stand-in for DKPlayer (com.dueeeke.videoplayer.controller.IVideoController): the controller's own side of ControlWrapper.
package com.dueeeke.videoplayer.controller;

public interface IVideoController {
    boolean isShowing();

    void show();

    void hide();
}
