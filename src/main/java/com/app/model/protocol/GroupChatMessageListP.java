/*
 * Answer holding chat messages. It extends BaseProtocol rather than ListProtocol, so it carries no
 * paging state, and its types are written fully qualified instead of imported.
 */
package com.app.model.protocol;

public class GroupChatMessageListP extends BaseProtocol {
    private java.util.List<com.app.model.protocol.bean.Chat> chats;

    public java.util.List<com.app.model.protocol.bean.Chat> getChats() {
        return chats;
    }

    public void setChats(java.util.List<com.app.model.protocol.bean.Chat> chats) {
        this.chats = chats;
    }
}
