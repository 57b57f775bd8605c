/*
 * Declares the family API. It covers creating, editing, searching, ranking and deleting families,
 * and joining, applying, leaving and signing in. It also covers member roles and removal,
 * decorations, love lists, and family chat and group messages. Each call replies through a
 * RequestDataCallback. ServiceProvider.getDbProvider returns this type from ChatApiProvider.get().
 * Every method is abstract, and identifiers arrive as int familyId/userId pairs or as String ids
 * depending on the overload, so callers convert to the type the chosen call expects.
 */
package com.app.controller;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.FamilyDecorateP;
import com.app.model.protocol.FamilyListP;
import com.app.model.protocol.GroupChatMessageListP;
import com.app.model.protocol.LoveListP;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.User;

public interface FamilyApi {

    /**
     * Takes numeric ids; the String-id calls such as joinById, exitById and setRoleById are
     * separate methods.
     */
    void agreeApply(int familyId, int userId, RequestDataCallback<BaseProtocol> callback);

    void deleteFamily(String id, RequestDataCallback<BaseProtocol> callback);

    /**
     * Same signature as GroupChatApi.loadChat, so a class implementing both interfaces supplies
     * one body serving both; loadMember, loadMembers, loadLoveList, sendMessage and
     * loadGroupMessages match in the same way.
     */
    void loadChat(String familyId, String chatId, RequestDataCallback<Chat> callback);

    void loadMember(String familyId, String userId, RequestDataCallback<User> callback);

    void checkFamily(String token, String userId, RequestDataCallback<Family> callback);

    void joinFamily(int familyId, int userId, RequestDataCallback<BaseProtocol> callback);

    void joinById(String id, RequestDataCallback<Family> callback);

    void removeMember(String familyId, String userId, RequestDataCallback<BaseProtocol> callback);

    void exitFamily(int familyId, int userId, RequestDataCallback<BaseProtocol> callback);

    void setRoleById(String id, int role, RequestDataCallback<BaseProtocol> callback);

    void exitById(String id, RequestDataCallback<BaseProtocol> callback);

    void updateMember(String familyId, String userId, RequestDataCallback<BaseProtocol> callback);

    /**
     * Three ints in a row (familyId, userId, type), so a swapped argument still compiles.
     */
    void updateData(int familyId, int userId, int type, RequestDataCallback<BaseProtocol> callback);

    void setRole(int familyId, int userId, RequestDataCallback<BaseProtocol> callback);

    /**
     * Request and reply share the LoveListP type; loadDecorations, loadMembers, loadUsers,
     * loadFamilies, searchFamilies, loadRankList, loadFamilyListByUser and loadFamilyPage follow
     * the same pattern.
     */
    void loadLoveList(int targetId, LoveListP request, RequestDataCallback<LoveListP> callback);

    void updateRank(int code, Family family, RequestDataCallback<Family> callback);

    void loadDecorations(int targetId, String type, FamilyDecorateP request, RequestDataCallback<FamilyDecorateP> callback);

    void loadMembers(int targetId, String type, UserListP request, RequestDataCallback<UserListP> callback);

    /**
     * Takes only the callback; submitFamily is the call whose parameters include a name and
     * content.
     */
    void createFamily(RequestDataCallback<Family> callback);

    void loadFamilies(FamilyListP request, RequestDataCallback<FamilyListP> callback);

    void sendMessage(Chat chat, RequestDataCallback<Chat> callback);

    void answerById(String id, int answer, RequestDataCallback<BaseProtocol> callback);

    void submitFamily(String id, int type, String name, String content, RequestDataCallback<Family> callback);

    void loadFamily(String type, RequestDataCallback<Family> callback);

    void loadUsers(String type, UserListP request, RequestDataCallback<UserListP> callback);

    void loadFamilyDetail(String keyword, String status, RequestDataCallback<Family> callback);

    void searchFamilies(String token, String userId, FamilyListP request, RequestDataCallback<FamilyListP> callback);

    /**
     * syncFamily, updateFamily, editFamilyInfo, saveFamily and saveFamilyInfo each send a whole
     * Family and reply with one; which fields are read is up to the implementation.
     */
    void syncFamily(String token, String id, Family family, RequestDataCallback<Family> callback);

    void updateFamily(int familyId, Family family, RequestDataCallback<Family> callback);

    void editFamily(String whoId, String token, String id, String title, String type, RequestDataCallback<Family> callback);

    void operateMember(int familyId, int userId, RequestDataCallback<BaseProtocol> callback);

    void editFamilyInfo(int familyId, Family family, RequestDataCallback<Family> callback);

    void loadFamilyList(RequestDataCallback<FamilyListP> callback);

    void loadRankList(FamilyListP request, RequestDataCallback<FamilyListP> callback);

    void updateStatus(String id, int status, RequestDataCallback<BaseProtocol> callback);

    void useItem(String id, RequestDataCallback<BaseProtocol> callback);

    void searchFamily(String token, String ids, String type, RequestDataCallback<Family> callback);

    void applyFamily(String id, String content, RequestDataCallback<Family> callback);

    void setNotice(String id, RequestDataCallback<BaseProtocol> callback);

    void loadGroupMessages(String groupId, String lastId, RequestDataCallback<GroupChatMessageListP> callback);

    void getFamilyInfo(String familyId, String redPacketId, RequestDataCallback<Family> callback);

    void saveFamily(String familyId, String type, Family family, RequestDataCallback<Family> callback);

    void saveFamilyInfo(int familyId, Family family, RequestDataCallback<Family> callback);

    void loadFamilyListByUser(String userId, String url, FamilyListP request, RequestDataCallback<FamilyListP> callback);

    void loadFamilyPage(FamilyListP request, RequestDataCallback<FamilyListP> callback);

    /**
     * Same int-pair shape as agreeApply, joinFamily, exitFamily, setRole and operateMember, so a
     * swapped familyId and userId compiles without warning.
     */
    void removeFamilyMember(int familyId, int userId, RequestDataCallback<BaseProtocol> callback);

    void acceptFamilyRequest(int familyId, int userId, RequestDataCallback<BaseProtocol> callback);

    void updateFamilyStatus(int familyId, int userId, RequestDataCallback<BaseProtocol> callback);

    /**
     * familyId, userId and role are all ints, so the compiler cannot catch a wrong order.
     */
    void updateFamilyMemberStatus(int familyId, int userId, int role, RequestDataCallback<BaseProtocol> callback);

    void leaveFamily(int familyId, int userId, RequestDataCallback<BaseProtocol> callback);

    /** Daily sign-in of a member; the reply carries the new level, ranks and activity score. */
    void signInFamily(String familyId, RequestDataCallback<Family> callback);
}
