/*
 * Declares the callbacks an implementer receives for clicks, text and tab changes, form, family,
 * group chat and room events, and request outcomes. Nearly every method has an empty default body,
 * so an implementer overrides only the events it handles and the rest are dropped without error.
 * Ten methods have no default, so every concrete class must define them. Because more than one
 * method is abstract, the interface cannot be written as a lambda. Several of those abstract
 * callbacks are paired with a default Message(String) variant that carries text; the two are
 * separate methods and neither calls the other.
 */
package com.app.controller;

import com.app.model.form.Form;
import com.app.model.form.UserForm;
import com.app.model.form.VideoForm;
import com.app.model.protocol.LiveRoomP;
import com.app.model.protocol.UserOptionP;
import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.GroupChat;
import com.app.model.protocol.bean.InterAction;
import com.app.model.protocol.bean.RealPersonAuth;
import com.app.model.protocol.bean.Room;
import com.app.model.protocol.bean.ShareParam;
import com.app.model.protocol.bean.ThrowBallDialogInfo;
import com.app.model.protocol.bean.User;
import com.app.model.protocol.bean.VoiceRoomBaseP;
import com.app.runtime.AppRuntime;

/**
 * A default left empty gives no error and no log when it is invoked, so check which defaults a
 * class overrides before relying on a callback reaching it.
 */
public interface ActionListener {
    default void onDrawerItemClick() {
    }

    default void onFamilyItemClick() {
    }

    default void onCollapse() {
    }

    default void onItemClick(int position) {
    }

    default void onUserFormReady(UserForm form) {
    }

    default void onFamilyLoaded(Family family) {
    }

    default void onTextChanged(String text) {
    }

    default void onExpand() {
    }

    default void onFilterClick(String filter) {
    }

    default void onImageChoose(String src) {
    }

    default void onJoinFamilyWithDialog() {
    }

    default void onSubmitGroupChat(String content) {
    }

    /**
     * Abstract, as are onNetworkError, onLoadMore, onLoadComplete, onSuccess, onName,
     * onUserLoaded, onSetTop, onVideoStatus and onDataLoaded; adding another abstract method here
     * breaks every implementer that lacks it.
     */
    void onRequestComplete();

    /**
     * Default no-op, so a class that overrides only onRequestComplete never sees this message
     * text.
     */
    default void onRequestCompleteMessage(String message) {
    }

    default void onDismiss() {
    }

    default void onImageSelect() {
    }

    /**
     * Carries no argument; the text-carrying counterpart is onNetworkErrorMessage, which does
     * nothing unless overridden.
     */
    void onNetworkError();

    default void onNetworkErrorMessage(String message) {
    }

    default void onGroupChatDetailsLoaded() {
    }

    default void onInit() {
    }

    default void onNormalError() {
    }

    default void onActivityResults() {
    }

    default void onAddFrag() {
    }

    default void onRefresh() {
    }

    void onLoadMore();

    default void onLoadMoreMessage(String message) {
    }

    default void onClickSure() {
    }

    default void onCancel() {
    }

    default void onConfirm() {
    }

    default void onSelect() {
    }

    default void onMoreDialogItemClick(int position) {
    }

    default void onUserFormSubmitted(UserForm form) {
    }

    default void onFamilyJoined(Family family) {
    }

    default void onCheck(String value) {
    }

    void onLoadComplete();

    default void onLoadCompleteMessage(String message) {
    }

    default void onEject() {
    }

    default void onClickClose() {
    }

    default void onApplyFamilyInternal() {
    }

    void onSuccess();

    default void onSyncFamilyName() {
    }

    default void onClearMatchResults() {
    }

    default void onVideoPlayerListener() {
    }

    default void onDismissFamilyWithDialog() {
    }

    default void onShowIcon() {
    }

    default void onSignalChanged(int signal) {
    }

    default void onUserFormUpdated(UserForm form) {
    }

    default void onFamilyQuit(Family family) {
    }

    /**
     * Abstract and takes a String that the interface never checks, so each implementer decides how
     * to handle a null or empty name.
     */
    void onName(String name);

    default void onTabChanged(int index) {
    }

    default void onAppRuntime(AppRuntime runtime) {
    }

    default void onFormLoaded(Form form) {
    }

    default void onUserFormCreated(UserForm form) {
    }

    default void onVideoForm(VideoForm form) {
    }

    default void onLiveRoomLoaded(LiveRoomP liveRoom) {
    }

    default void onUserOptionLoaded(UserOptionP option, String type) {
    }

    default void onFamilyUpdated(Family family) {
    }

    default void onFamilyRoleChanged(Family family, int role) {
    }

    default void onGroupChatLoaded(GroupChat groupChat) {
    }

    default void onInterActionLoaded(InterAction interAction) {
    }

    default void onRealPersonAuth(RealPersonAuth auth) {
    }

    default void onRoomLoaded(Room room) {
    }

    default void onShareParam(ShareParam param) {
    }

    default void onThrowBallDialog(ThrowBallDialogInfo info) {
    }

    /**
     * Abstract, unlike the other bean callbacks such as onFamilyLoaded or onRoomLoaded, which
     * default to no-ops.
     */
    void onUserLoaded(User user);

    default void onVoiceRoomLoaded(VoiceRoomBaseP voiceRoom) {
    }

    default void onRegisterFlow() {
    }

    default void onSetFamilyAndCreate() {
    }

    default void onQuitFamily() {
    }

    default void onClickSendMsg() {
    }

    default void onExpandVoiceHeight() {
    }

    default void onSelectAdvert() {
    }

    default void onCountUpdate(int count) {
    }

    default void onShowTip(int code, String tip) {
    }

    default void onUserFormChecked(UserForm form) {
    }

    default void onFamilyCreated(Family family) {
    }

    default void onGroupChatUpdated(GroupChat groupChat) {
    }

    default void onShareParamUpdated(ShareParam param) {
    }

    /**
     * Abstract, so even a listener that has no use for it must supply a body, if only an empty
     * one.
     */
    void onSetTop(String content);

    default void onSwitchChanged(String key, boolean enabled) {
    }

    /**
     * Paired with the default onVideoStatusMessage; overriding one does not route calls to the
     * other.
     */
    void onVideoStatus();

    default void onVideoStatusMessage(String message) {
    }

    default void onShowMsg(String msg) {
    }

    default void onGetCall() {
    }

    default void onUserChannel() {
    }

    default void onAppStatusBar() {
    }

    default void onReceiverGiftParams() {
    }

    default void onThrowBall() {
    }

    /**
     * Paired with the default onDataLoadedMessage in the same way as the other abstract callbacks
     * above.
     */
    void onDataLoaded();

    default void onDataLoadedMessage(String message) {
    }

    default void onUpdateTag(String tag) {
    }
}
