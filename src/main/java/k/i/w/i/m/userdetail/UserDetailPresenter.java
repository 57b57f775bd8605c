/*
 * Presenter for a profile page. loadUser fetches the user and keeps it, and each later action
 * reads and updates that kept user, returning at once while it is null. The actions that send a
 * request all go through answer, which checks the response, runs the success step on success and
 * otherwise shows the server's reason. The success steps change the local user and then tell the
 * view. call stores the server's call abilities so getDialogButton can look up a button by type
 * later, and release drops them.
 */
package k.i.w.i.m.userdetail;

import com.app.controller.ApiService;
import com.app.controller.ServiceProvider;
import com.app.iview.BaseView;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.AbilitiesP;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.CoreProtocol;
import com.app.model.protocol.bean.DialogButton;
import com.app.model.protocol.bean.GreetCheck;
import com.app.model.protocol.bean.Like;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter2;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

/**
 * Loads a user's profile and runs the page's actions on that user: follow, black list, remark,
 * voice like, accost, free chat and calls.
 */
public class UserDetailPresenter extends BasePresenter2 {
    private final UserDetailView view;
    private final ApiService api;
    /**
     * Set only by a successful loadUser. It is null until then, which makes every action a no-op.
     */
    private User user;
    /**
     * Holds the last reply of call. getDialogButton reads it and release clears it.
     */
    private AbilitiesP abilities;

    public UserDetailPresenter(UserDetailView view) {
        this.view = view;
        this.api = ServiceProvider.getBadgeProvider();
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public User getUser() {
        return user;
    }

    public User getSelfUser() {
        return getCurrentUser();
    }

    /** Where the page was opened from, for the statistics of the opening. */
    public Map<String, Object> getSourceConfig() {
        // Returns a new empty map on every call.
        return new HashMap<>();
    }

    public void loadUser(int userId) {
        api.fetchUserInfo(String.valueOf(userId), new RequestDataCallback<User>(this) {
            @Override
            public void dataCallback(User result) {
                // Progress hides before the response check, so a failed load clears it too.
                view.hideProgress();
                if (!checkResponse(result, true)) {
                    return;
                }
                if (result.isErrorNone()) {
                    user = result;
                    view.showUser(result);
                } else {
                    showToast(result.getError_reason());
                }
            }
        });
    }

    public void toggleFollow() {
        if (user == null) {
            return;
        }
        // The request follows the local state: a user already followed gets unfollow, otherwise
        // follow. The local flag flips only after success.
        final boolean follow = !user.isFollowing();
        api.fetchStatusForUser(follow ? "follow" : "unfollow", String.valueOf(user.getId()),
                answer((BaseProtocol result) -> {
                    user.setFollowing(follow);
                    view.updateFollowState(user);
                    showToast(result.getError_reason());
                }));
    }

    public void toggleBlack() {
        if (user == null) {
            return;
        }
        // Blacking a user also clears the local follow flag and refreshes the follow state.
        // Unblacking leaves following as it was.
        final boolean black = !user.isBlacking();
        api.fetchStatusForUser(black ? "black" : "unblack", String.valueOf(user.getId()),
                answer((BaseProtocol result) -> {
                    user.setBlacking(black);
                    if (black) {
                        user.setFollowing(false);
                        view.updateFollowState(user);
                    }
                    showToast(result.getError_reason());
                }));
    }

    public void updateRemark(final String remark) {
        if (user == null) {
            return;
        }
        // An empty remark makes the shown name fall back to the nickname. For example, remark ""
        // shows the nickname, and remark "x" shows x.
        api.submitBaseRequest("remark", remark, user.getId(), answer((BaseProtocol result) -> {
            user.setRemark(remark);
            user.setShow_name(remark.isEmpty() ? user.getNickname() : remark);
            view.onRemarkSaved(user);
        }));
    }

    public void toggleVoiceLike() {
        if (user == null) {
            return;
        }
        // Always sends a like, never an unlike, and takes the new count from the reply.
        api.fetchLike("audio", String.valueOf(user.getId()), answer((Like result) -> {
            user.setIs_like_audio(true);
            user.setAudio_like_num(result.getLike_num());
            view.showLikeAnimation(result.getLike_num());
        }));
    }

    /** Greets the user; the greeting sent comes back for the accost dialog. */
    public void accost() {
        if (user == null) {
            return;
        }
        api.fetchGreetCheckFor(String.valueOf(user.getId()), answer((GreetCheck result) -> view.showAccost(result.getContent())));
    }

    /** Opens the chat with this user, where the free chats are spent. */
    public void requestFreeChat() {
        if (user == null) {
            return;
        }
        getRouter().openChatWithUserId(user.getId());
    }

    /** Asks which calls the current user may make to this user. */
    public void call() {
        if (user == null) {
            return;
        }
        // The abilities are stored before the view shows them, so getDialogButton can find the
        // buttons shown in that dialog.
        api.fetchAbilities(user.getId(), "call", answer((AbilitiesP result) -> {
            abilities = result;
            view.showDialogs(result);
        }));
    }

    /** The answer to a request about the shown user: success runs onSuccess, a refusal shows its reason. */
    private <T extends CoreProtocol> RequestDataCallback<T> answer(Consumer<T> onSuccess) {
        // Works like loadUser's callback: checkResponse runs first, then isErrorNone chooses
        // between the success step and the reason toast.
        return new RequestDataCallback<T>(this) {
            @Override
            public void dataCallback(T result) {
                if (!checkResponse(result, true)) {
                    return;
                }
                if (result.isErrorNone()) {
                    onSuccess.accept(result);
                } else {
                    showToast(result.getError_reason());
                }
            }
        };
    }

    public DialogButton getDialogButton(String type) {
        // Returns null when no call reply or dialog list exists. Otherwise it returns the first
        // button whose type equals the given one, or null if none matches.
        if (abilities == null || abilities.getDialog() == null) {
            return null;
        }
        for (DialogButton button : abilities.getDialog()) {
            // type must not be null, since equals is called on it.
            if (type.equals(button.getType())) {
                return button;
            }
        }
        return null;
    }

    /** A call button the user cannot use yet: its popup (recharge, VIP ...) shows instead. */
    public void handleDialogButton(DialogButton button, boolean fromCall) {
        // A button with a tip popup opens that popup; otherwise its title shows as a toast.
        if (button.getTip_popup() != null) {
            getRouter().showTipPopup(button.getTip_popup());
        } else {
            showToast(button.getTitle());
        }
    }

    public void requestCall(String action) {
        if (user != null) {
            // A call starts only once a user is loaded, with "user_detail" as the source tag.
            ServiceProvider.getChatProvider().startCall(user, action, "user_detail");
        }
    }

    public void openUrl(String url) {
        getRouter().openUrl(url);
    }

    /** The page closes: a load still running must not leave its progress behind. */
    public void onFinish() {
        view.hideProgress();
    }

    public void release() {
        // Drops only the abilities; the loaded user stays.
        abilities = null;
    }
}
