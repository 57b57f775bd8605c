package com.app.beauty;

import android.view.SurfaceView;

import com.app.model.RuntimeData;
import com.faceunity.ui.BeautyControlView;

import io.agora.rtc.mediaio.AgoraSurfaceView;
import io.agora.rtc.mediaio.IVideoSink;

/**
 * The anchor's beauty camera session: the camera picture goes through the beauty filter into a
 * video sink that the RTC engine sends. The session runs from setFaceunityPreview until stop. The
 * beauty SDK is not available here, so there is no filter for the camera choice and the panel's
 * settings to drive.
 */
public class LiveModel {
    private IVideoSink sink;

    /**
     * The surface the filtered picture is drawn into; it is the session's video sink too.
     */
    public SurfaceView createLocalSurfaceview() {
        return new AgoraSurfaceView(RuntimeData.getInstance().getContext());
    }

    public void switchFacingFont() {
    }

    /**
     * The panel whose settings the filter follows.
     */
    public void setOnFUControlListener(BeautyControlView controlView) {
    }

    /**
     * Starts the session into sink for user uid. filter, cameraId (-1 the default camera) and
     * mode are the SDK's own settings.
     */
    public synchronized void setFaceunityPreview(IVideoSink sink, int uid, boolean mirror, String filter,
                                                 int cameraId, int mode) {
        stop();
        if (sink.onInitialize() && sink.onStart()) {
            this.sink = sink;
        }
    }

    /**
     * Takes the camera back after another app held it.
     */
    public synchronized void cameraReTryPermissions(boolean restart) {
        if (sink != null && restart) {
            sink.onStop();
            sink.onStart();
        }
    }

    public synchronized void stop() {
        if (sink != null) {
            sink.onStop();
            sink.onDispose();
            sink = null;
        }
    }

    /**
     * True once the session let go of the camera, after stop.
     */
    public synchronized boolean faceunityCameraIsReadyRelease() {
        return sink == null;
    }
}
