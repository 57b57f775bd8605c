/*
 * Pages one guard list into the single guardUsers list that the view reads through getGuardUsers
 * and getUser. refresh passes a null page, so the answer replaces the list and sets the top guard;
 * loadMore passes the last answer as the page cursor, so the answer is appended. guardType picks
 * the endpoint: a digits-only value is a user id and goes to fetchGuardList, any other value goes
 * to fetchGuardListByName. Set guardType before the first refresh. A successful remove or
 * anonymous switch reloads from the first page.
 */
package app.guard.guards;

import android.text.TextUtils;

import com.app.controller.ApiService;
import com.app.controller.ServiceProvider;
import com.app.iview.BaseView;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.GuardListP;
import com.app.model.protocol.bean.GuardInfo;
import com.app.model.protocol.bean.GuardRemove;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter2;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages one guard list: "my_guard" (whom I guard), "guard_me" (who guards me), or, for a user id,
 * who guards that user. Also removes guards and switches anonymous guarding.
 */
public class GuardPresenter extends BasePresenter2 {
    /**
     * Receives onGuardListLoaded, requestDataFinish, showUserMenu and showRemoveError.
     */
    private final GuardView view;
    private final ApiService api = ServiceProvider.getBadgeProvider();
    /**
     * Holds every page loaded so far and is cleared only when a first page arrives; getGuardUsers
     * hands out this same list, so an adapter built on it sees each change.
     */
    private final List<User> guardUsers = new ArrayList<>();
    /**
     * Starts as an empty answer, so loadMore can ask isLastPaged before any load. Each error-free
     * answer replaces it, and it then serves as the cursor for the next page.
     */
    private GuardListP guardListResult = new GuardListP();
    /**
     * Set only from a first-page answer; later pages leave it alone.
     */
    private GuardInfo topGuard;
    private String guardType;
    private boolean loaded;
    /**
     * Kept only for the view; nothing in this presenter reads it.
     */
    private int selectedUserId;

    public GuardPresenter(GuardView view) {
        this.view = view;
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public void setGuardType(String guardType) {
        this.guardType = guardType;
    }

    public void refresh() {
        load(null);
    }

    public void loadMore() {
        // On the last page no request is made; the view is told the request finished so its
        // load-more indicator stops.
        if (guardListResult.isLastPaged()) {
            view.requestDataFinish();
            return;
        }
        load(guardListResult);
    }

    /**
     * page is null for the first page, or else the previous answer, which the API uses to ask for
     * the page after it.
     */
    private void load(final GuardListP page) {
        RequestDataCallback<GuardListP> callback = new RequestDataCallback<GuardListP>(this) {
            @Override
            public void dataCallback(GuardListP result) {
                // An answer that fails the common check ends here; the list, the cursor and the
                // loaded flag stay as they were.
                if (!checkResponse(result, true)) {
                    return;
                }
                if (!result.isErrorNone()) {
                    showToast(result.getError_reason());
                    return;
                }
                // Set only after an error-free answer, so hasLoaded is false until at least one
                // page has arrived.
                loaded = true;
                // Example: refresh clears 20 old users and takes the new top guard, and a 10-user
                // first page leaves 10. A loadMore that returns 10 more makes 20, and the top
                // guard does not change.
                if (page == null) {
                    guardUsers.clear();
                    topGuard = result.getTop_guard();
                }
                // A null user array adds nothing, but the answer still becomes the cursor on the
                // next line.
                if (result.getUsers() != null) {
                    guardUsers.addAll(result.getUsers());
                }
                guardListResult = result;
                // The view learns only whether the list as a whole is empty, so it can switch to
                // an empty state.
                view.onGuardListLoaded(guardUsers.isEmpty());
            }
        };
        // Example: "12345" becomes fetchGuardList(12345, …), while "my_guard" and "guard_me" go to
        // fetchGuardListByName.
        if (guardType != null && TextUtils.isDigitsOnly(guardType)) {
            api.fetchGuardList(Integer.parseInt(guardType), page, callback);
        } else {
            api.fetchGuardListByName(guardType, page, callback);
        }
    }

    public boolean hasLoaded() {
        return loaded;
    }

    public List<User> getGuardUsers() {
        return guardUsers;
    }

    public User getUser(int position) {
        return guardUsers.get(position);
    }

    public GuardInfo getTopGuard() {
        return topGuard;
    }

    public GuardListP getGuardListResult() {
        return guardListResult;
    }

    public int getSelectedUserId() {
        return selectedUserId;
    }

    public void setSelectedUserId(int selectedUserId) {
        this.selectedUserId = selectedUserId;
    }

    /**
     * position must lie inside guardUsers; the menu gets the user shown at that row.
     */
    public void onItemClick(int position) {
        view.showUserMenu(getUser(position));
    }

    /** Ends a guard; the server may ask to confirm first (an error), and flag 1 confirms. */
    public void removeGuard(int userId, String type, int flag) {
        // On success the server's message is shown and the list reloads from page one. Any other
        // answer goes to showRemoveError with the same type, so that a confirming call can pass it
        // again together with flag 1.
        api.removeGuard(userId, type, flag, new RequestDataCallback<GuardRemove>(this) {
            @Override
            public void dataCallback(GuardRemove result) {
                if (!checkResponse(result, true)) {
                    return;
                }
                if (result.isErrorNone()) {
                    showToast(result.getError_reason());
                    refresh();
                } else {
                    view.showRemoveError(result, type);
                }
            }
        });
    }

    public void setAnonymousGuard(int userId, int anonymous) {
        // The server's message is shown on both outcomes, and the list reloads only on success.
        api.submitBaseRequest("anonymous_guard", String.valueOf(userId), anonymous,
                new RequestDataCallback<BaseProtocol>(this) {
                    @Override
                    public void dataCallback(BaseProtocol result) {
                        if (!checkResponse(result, true)) {
                            return;
                        }
                        showToast(result.getError_reason());
                        if (result.isErrorNone()) {
                            refresh();
                        }
                    }
                });
    }
}
