/*
 * Loads and holds the audience ranking for one side of a PK fight and feeds it to a RankView. The
 * dialog first sets the fight, the tab and the PkState. loadRank then requests the list for the
 * chosen room and replaces the stored users on success. The adapter reads them through
 * getUserCount and getUser, and the isPk checks read the shared PkState.
 */
package live.dialog.pk_rank;

import com.app.controller.LiveRoomApi;
import com.app.controller.ServiceProvider;
import com.app.iview.BaseView;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.LiveFight;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter2;

import java.util.ArrayList;
import java.util.List;

import app.live.fight.PkState;

public class RankPresenter extends BasePresenter2 {
    private List<User> users;
    private RankView view;
    private LiveRoomApi controller;
    /**
     * true selects the fight's own room; false selects the opposing room.
     */
    private boolean isMyRank = true;

    private LiveFight fight;
    private PkState pkState;

    public RankPresenter(RankView view) {
        this.view = view;
        users = new ArrayList<>();
        controller = ServiceProvider.getGroupProvider();
    }

    public boolean isMyRank() {
        return isMyRank;
    }

    public void setMyRank(boolean myRank) {
        isMyRank = myRank;
    }

    /**
     * Requires a non-null fight, set through setFight.
     */
    public String getRoomId() {
        return String.valueOf(this.fight.getRoom_id());
    }

    public void loadRank() {
        if (fight == null) {
            return;
        }
        // For example, with isMyRank false the request uses the fight id and other_room_id instead
        // of room_id.
        controller.fetchRoomAudience(String.valueOf(fight.getFight_id()), String.valueOf(isMyRank ? fight.getRoom_id() : fight.getOther_room_id()), new RequestDataCallback<UserListP>(this) {

            @Override
            public void dataCallback(UserListP userListP) {
                // Only handles responses that checkResult accepts. On success the list is cleared
                // and then refilled, so a null user list leaves it empty and shows the empty view.
                // A failure shows the empty view and a toast with the error reason, but keeps the
                // old users.
                if (checkResult(userListP, true)) {
                    if (userListP.isSuccess()) {
                        users.clear();
                        if (userListP.getUsers() != null) {
                            users.addAll(userListP.getUsers());
                        }
                        view.setEmptyVisible(users.isEmpty());
                    } else {
                        view.setEmptyVisible(true);
                        view.showToast(userListP.getError_reason());
                    }
                }
            }
        });
    }

    public void setPkState(PkState state) {
        this.pkState = state;
    }

    public LiveFight getFight() {
        return fight;
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public int getUserCount() {
        return users == null ? 0 : users.size();
    }


    public User getUser(int position) {
        // Returns null for a position at or past the end, which the adapter treats as nothing to
        // bind.
        return users == null || position >= users.size() ? null : users.get(position);
    }

    public void setFight(LiveFight fight, boolean myRank) {
        this.fight = fight;
        this.isMyRank = myRank;
    }

    public void openUser(User user) {
        view.showUserDialog(user);
    }

    /**
     * A null PkState makes all three checks false. isPkLive covers ACTIVE and FINISHED,
     * isPkRunning covers only ACTIVE, and isPkFinished covers only FINISHED.
     */
    public boolean isPkLive() {
        return pkState == null ? false : (pkState.getValue() == PkState.STATE_ACTIVE || pkState.getValue() == PkState.STATE_FINISHED);
    }

    public boolean isPkRunning() {
        return pkState == null ? false : (pkState.getValue() == PkState.STATE_ACTIVE);
    }

    public boolean isPkFinished() {
        return pkState == null ? false : (pkState.getValue() == PkState.STATE_FINISHED);
    }
}
