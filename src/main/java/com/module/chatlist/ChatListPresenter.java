/*
 * Presents the chat-list screen. It fetches menu entries and banners from remote APIs into one
 * shared menu list, where index 0 may hold a Menu that carries the banners. It pages the local
 * ChatListDM store on a background executor and returns to the main executor to update the view.
 * It also reacts to pushed "interaction" and "family" events and to connection-status changes.
 * Chat actions such as pinning, deleting, clearing all chats, the secretly-see check and matching
 * uploads end in server calls whose results go to the ChatListView. The mode gates loadMenus and
 * loadBanners, so setMode must come before them; the constructor's event registrations are removed
 * in onDestroy.
 */
package com.module.chatlist;

import android.text.TextUtils;

import com.app.controller.ApiService;
import com.app.controller.ChatApi;
import com.app.controller.CommonApi;
import com.app.controller.ServiceProvider;
import com.app.model.BaseRuntimeData;
import com.app.model.dao.bean.ChatListDM;
import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.AbilitiesP;
import com.app.model.protocol.BannerListP;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.MenuListP;
import com.app.model.protocol.bean.Banner;
import com.app.model.protocol.bean.InterAction;
import com.app.model.protocol.bean.MemberGroup;
import com.app.model.protocol.bean.Menu;
import com.app.model.protocol.bean.OnlineMatching;
import com.app.model.protocol.bean.PurviewNotify;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter2;
import com.app.push.EventRegistry;
import com.app.push.PushEventListener;
import com.app.thread.ThreadPoolManager;
import com.app.util.MLog;
import com.app.util.SPManager;
import com.app.util.Util;
import com.app.view.BaseView;
import com.draviria.chatlist.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ChatListPresenter extends BasePresenter2 implements PushEventListener {

    /**
     * Defaults to MAIN, so menu and banner requests run unless setMode(ChatMode.DIALOG) is called
     * before them.
     */
    private ChatMode mode = ChatMode.MAIN;

    @Override
    public BaseView getView() {
        return view;
    }

    public boolean isDialogMode() {
        return mode == ChatMode.DIALOG;
    }

    public boolean isMainMode() {
        return mode == ChatMode.MAIN;
    }

    public void setMode(ChatMode mode) {
        this.mode = mode;
    }

    /**
     * Only MAIN lets loadMenus and loadBanners send their requests; in DIALOG both return without
     * doing anything.
     */
    public enum ChatMode {
        DIALOG, MAIN
    }


    private static String TAG = "chatlist";

    public ChatListView view;
    /**
     * Assigned in the constructor from the family, user and badge providers respectively, so check
     * there before moving a call from one field to another.
     */
    private ChatApi chatApi;
    private ApiService friendController;
    private CommonApi bannerController;
    /**
     * Set before a background nextPage runs and cleared when nextPage returns true, or by
     * loadFirstPage, loadPreviousPage or the size check in loadNextPage. While it is true,
     * loadNextPage returns at once.
     */
    private boolean isLoadingMore;
    /**
     * Menu rows shown above the chats. Index 0 may be a Menu created here whose banner is the
     * banners list; loadMenus, loadBanners and updateInteraction all check for it.
     */
    private List<Menu> menus;
    /**
     * This same list instance is handed to the banner-holding Menu, so refilling it in loadBanners
     * updates that Menu without inserting it again.
     */
    private List<Banner> banners;
    private MenuListP menuListData;

    /**
     * Used by registerOnlineMatching. A response that passes checkResponse either shows the match
     * on success or toasts its error_reason.
     */
    private RequestDataCallback<OnlineMatching> onlineMatchingCallback = new RequestDataCallback<OnlineMatching>(this) {
        @Override
        public void dataCallback(OnlineMatching matching) {
            if (checkResponse(matching, true)) {
                if (matching.isSuccess()) {
                    view.showMatching(matching);
                } else {
                    view.showToast(matching.getError_reason());
                }
            }
        }
    };

    /**
     * Registers this class for the "interaction" and "family" push events that onEvent handles;
     * onDestroy unregisters the same class key.
     */
    public ChatListPresenter(ChatListView chatsView) {
        this.view = chatsView;
        menus = new ArrayList<>();
        banners = new ArrayList<>();
        chatApi = ServiceProvider.getFamilyProvider();
        bannerController = ServiceProvider.getUserProvider();
        friendController = ServiceProvider.getBadgeProvider();
        EventRegistry.getInstance().register(getClass(), "interaction", false, this);
        EventRegistry.getInstance().register(getClass(), "family", false, this);
    }

    /**
     * Replaces the menu list with the server's list and then tells the view. Example: a server
     * list [A, B] with no banner becomes [bannerMenu, A, B]; an empty server list leaves menus
     * empty and adds no banner holder.
     */
    public void loadMenus() {
        if (isMainMode()) {
            chatApi.getMenus(new RequestDataCallback<MenuListP>() {
                @Override
                public void dataCallback(MenuListP listP) {
                    if (checkResponse(listP, false)) {
                        if (listP.isSuccess()) {
                            menus.clear();
                            if (listP.getList() != null) {
                                menus.addAll(listP.getList());
                                MLog.d("shizhe", menus.toString());
                            }
                            // The holder has to be re-added because clear() dropped any holder
                            // that loadBanners had inserted. It is skipped when the list is empty.
                            if (menus.size() > 0 && menus.get(0).getBanner() == null) {
                                Menu menu = new Menu();
                                menu.setBanner(banners);
                                menus.add(0, menu);
                            }
                            // The view is notified of the rebuilt list before menuListData is
                            // stored and showMenus runs.
                            view.notifyMenusChanged();
                            menuListData = listP;
                            view.showMenus(listP);
                        } else {
                            view.showToast(listP.getError_reason());
                        }
                    }
                }
            });
        }

    }

    /**
     * Only a successful result with at least one banner refills banners. Otherwise the old banners
     * stay, and a non-null result has its error text shown.
     */
    public void loadBanners() {
        if (isMainMode()) {

            bannerController.getBannersByType("chat", new RequestDataCallback<BannerListP>() {
                @Override
                public void dataCallback(BannerListP result) {
                    if (checkResponse(result, false)) {
                        if (result != null && result.isSuccess() && result.getBanners() != null && result.getBanners().size() > 0) {
                            banners.clear();
                            banners.addAll(result.getBanners());
                            // Unlike loadMenus, this also inserts into an empty list, so banners
                            // arriving first give [bannerMenu]. A later loadMenus clears that and
                            // re-adds a holder only if the server sent menus.
                            if (menus.isEmpty() || menus.get(0).getBanner() == null) {
                                Menu menu = new Menu();
                                menu.setBanner(banners);
                                menus.add(0, menu);
                            }
                            view.showBanners(result.getBanners());
                        } else {
                            if (result != null) {
                                view.showToast(result.getError_reason());
                            }
                        }
                    }
                }
            });
        }

    }

    /**
     * Falls back to a full reload from the view when no menu rows are held.
     */
    public void requestMenusIfEmpty() {
        if (menus == null || menus.isEmpty()) {
            view.reloadData();
        }
    }

///////////////////////////////////////////////////////////////////////////
// 消息通知逻辑
///////////////////////////////////////////////////////////////////////////

    @Override
    public void onStatusChanged(int newStatus) {
        // 0 hides the connecting indicator, 3 and 6 show it, 4 and 5 show the bad-network tip, and
        // any other status is only logged.
        MLog.e("message_status", "" + newStatus);
        switch (newStatus) {
            case 0:
                view.hideNetworkConnecting();
                break;
            case 3:
            case 6:
                view.showNetworkConnecting();
                break;
            case 4:
            case 5:
                view.showTip(R.string.ws_connect_tip_net_bad);
                break;
        }
    }

    /**
     * Reads only data.get(0) and casts it to the type for that event. Visitor interactions update
     * the menu list in place, while other interactions go straight to the view. A family kick,
     * disband or join each triggers a full reload, and other family updates are ignored.
     */
    @Override
    public void onEvent(String event, List data) {
        if (TextUtils.equals(event, "interaction")) {
            InterAction interAction = (InterAction) data.get(0);
            if (interAction.isVisitor()) {
                updateInteraction(interAction);
            } else {
                view.showInteraction(interAction);
            }
        } else if (TextUtils.equals(event, "family")) {
            MemberGroup chatForFamily = (MemberGroup) data.get(0);
            if (chatForFamily.isKick()) {
                view.reloadData();
            } else if (chatForFamily.isDisband()) {
                view.reloadData();
            } else if (chatForFamily.isJoin()) {
                view.reloadData();
            }
        }
    }

    /**
     * If several menus are visitors, the last match is updated. A new entry goes right after a
     * banner holder, or at 0 when there is none. Example: [bannerMenu, A] becomes [bannerMenu,
     * visitor, A], and [A] becomes [visitor, A].
     */
    private void updateInteraction(InterAction interAction) {
        Menu interactionVisitor = null;
        for (Menu menu : menus) {
            if (menu.isVisitor()) {
                interactionVisitor = menu;
            }
        }
        if (interactionVisitor == null) {
            Menu menu = new Menu();
            menu.setTip_num(interAction.getNum());
            menu.setTitle(interAction.getTitle());
            menu.setSub_title(interAction.getSub_title());
            menu.setType(interAction.getAction());
            menu.setClick_url(interAction.getClick_url());
            menu.setIcon(interAction.getAvatar_url());
            if (menus != null && menus.size() > 0) {
                if (menus.get(0).getBanner() == null) {
                    menus.add(0, menu);
                } else {
                    menus.add(1, menu);
                }
            } else {
                menus.add(0, menu);
            }
        } else {
            // Type and click URL are set only when the entry is created; an existing one keeps its
            // own.
            interactionVisitor.setTip_num(interAction.getNum());
            interactionVisitor.setTitle(interAction.getTitle());
            interactionVisitor.setSub_title(interAction.getSub_title());
            interactionVisitor.setIcon(interAction.getAvatar_url());
        }
        view.notifyMenusChanged();
    }

///////////////////////////////////////////////////////////////////////////
// 异步加载消息列表
///////////////////////////////////////////////////////////////////////////

    public void loadFirstPage() {
        // Clears the paging guard so that a later loadNextPage can run. The first page is then
        // loaded off the main thread, and refreshView moves back to the main thread.
        isLoadingMore = false;
        MLog.i(TAG, "firstPage forBackgroundTasks before");
        ThreadPoolManager.getInstance().getBackgroundExecutor().execute(new Runnable() {
            @Override
            public void run() {
                MLog.i(TAG, "firstPage forBackgroundTasks");
                ChatListDM.firstPage();
                refreshView();
            }
        });
    }

    //向前翻页时裁剪列表尾部多余的数据
    public void loadPreviousPage(int position) {
        isLoadingMore = false;
        int count = ChatListDM.size();
        int low, upper;
        if (MLog.debug) {
            upper = 20;
            low = 15;
        } else {
            upper = 200;
            low = 150;
        }

        //当前位置之后的数据达到上限才会裁剪
        if (count - position >= upper) {
            MLog.i(TAG, "prePage,count:" + ChatListDM.size() + ",pos" + position);
            // Example in a release build: count 300 at position 100 gives 200 ≥ 200, so
            // removeAfter(150) is called; at position 101 the gap is 199 and nothing is trimmed.
            ChatListDM.removeAfter(count - low);
            refreshView();
        }
    }

    public void loadNextPage() {
        loadNextPage(20);
    }

    //maxSize 之后已有超过20条数据时不再加载
    public void loadNextPage(int maxSize) {
        // Example: 50 chats with maxSize 25 gives 25 > 20, so no load. The no-argument overload
        // passes 20, so it loads only while the size is at most 40.
        if (ChatListDM.size() - maxSize > 20) {
            isLoadingMore = false;
            return;
        }
        if (isLoadingMore) {
            return;
        }
        isLoadingMore = true;
        MLog.i(TAG, "count:" + ChatListDM.size() + ",nextPage:" + maxSize);
        ThreadPoolManager.getInstance().getBackgroundExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // On false the guard stays set, so later calls return early until loadFirstPage,
                // loadPreviousPage or the size check above resets it.
                if (ChatListDM.nextPage()) {
                    isLoadingMore = false;
                }
                refreshView();
            }
        });
    }

    /**
     * Runs the view callbacks on the main thread; from any other thread it posts itself to the
     * main executor and runs again there.
     */
    private void refreshView() {
        if (Util.isMainThread()) {
            view.requestDataFinish();
            view.setLoading(false);
        } else {
            ThreadPoolManager.getInstance().getMainExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    refreshView();
                }
            });
        }
    }

