package com.app.base;

public interface BaseView extends com.app.view.BaseView {
    /** The live-watching screen opens its chat input (LiveRoomPresenter.openChatInput). */
    default void finishByUser() {
    }
}
