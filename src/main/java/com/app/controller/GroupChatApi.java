/*
 * Declares the group chat API: listing and creating groups, loading messages, chats, members and
 * love lists, muting and unmuting members, sending messages and leaving.
 * ServiceProvider.getListenerProvider returns this type from GroupProvider.get(). Every method is
 * abstract, and all but leaveGroupChat reply through a RequestDataCallback.
 */
package com.app.controller;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.GroupChatListP;
import com.app.model.protocol.GroupChatMessageListP;
import com.app.model.protocol.LoveListP;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.Forbidden;
import com.app.model.protocol.bean.GroupChat;
import com.app.model.protocol.bean.User;

public interface GroupChatApi {

    /**
     * setForbidden and removeForbidden both take the group id then the user id and reply with a
     * Forbidden.
     */
    void setForbidden(String groupId, String userId, RequestDataCallback<Forbidden> callback);

    void removeForbidden(String groupId, String userId, RequestDataCallback<Forbidden> callback);

    void loadGroupMessages(String groupId, String lastId, RequestDataCallback<GroupChatMessageListP> callback);

    void loadLoveList(int targetId, LoveListP request, RequestDataCallback<LoveListP> callback);

    void loadMembers(int targetId, String groupId, UserListP request, RequestDataCallback<UserListP> callback);

    void loadGroupChats(GroupChatListP request, String type, RequestDataCallback<GroupChatListP> callback);

    void sendMessage(Chat chat, RequestDataCallback<Chat> callback);

    /**
     * No callback, so the caller gets no confirmation that leaving succeeded.
     */
    void leaveGroupChat(String id);

    void loadChat(String groupId, String chatId, RequestDataCallback<Chat> callback);

    /**
     * Takes a groupId before the type, unlike FamilyApi.loadUsers, so the two do not share an
     * implementation.
     */
    void loadUsers(String groupId, String type, UserListP request, RequestDataCallback<UserListP> callback);

    void createGroupChat(String subGroupId, String type, RequestDataCallback<GroupChat> callback);

    void checkGroupChat(String groupId, String userId, RequestDataCallback<BaseProtocol> callback);

    void loadMember(String groupId, String userId, RequestDataCallback<User> callback);
}
