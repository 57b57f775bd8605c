/*
 * Holds one users list that the dialog's podium and RankingAdapter both read. load asks the group
 * provider for the room's user list with a fresh UserListP, so each call fetches the first page.
 * It replaces the list and then calls the dialog's onRankingLoaded.
 */
package app.live.ranking;

import com.app.controller.ServiceProvider;
import com.app.iview.BaseView;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter2;

import java.util.ArrayList;
import java.util.List;

/** A live room's contribution ranking (LiveRoomApi.fetchRoomUserList), best first. */
public class RankingPresenter extends BasePresenter2 {
    private final LiveRankingDialogKiwi view;
    private final List<User> users = new ArrayList<>();

    public RankingPresenter(LiveRankingDialogKiwi view) {
        this.view = view;
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public List<User> getUsers() {
        return users;
    }

    public void load(String roomId) {
        ServiceProvider.getGroupProvider().fetchRoomUserList(roomId, new UserListP(), new RequestDataCallback<UserListP>(this) {
            @Override
            public void dataCallback(UserListP result) {
                // A failed common check leaves both the list and the dialog untouched. An error
                // answer empties the list and shows the reason, and the dialog is still redrawn,
                // so it shows its empty state.
                if (checkResult(result, true)) {
                    users.clear();
                    if (result.isSuccess() && result.getUsers() != null) {
                        users.addAll(result.getUsers());
                    } else {
                        showToast(result.getError_reason());
                    }
                    view.onRankingLoaded();
                }
            }
        });
    }

    /**
     * Lets adapter rows open a user card through the dialog, which holds the room id and anchor
     * flag.
     */
    public void showUserDetail(User user) {
        view.showUserDetail(user);
    }
}
