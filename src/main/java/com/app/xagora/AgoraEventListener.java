package com.app.xagora;

public interface AgoraEventListener {
}