///////////////////////////////////////////////////////////////////////////
// 删除聊天
///////////////////////////////////////////////////////////////////////////

    public void deleteChat(ChatListDM model) {
        if (model == null)
            return;
        if (model != null) {
            // The local record is removed first. The server is then told which conversation was
            // cleared: family and family-tourist chats by family id with type "family", all others
            // by user id with type "user".
            model.delete();
            if (model.isFamily() || model.isFamilyTourist()) {
                updateChatStatus(String.valueOf(model.getExtInfo().getFamily_id()),
                        "family");
            } else {
                updateChatStatus(String.valueOf(model.getUserId()), "user");
            }
        }
        // Posted without waiting for the server call; MailboxFragment's handler does not act on
        // 30.
        EventBus.getDefault().post(30);
    }

    /**
     * Calls clearChat with the given type and id; the response reaches handleResult, whose body is
     * empty.
     */
    private void updateChatStatus(String friendId, String type) {
        chatApi.clearChat(type, friendId, new RequestDataCallback<BaseProtocol>(true) {
            @Override
            public void dataCallback(BaseProtocol object) {
                handleResult(object);
            }

            public void handleResult(BaseProtocol result) {
            }

        });

    }

    // 清除所有对话
    public void clearAllMessages() {
        // Empties both database tables and the in-memory ChatListDM list, then sends clearChat
        // with id "-1" and a null type. Posting 10 makes MailboxFragment recompute its unread
        // label.
        ChatListDM.dbOperator().deleteAll();
        ChatMsgDM.dbOperator().deleteAll();
        ChatListDM.clear();
        view.setLoading(false);
        updateChatStatus("-1", null);
        EventBus.getDefault().post(10);
    }

    /**
     * Reads ChatListDM's static store, the same one the page loads change on the background
     * executor.
     */
    public ChatListDM getChat(int index) {
        return ChatListDM.get(index);
    }

    public int getChatCount() {
        return ChatListDM.size();
    }

