/*
 * Loads a voice-room ranking and reshapes it for RankingAdapter. Each successful response replaces
 * the whole list and hands any server tabs to the view. The first three users are moved into
 * podium order, with placeholder users padding the podium when fewer than three arrive. Requests
 * use a URL from the stored tabs once the view has supplied some, and otherwise send the rank type
 * and selected tab name. selectTab updates the view and reloads in one step.
 */
package com.module.voiceroom.dialog.rank;

import com.app.controller.ServiceProvider;
import com.app.controller.VoiceRoomApi;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.TabMenu;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter2;
import com.app.iview.BaseView;

import java.util.ArrayList;
import java.util.List;

public class RankingPresenter extends BasePresenter2 {
    private RankingView view;

    private VoiceRoomApi requester;

    private List<User> users;
    private List<User> topUsers;
    private List<TabMenu> tabs;
    private String rankType;
    private String selectedTab;
    private int roomId;
    private UserListP userListPage;

    private RequestDataCallback<UserListP> callback = new RequestDataCallback<UserListP>(this) {
        @Override
        public void dataCallback(UserListP data) {
        view.requestDataFinish();
        if (checkCallbackData(data, true)) {
            if (data.isSuccess()) {
                if (users == null) return;
                // The list is cleared, not appended to, so each response stands alone.
                synchronized (users) {
                    users.clear();
                    userListPage = data;
                    if (data.getUsers() != null) {
                        users.addAll(data.getUsers());
                    }
                    // Emptiness is measured before the placeholder seats go in, so the empty state
                    // reflects only real users.
                    boolean isEmpty = users.isEmpty();
                    // The view passes a non-empty tab list back to setTabs here, which moves later
                    // loadData calls onto the URL branch.
                    view.setTabs(data.getTabs());
                    // topUsers must hold three entries before the set calls below, which would
                    // throw on an empty list.
                    createPlaceholderSeats();
                    try {
                        // Arrange the top three as a podium: second, first, third
                        for (int i = 0; i < users.size(); i++) {
                            if (i == 0) {
                                topUsers.set(1, users.get(i));
                            } else if (i == 1) {
                                topUsers.set(0, users.get(i));
                            } else if (i == 2) {
                                topUsers.set(2, users.get(i));
                            }
                        }
                        // Example: users A, B, C, D give topUsers B, A, C; removing those leaves
                        // D, and inserting at the front yields B, A, C, D. With only A, topUsers
                        // is placeholder, A, placeholder.
                        for (User mUser : topUsers) {
                            users.remove(mUser);
                        }
                        users.addAll(0, topUsers);
                    } catch (Exception ignored) {
                    }
                    view.onDataChanged(isEmpty);
                }
            } else {
                view.showToast(data.getError_reason());
            }
        }
        }
    };

    public RankingPresenter(RankingView view) {
        this.view = view;
        users = new ArrayList();
        topUsers=new ArrayList<>(3);
        tabs = new ArrayList();
        userListPage = new UserListP();
        requester = ServiceProvider.getCommonProvider();
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public void setTabs(List<TabMenu> tabs) {
        this.tabs = tabs;
    }

    public void selectUser(User u) {
        view.onUserSelected(u);
    }

    private List<User> createPlaceholderSeats() {
        // New placeholder objects are created on each call, so the three seats are always distinct
        // instances.
        if (topUsers == null) {
            topUsers = new ArrayList<>(3);
        } else {
            topUsers.clear();
        }
        User mUser0 = new User();
        mUser0.setNickname("虚位以待");
        User mUser1 = new User();
        mUser1.setNickname("虚位以待");
        User mUser2 = new User();
        mUser2.setNickname("虚位以待");
        topUsers.add(mUser0);
        topUsers.add(mUser1);
        topUsers.add(mUser2);
        return topUsers;
    }

    public void selectTab(String tag) {
        this.selectedTab = tag;
        view.selectTab(selectedTab);
        loadData();
    }

    @Override
    public BaseView getIView() {
        return view;
    }

    public void setRankType(String rankType) {
        this.rankType = rankType;
    }

    public String getRankType() {
        return rankType;
    }

    public synchronized void loadData() {
        userListPage.setUsers(null);
        // Stored tabs are read in day, week, month order, so the selected tab name picks index 0,
        // 1 or 2; any other name leaves the URL empty. Without stored tabs, the rank type and tab
        // name are sent instead.
        if (tabs != null && !tabs.isEmpty()) {
            String rankUrl = "";
            if ("day".equals(selectedTab)) {
                rankUrl = tabs.get(0).getUrl();
            } else if ("week".equals(selectedTab)) {
                rankUrl = tabs.get(1).getUrl();
            } else if ("month".equals(selectedTab)) {
                rankUrl = tabs.get(2).getUrl();
            }
            requester.fetchVoiceUsersByName(roomId, rankUrl, callback);
        } else {
            requester.fetchVoiceUsersByPair(roomId, rankType, selectedTab, callback);
        }
    }

    public User getUser(int position) {
        if (users == null || position < 0 || position > users.size() - 1) return null;
        return users.get(position);
    }

    public int getUserCount() {
        return users.size();
    }
}
