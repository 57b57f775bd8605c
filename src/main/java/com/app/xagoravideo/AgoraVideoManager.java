package com.app.xagoravideo;

import android.view.SurfaceView;

import com.app.model.RuntimeData;
import com.app.xagora.AgoraEventListener;
import com.app.xagora.AgoraJoinParams;

import io.agora.rtc.mediaio.AgoraSurfaceView;
import io.agora.rtc.video.ChannelMediaRelayConfiguration;

/**
 * The app's one RTC channel: which channel the user is in, of what type, in which role, and who
 * hears its events. The RTC SDK is not available here, so no media flows: joining and leaving
 * take effect at once and are reported to the listener as the engine would (1 joining, 2 joined,
 * 35 left), while views, mutes and relays have no engine to act on.
 */
public class AgoraVideoManager {
    /**
     * The type of the live room's channel, the one joined here (3 is a voice room's).
     */
    public static final int CHANNEL_LIVE = 2;

    public static final int ROLE_BROADCASTER = 1;
    public static final int ROLE_AUDIENCE = 2;

    private static final AgoraVideoManager instance = new AgoraVideoManager();

    private AgoraEventListener listener;
    private String appId;
    private int role = ROLE_AUDIENCE;
    private boolean videoEnabled;
    private String channel;
    private int channelType;

    public static AgoraVideoManager getInstance() {
        return instance;
    }

    public synchronized void init(String appId, int role, AgoraEventListener listener) {
        this.appId = appId;
        this.role = role;
        this.listener = listener;
    }

    /**
     * profile is the channel profile (1 live broadcasting), the only one the app uses.
     */
    public void init(String appId, int profile, int role, AgoraEventListener listener) {
        init(appId, role, listener);
    }

    public void initEngine(String appId, int role, AgoraEventListener listener) {
        init(appId, role, listener);
    }

    public synchronized void enableVideo(int profile, boolean mirror) {
        videoEnabled = true;
    }

    public synchronized void setEventListener(AgoraEventListener listener) {
        this.listener = listener;
    }

    public void setListener(AgoraEventListener listener) {
        setEventListener(listener);
    }

    public synchronized void setClientRole(int role, boolean lowLatency) {
        this.role = role;
    }

    public void updateRole(int role) {
        setClientRole(role, false);
    }

    public void applyRole(int role) {
        setClientRole(role, false);
    }

    public SurfaceView createSurfaceView() {
        return new AgoraSurfaceView(RuntimeData.getInstance().getContext());
    }

    public SurfaceView createLocalSurfaceView() {
        return createSurfaceView();
    }

    public SurfaceView createRemoteSurfaceView() {
        return createSurfaceView();
    }

    public SurfaceView createRenderView() {
        return createSurfaceView();
    }

    public void setupLocalView(SurfaceView view, int uid, boolean mirror) {
    }

    public void setLocalVideo(SurfaceView view, int uid, boolean mirror) {
        setupLocalView(view, uid, mirror);
    }

    public void setupRemoteVideo(SurfaceView view, int uid) {
    }

    public void clearRemoteViews() {
    }

    public void muteRemoteAudio(int uid, boolean mute) {
    }

    public void muteRemoteVideo(int uid, boolean mute) {
    }

    public void setRemoteVideoEnabled(int uid, boolean enabled) {
        muteRemoteVideo(uid, !enabled);
    }

    public void startChannelRelay(ChannelMediaRelayConfiguration configuration) {
    }

    public void stopChannelRelay() {
    }

    public void stopPreview() {
    }

    public void stopLocalPreview() {
        stopPreview();
    }

    /**
     * Joins the live room's channel; an engine that was never initialised can't join (-1).
     */
    public void join(AgoraJoinParams params) {
        String name = params.channelName != null ? params.channelName : params.channelNo;
        AgoraEventListener target;
        synchronized (this) {
            target = listener;
            if (appId == null || name == null) {
                report(target, -1, params.uid, "engine not initialised or no channel");
                return;
            }
            channel = name;
            channelType = CHANNEL_LIVE;
        }
        report(target, 1, params.uid, name);
        report(target, 2, params.uid, name);
    }

    public void joinChannel(AgoraJoinParams params) {
        join(params);
    }

    /**
     * Moves to another channel: leaves the current one first.
     */
    public void rejoin(AgoraJoinParams params) {
        leaveChannel();
        join(params);
    }

    public void leaveChannel() {
        AgoraEventListener target;
        String left;
        synchronized (this) {
            left = channel;
            target = listener;
            channel = null;
            channelType = 0;
        }
        if (left != null) {
            report(target, 35, 0, left);
        }
    }

    public synchronized boolean isJoined() {
        return channel != null;
    }

    public boolean isInChannel() {
        return isJoined();
    }

    public boolean isInCall() {
        return isJoined();
    }

    public synchronized boolean isInVideo() {
        return channel != null && videoEnabled;
    }

    public synchronized int getChannelType() {
        return channelType;
    }

    public synchronized boolean isBroadcaster() {
        return role == ROLE_BROADCASTER;
    }

    /**
     * Leaves the channel and forgets the engine set-up.
     */
    public void release() {
        leaveChannel();
        synchronized (this) {
            appId = null;
            videoEnabled = false;
            role = ROLE_AUDIENCE;
        }
    }

    public void destroy() {
        release();
    }

    private static void report(AgoraEventListener target, int status, int uid, String extra) {
        if (target != null) {
            target.onAgoraStatus(status, uid, extra);
        }
    }
}