///////////////////////////////////////////////////////////////////////////
// 对外事件
///////////////////////////////////////////////////////////////////////////

    public void onDeleteChat(ChatListDM chat) {
        view.onChatDeleted(chat);
    }

    public void onUnreadCountChanged(int unreadCount) {
        view.showUnreadCount(unreadCount);
    }

    public List<Menu> getMenus() {
        return menus;
    }

    public String getLastContent(int chatId) {
        return SPManager.getInstance()
                .getString("lastContent" + chatId + getLoginUser().getId());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes every push registration keyed by this class, which covers both made in the
        // constructor.
        EventRegistry.getInstance().unregister(getClass());
    }

    /**
     * A null chat or an unknown action does nothing. set_top is ignored when the chat status is 1,
     * and delete_chat only asks the view to confirm without deleting here.
     */
    public void onChatAction(String action, ChatListDM chat) {
        if (chat == null) {
            return;
        }
        if (TextUtils.equals(action, "cancel_top")) {
            // 取消置顶
            chat.setToTop(false);
            view.showToast("取消置顶成功");
        } else if (TextUtils.equals(action, "set_top")) {
            // 置顶
            if (chat.getStatus() == 1) {
                return;
            }
            chat.setToTop(true);
            view.showToast("置顶成功");
        } else if (TextUtils.equals(action, "check")) {
            checkSecretlySee(chat);
        } else if (TextUtils.equals(action, "delete_chat")) {
            // 删除对话
            view.showDeleteChatConfirm(chat);
        }
    }


    /**
     * A successful result with no secretly_see data shows the view's tip for this chat; otherwise
     * getSecretlySeeHelper() shows the returned data.
     */
    public void checkSecretlySee(ChatListDM chat) {
        friendController.fetchAbilities(chat.getUserId(), "secretly_see", new RequestDataCallback<AbilitiesP>() {
            @Override
            public void dataCallback(AbilitiesP object) {
                handleAbilities(object);
            }

            public void handleAbilities(AbilitiesP result) {
                if (checkResponse(result, false)) {
                    if (result.isSuccess()) {
                        if (result.getSecretly_see() == null) {
                            view.showSecretlySeeTip(chat);
                        } else {
                            getSecretlySeeHelper().show(result.getSecretly_see());
                        }
                    } else {
                        view.showToast(result.getError_reason());
                    }
                }
            }
        });
    }

    // Notify
    private PurviewNotify purviewNotify;

    public PurviewNotify getPurviewNotify() {
        return purviewNotify;
    }

    /**
     * p and anInt are passed straight to getPurviewNotify. Only a successful result replaces
     * purviewNotify, so a failure keeps the previous notice.
     */
    public void loadPurviewNotify(int p, int anInt) {
        bannerController.getPurviewNotify(p, anInt, new RequestDataCallback<PurviewNotify>() {
            @Override
            public void dataCallback(PurviewNotify notify) {
                handlePurviewNotify(notify);
            }

            public void handlePurviewNotify(PurviewNotify notify) {
                if (checkResponse(notify, false)) {
                    if (notify.isSuccess()) {
                        purviewNotify = notify;
                        view.showPurviewNotify(notify);
                    } else {
                        view.showToast(notify.getError_reason());
                    }
                }
            }
        });
    }

    /**
     * fromPage becomes "meet" when the stored notice's client URL begins with the
     * meet-permission-setting scheme, and "chatlist" otherwise. handleResult hands the result to
     * the base callback's dataCallback.
     */
    public void closePurviewSetting(int id) {
        if (purviewNotify == null) {
            return;
        }
        String fromPage = "chatlist";
        if (!TextUtils.isEmpty(purviewNotify.getClient_url()) && purviewNotify.getClient_url().startsWith("app://meet_permission_setting")) {
            fromPage = "meet";
        }
        ServiceProvider.getActionProvider().submitAction(BaseRuntimeData.getInstance().getUserId(), "close_purview_setting", fromPage, id, new RequestDataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP obj) {
                handleResult(obj);
            }

            public void handleResult(GeneralResultP result) {
                super.dataCallback(result);
            }
        });
    }

    public void registerOnlineMatching() {
        // Every call reuses the single onlineMatchingCallback instance.
        friendController.fetchOnlineMatching(onlineMatchingCallback);
    }

    //发送文件到服务器 然后将后台返回的fileId放入请求对象
    public void sendMatchingFile(final String filePath, final int type, final OnlineMatching onlineMatching) {
        // A progress dialog is shown first. Each later path ends it with requestDataFinish: an
        // empty upload address, an empty user list, or the reply to submitBaseRequest.
        view.showProgress(R.string.loading, false, true);
        ThreadPoolManager.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                // getWebAddress runs on a pool thread. Its result goes to the main executor before
                // any view call, and an empty string counts as failure.
                String fileOssUrl = ServiceProvider.getUserProvider().getWebAddress(filePath, "user");
                MLog.i("ansen", "fileOssUrl:" + fileOssUrl);
                ThreadPoolManager.getInstance().getMainExecutor().execute(() -> {
                if (TextUtils.isEmpty(fileOssUrl)) {
                    view.requestDataFinish();
                    view.showToast("发送失败！");
                } else {
                    sendToUsers(fileOssUrl, type, onlineMatching);
                }
                });
            }
        });

    }

    public MenuListP getMenuListData() {
        return menuListData;
    }

    /**
     * Joins user ids with commas and no trailing comma (ids 3, 8 and 15 give "3,8,15"). They are
     * sent with the uploaded address and the type.
     */
    private void sendToUsers(String fileId, int type, OnlineMatching onlineMatching) {
        List<User> users = onlineMatching.getUsers();
        StringBuilder userIds = new StringBuilder();
        if (users == null || users.isEmpty()) {
            view.showToast("发送失败");
            view.requestDataFinish();
        } else {
            for (int i = 0; i < users.size(); i++) {
                userIds.append(users.get(i).getId());
                if (i != users.size() - 1) {
                    userIds.append(",");
                }
            }
            friendController.submitBaseRequest(userIds.toString(), fileId, type,
                    new RequestDataCallback<BaseProtocol>(this) {
                        @Override
                        public void dataCallback(BaseProtocol baseProtocol) {
                            handleSendResult(baseProtocol);
                        }

                        public void handleSendResult(BaseProtocol result) {
                            view.requestDataFinish();
                            // Progress is ended before the check, so it closes even when
                            // checkResponse rejects the reply. On success the toast text comes
                            // from the reply's error_reason field.
                            if (checkResponse(result, true)) {
                                view.onMessageSent();
                                view.showToast(result.getError_reason());
                            }
                        }
                    });
        }
    }


}
