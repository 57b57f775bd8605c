package com.app.xagora;

/**
 * What joining a channel takes. The live screens fill the channel as channelName, the watching
 * screen as channelNo; AgoraVideoManager takes whichever is set.
 */
public class AgoraJoinParams {
    public String channelName;
    public String channelNo;
    public int uid;
    public String token;
}
