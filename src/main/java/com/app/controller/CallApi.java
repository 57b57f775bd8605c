/*
 * Declares the call API: call records, comment options, starting, polling, reporting, heartbeats
 * and closing of calls. Each result arrives on a RequestDataCallback typed by the expected reply.
 * ServiceProvider.getCallProvider returns the implementation from CallProvider.get(). Four methods
 * have empty default bodies, and the rest must be implemented.
 */
package com.app.controller;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.CallRecordListP;
import com.app.model.protocol.CommentOptionListP;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.bean.AgoraDialog;
import com.app.model.protocol.bean.Close;
import com.app.model.protocol.bean.ReportHeart;
import com.app.model.protocol.bean.TelriNex;
import com.app.model.protocol.bean.ThrowBallDialogInfo;

public interface CallApi {
    /**
     * The empty default never invokes the listener, so a caller on an implementation that does not
     * override it waits for a reply that never comes; getTelriNex, updateTelriNex and replyCall
     * behave the same.
     */
    default void getThrowBallDialogInfo(String param, RequestDataCallback<ThrowBallDialogInfo> listener) {}

    default void getTelriNex(String param, RequestDataCallback<TelriNex> listener) {}

    void getCommentOptions(String param, RequestDataCallback<CommentOptionListP> listener);

    default void updateTelriNex(String param1, String param2, RequestDataCallback<TelriNex> listener) {}

    void commentCall(int code, String param1, String param2, RequestDataCallback<BaseProtocol> listener);

    /**
     * Request and reply share the CallRecordListP type.
     */
    void getCallRecords(CallRecordListP request, RequestDataCallback<CallRecordListP> callback);

    /**
     * Sends the AgoraDialog the caller already holds and receives an AgoraDialog back.
     */
    void pollAgoraDialog(AgoraDialog dialog, RequestDataCallback<AgoraDialog> listener);

    void getAgoraDialogById(String param, RequestDataCallback<AgoraDialog> listener);

    void startCall(String param1, String param2, RequestDataCallback<AgoraDialog> listener);

    void reportCallStatus(String param1, String param2, String param3, int code, RequestDataCallback<BaseProtocol> listener);

    void reportCall(String param1, String param2, String param3, String param4, String param5, String param6, RequestDataCallback<GeneralResultP> listener);

    void reportHeart(String param, RequestDataCallback<ReportHeart> listener);

    void closeCall(String param1, String param2, RequestDataCallback<Close> listener);

    default void replyCall(String param, RequestDataCallback<BaseProtocol> listener) {}

    /**
     * Answers the call with id: "accept", "reject" (the callee), "cancel" (the caller, before an
     * answer) or "close" (either side, once connected).
     */
    void respondCall(String id, String response, RequestDataCallback<AgoraDialog> listener);

    /**
     * Sets the caller's current call to status ("close" ends it).
     */
    void changeCallStatus(String status, RequestDataCallback<BaseProtocol> listener);

    /**
     * Sets the caller's own live room to status ("close" ends it).
     */
    void updateLiveStatus(String status, RequestDataCallback<BaseProtocol> listener);
}
