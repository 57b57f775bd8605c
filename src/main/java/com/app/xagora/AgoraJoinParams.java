package com.app.xagora;

public class AgoraJoinParams {
}
