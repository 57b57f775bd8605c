/*
 * Backs the live user card. It loads one user as seen in one room and runs follow, mute, manager,
 * kick and report requests against that user. setUserId and setFrameUrl come before refresh, which
 * stores the fetched user. The follow, mute, manager and kick actions need that stored user and do
 * nothing while it is null. After a successful change the presenter does one of three things: it
 * updates the stored user and tells the view, reloads the user through refresh, or closes the view
 * after a kick.
 */
package k.i.w.i.m.live.userdetail;

import com.app.controller.ServiceProvider;
import com.app.iview.BaseView;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.bean.Forbidden;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter2;

/**
 * The live user card's data: the user as this room sees them (LiveRoomApi.fetchRoomUser), follow, and the room's
 * moderation (mute, manager, kick) and reports.
 */
public class UserDetailPresenter extends BasePresenter2 {
    private final UserDetailView view;
    private int userId;
    /**
     * Starts as an empty string, and setFrameUrl turns null into an empty string too, so requests
     * never get a null room id.
     */
    private String roomId = "";
    private User user;

    public UserDetailPresenter(UserDetailView view) {
        this.view = view;
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    /** Every caller hands the room id here (UserDetailDialog.applyUserMode's second argument). */
    public void setFrameUrl(String roomId) {
        this.roomId = roomId == null ? "" : roomId;
    }

    public User getUser() {
        return user;
    }

    /** The logged-in user looking at the card. */
    public User getViewer() {
        return getCurrentUser();
    }

    public void refresh() {
        // The user is replaced and bound only when checkResult accepts the reply and it reports
        // success; otherwise the earlier user stays.
        ServiceProvider.getGroupProvider().fetchRoomUser(roomId, userId, new RequestDataCallback<User>(this) {
            @Override
            public void dataCallback(User result) {
                if (checkResult(result, true) && result.isSuccess()) {
                    user = result;
                    view.bindUser(result);
                }
            }
        });
    }

    public void toggleFollow() {
        if (user == null) {
            return;
        }
        // The new state is computed before sending, and the shared callback writes exactly this
        // value on success instead of flipping the flag again.
        final boolean follow = !user.isFollowing();
        RequestDataCallback<BaseProtocol> callback = new RequestDataCallback<BaseProtocol>(this) {
            @Override
            public void dataCallback(BaseProtocol result) {
                if (checkResult(result, true)) {
                    if (result.isSuccess()) {
                        user.setFollowing(follow);
                        view.onFollowChanged(follow);
                    }
                    showToast(result.getError_reason());
                }
            }
        };
        // Following goes through fetchBaseByName and unfollowing through fetchBaseForCount. Both
        // take the room id and the user's id and share one callback.
        if (follow) {
            ServiceProvider.getBadgeProvider().fetchBaseByName(roomId, user.getId(), callback);
        } else {
            ServiceProvider.getBadgeProvider().fetchBaseForCount(roomId, user.getId(), callback);
        }
    }

    /** Mutes the user in this room, or lifts the mute. */
    public void toggleForbidden() {
        if (user == null) {
            return;
        }
        ServiceProvider.getGroupProvider().fetchForbidden(roomId, user.getId(), new RequestDataCallback<Forbidden>(this) {
            @Override
            public void dataCallback(Forbidden result) {
                if (checkResult(result, true)) {
                    if (result.isSuccess()) {
                        // On success the stored flag is flipped locally, and both the user and the
                        // reply are handed to the view.
                        user.setForbidden(!user.isForbidden());
                        view.onForbiddenChanged(user, result);
                    }
                    showToast(result.getError_reason());
                }
            }
        });
    }

    /** Makes the user a room manager, or takes it back. */
    public void setManager() {
        if (user != null) {
            // The current manager flag picks the action: a manager gets "cancel_manager" and
            // anyone else gets "manager".
            roomRequest(user.isManager() ? "cancel_manager" : "manager");
        }
    }

    public void kickUser() {
        if (user != null) {
            roomRequest("kick_out");
        }
    }

    /**
     * Callers confirm that user is set before calling this, since its id is read here.
     */
    private void roomRequest(final String action) {
        ServiceProvider.getGroupProvider().submitRoomRequest(roomId, String.valueOf(user.getId()), action,
                new RequestDataCallback<GeneralResultP>(this) {
                    @Override
                    public void dataCallback(GeneralResultP result) {
                        if (checkResult(result, true)) {
                            showToast(result.getError_reason());
                            if (result.isSuccess()) {
                                // A successful kick closes the card. Any other successful action
                                // calls refresh so the card shows the user's new role.
                                if ("kick_out".equals(action)) {
                                    view.close();
                                } else {
                                    refresh();
                                }
                            }
                        }
                    }
                });
    }

    /** A manager's report of the user under an option code. */
    public void applyOption(String content, int userId, String type) {
        // Uses the userId parameter, not the field, so a report can name any user. Success shows a
        // fixed text, and failure shows the server's reason.
        ServiceProvider.getFamilyProvider().reportUser(type, String.valueOf(userId), content, "", new RequestDataCallback<BaseProtocol>(this) {
            @Override
            public void dataCallback(BaseProtocol result) {
                if (checkResult(result, true)) {
                    showToast(result.isSuccess() ? "举报成功" : result.getError_reason());
                }
            }
        });
    }
}
