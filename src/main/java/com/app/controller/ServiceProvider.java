/*
 * Static accessors that map each API interface to its provider's get(), on top of the
 * ActivityHelper, image-loader and TempData accessors inherited from BaseServiceProvider. Each
 * accessor's return type, not its name, tells which API it yields; for example, getDbProvider
 * gives FamilyApi. getChatProvider reaches ChatProvider by casting the app context, and
 * getAppController returns the BaseNavigator singleton.
 */
package com.app.controller;

import com.app.controller.impl.ChatApiProvider;
import com.app.controller.impl.ChatProvider;
import com.app.controller.impl.ChatRoomProvider;
import com.app.controller.impl.CallProvider;
import com.app.controller.impl.CommonProvider;
import com.app.controller.impl.GroupProvider;
import com.app.controller.impl.ListProvider;
import com.app.controller.impl.ListenerProvider;
import com.app.controller.impl.RedPacketProvider;
import com.app.controller.impl.RoomProvider;
import com.app.controller.impl.SessionProvider;
import com.app.controller.impl.UserDynamicProvider;
import com.bravatro.kiwi.navigation.BaseNavigator;

public class ServiceProvider extends BaseServiceProvider {

    /**
     * Returns the ApiService from CommonProvider; BaseApplication.reportAppStatus sends status
     * reports through it.
     */
    public static ApiService getBadgeProvider() {
        return CommonProvider.get();
    }

    public static FamilyApi getDbProvider() {
        return ChatApiProvider.get();
    }

    public static CommonApi getUserProvider() {
        return ListenerProvider.get();
    }

    public static ChatApi getFamilyProvider() {
        return ChatRoomProvider.get();
    }

    public static CallApi getCallProvider() {
        return CallProvider.get();
    }

    public static UserDynamicApi getListProvider() {
        return UserDynamicProvider.get();
    }

    public static LiveRoomApi getGroupProvider() {
        return SessionProvider.get();
    }

    public static GiftApi getRoomProvider() {
        return ListProvider.get();
    }

    public static GroupChatApi getListenerProvider() {
        return GroupProvider.get();
    }

    public static RedPacketApi getSessionProvider() {
        return RedPacketProvider.get();
    }

    public static VoiceRoomApi getCommonProvider() {
        return RoomProvider.get();
    }

    public static ChatProvider getChatProvider() {
        // Same cast as ActivityHelper.getToastHelper: ClassCastException if the app context is not
        // a ChatProvider.
        return (ChatProvider) getActivityHelper().getAppContext();
    }

    /** The app's navigator, which opens its pages. */
    public static BaseNavigator getAppController() {
        return BaseNavigator.getInstance();
    }

    /** For callers that reach the static accessors through an instance. */
    public static ServiceProvider getInstance() {
        // The class has no instance fields and all its accessors are static, so this instance only
        // serves as a receiver.
        return INSTANCE;
    }

    private static final ServiceProvider INSTANCE = new ServiceProvider();
}
