/*
 * Callbacks that ChatListPresenter drives: showing menus, banners, interactions, matches,
 * permission notices and tips, plus unread counts, loading state, deletions and sent messages.
 */
package com.module.chatlist;

import com.app.model.dao.bean.ChatListDM;
import com.app.model.protocol.MenuListP;
import com.app.model.protocol.bean.Banner;
import com.app.model.protocol.bean.InterAction;
import com.app.model.protocol.bean.OnlineMatching;
import com.app.model.protocol.bean.PurviewNotify;
import com.app.view.BaseView;

import java.util.List;

public interface ChatListView extends BaseView {

    void onMessageSent();

    void showUnreadCount(int count);

    void onChatDeleted(ChatListDM chat);

    void showMenus(MenuListP menuListP);

    void notifyMenusChanged();

    void showInteraction(InterAction interaction);

    void showMatching(OnlineMatching matching);

    void showPurviewNotify(PurviewNotify purviewNotify);

    void showBanners(List<Banner> banners);

    void setLoading(boolean loading);

    /**
     * The presenter's full-refresh request, made when a family kick, disband or join arrives and
     * when no menu rows are held.
     */
    void reloadData();

    void showSecretlySeeTip(ChatListDM chat);

    void showNetworkConnecting();

    void hideNetworkConnecting();

    void showTip(int tipId);

    void showDeleteChatConfirm(ChatListDM chat);
}
