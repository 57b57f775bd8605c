/*
 * Declares the chat API: quick replies, emoticons, topics, menus, loading, clearing, pinning,
 * reporting and sending messages. Each reply arrives on a RequestDataCallback.
 * ServiceProvider.getFamilyProvider returns this type from ChatRoomProvider.get(). Every method is
 * abstract, so each implementation supplies all of them.
 */
package com.app.controller;

import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.EmoticonListP;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.MenuListP;
import com.app.model.protocol.QuickReplyListP;
import com.app.model.protocol.TopicListP;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.InputReport;

public interface ChatApi {

    /**
     * Takes a type, while loadQuickReplies takes none; both reply with a QuickReplyListP.
     */
    void getQuickReplies(String type, RequestDataCallback<QuickReplyListP> callback);

    void addQuickReply(String content, RequestDataCallback<QuickReplyListP> callback);

    void getEmoticons(String touid, String type, RequestDataCallback<EmoticonListP> callback);

    /** Emoticon pictures matching a typed keyword, for the chat with chatId. */
    void getEmoticonsByKeyword(String keyword, String chatId, RequestDataCallback<EmoticonListP> callback);

    void loadChat(String touid, RequestDataCallback<Chat> callback);

    void clearChat(String type, String touid, RequestDataCallback<BaseProtocol> callback);

    void reportInput(int code, String type, String touid, RequestDataCallback<InputReport> callback);

    /**
     * Takes the stored ChatMsgDM entity rather than a Chat bean, but replies with a Chat.
     */
    void sendMessage(ChatMsgDM message, RequestDataCallback<Chat> callback);

    void getMenus(RequestDataCallback<MenuListP> callback);

    void checkChat(String touid, RequestDataCallback<GeneralResultP> callback);

    void getTopics(String type, String touid, int code, RequestDataCallback<TopicListP> callback);

    void updateChat(String type, String touid, RequestDataCallback<BaseProtocol> callback);

    void reportUser(String type, String touid, String content, String images, RequestDataCallback<BaseProtocol> callback);

    /**
     * The boolean selects setting or clearing the top flag through the same call.
     */
    void setChatTop(String touid, boolean top, RequestDataCallback<GeneralResultP> callback);

    void loadQuickReplies(RequestDataCallback<QuickReplyListP> callback);

    void getChatById(String id, RequestDataCallback<Chat> callback);

    /**
     * getChatById looks a chat up by one id, while this call takes a type and touid pair.
     */
    void getChatDetail(String type, String touid, RequestDataCallback<Chat> callback);

    void delChat(String type, RequestDataCallback<BaseProtocol> callback);
}
