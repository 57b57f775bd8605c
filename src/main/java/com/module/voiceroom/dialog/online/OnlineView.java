/*
 * Presenter-to-screen callbacks for the online list; both default to doing nothing.
 */
package com.module.voiceroom.dialog.online;

import com.app.model.protocol.bean.User;
import com.app.iview.BaseView;

public interface OnlineView extends BaseView {
    default void onUserSelected(User user) {
    }

    default void onDataChanged(boolean isEmpty) {
    }
}
