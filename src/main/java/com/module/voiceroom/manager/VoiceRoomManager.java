package com.module.voiceroom.manager;

import com.app.xagoravideo.AgoraVideoManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's place in a family voice room: which room, on a seat or applying for one, the own
 * microphone, and who wants to hear when that changes. The audio itself is the RTC stand-in:
 * entering joins no real channel.
 */
public class VoiceRoomManager {
    public interface StateCallback {
        void onStateChange();
    }

    public interface ExitCallback {
        void onExit();
    }

    private static final VoiceRoomManager INSTANCE = new VoiceRoomManager();

    /** A call is being taken over from the room; the call listeners are kept while it is set. */
    public boolean pending;
    private int roomId;
    private boolean applying;
    private boolean micOpen = true;
    private final List<StateCallback> stateCallbacks = new ArrayList<>();
    private final List<ExitCallback> exitCallbacks = new ArrayList<>();

    public static VoiceRoomManager getInstance() {
        return INSTANCE;
    }

    public synchronized void enterRoom(int roomId) {
        this.roomId = roomId;
        notifyState();
    }

    public synchronized boolean isInRoom() {
        return roomId > 0;
    }

    public synchronized int getRoomId() {
        return roomId;
    }

    /** In a room and speaking into it. */
    public synchronized boolean isInCall() {
        return roomId > 0 && micOpen;
    }

    public synchronized boolean isApplying() {
        return applying;
    }

    public synchronized void setApplying(boolean applying) {
        this.applying = applying;
        notifyState();
    }

    public synchronized boolean isMicOpen() {
        return micOpen;
    }

    public synchronized void setMicOpen(boolean micOpen) {
        this.micOpen = micOpen;
        notifyState();
    }

    /** Leaves the room; the exit listeners hear it once. */
    public void exitRoom() {
        List<ExitCallback> exits;
        synchronized (this) {
            if (roomId == 0) {
                return;
            }
            roomId = 0;
            applying = false;
            exits = new ArrayList<>(exitCallbacks);
            exitCallbacks.clear();
        }
        for (ExitCallback callback : exits) {
            callback.onExit();
        }
        notifyState();
    }

    /** Forgets the seat state before a new room is shown. */
    public synchronized void reset() {
        applying = false;
        micOpen = true;
        pending = false;
    }

    /** Drops a channel another part left behind before a voice room is entered. */
    public void resetChannel() {
        AgoraVideoManager.getInstance().leaveChannel();
    }

    public synchronized void addStateCallback(StateCallback callback) {
        if (!stateCallbacks.contains(callback)) {
            stateCallbacks.add(callback);
        }
    }

    public synchronized void removeStateCallback(StateCallback callback) {
        stateCallbacks.remove(callback);
    }

    public synchronized void addExitCallback(ExitCallback callback) {
        if (!exitCallbacks.contains(callback)) {
            exitCallbacks.add(callback);
        }
    }

    public synchronized void removeExitCallback(ExitCallback callback) {
        exitCallbacks.remove(callback);
    }

    private void notifyState() {
        List<StateCallback> callbacks;
        synchronized (this) {
            callbacks = new ArrayList<>(stateCallbacks);
        }
        for (StateCallback callback : callbacks) {
            callback.onStateChange();
        }
    }

    /** Logout: out of the room, no listeners left. */
    public void release() {
        exitRoom();
        synchronized (this) {
            stateCallbacks.clear();
            exitCallbacks.clear();
        }
    }

    public synchronized void clearData() {
        roomId = 0;
        applying = false;
        micOpen = true;
        pending = false;
    }
}
