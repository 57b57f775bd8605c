/*
 * Declares one call, adminClose, reached through ServiceProvider.getSessionProvider.
 */
package com.app.controller;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.RedPacket;

public interface RedPacketApi {

    void adminClose(String type, RequestDataCallback<RedPacket> callback);
}
