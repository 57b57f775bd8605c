/*
 * Keeps the switch rows for the user's own settings and syncs toggles with the server. Each row
 * starts from the cached current user's value for its key. A toggle changes the row at once and
 * sends only that key. The row then takes the value from the reply, or goes back to its old value
 * on failure. A success is copied into the cached user, and the view is asked to redraw that row.
 */
package k.i.w.i.m.privacysetting;

import android.text.TextUtils;

import com.app.controller.ServiceProvider;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.GeneralMenu;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter2;
import com.app.view.BaseView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.general.GeneralSettingView;

/**
 * Switch rows over the user's own settings (status 1 = on). A toggle sends the one key to the
 * server; the row then takes the server's value, or its old value when the change failed.
 */
public class SwitchSettingPresenter extends BasePresenter2 {
    private GeneralSettingView view;
    /**
     * Rows in display order; the adapter's positions index this list.
     */
    private List<GeneralMenu> menus = new ArrayList<>();

    public SwitchSettingPresenter(GeneralSettingView view) {
        this.view = view;
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public void addMenu(String title, String key) {
        // Reads the cached current user, so that user must be set before any row is added.
        menus.add(new GeneralMenu(title, key, statusOf(getCurrentUser(), key)));
    }

    public int getItemCount() {
        return menus.size();
    }

    public GeneralMenu getMenu(int position) {
        // An out-of-range position gives null instead of throwing.
        return position < 0 || position >= menus.size() ? null : menus.get(position);
    }

    /**
     * Maps a setting key to its row status. The guard flag is a boolean turned into 1 or 0, the
     * three other keys are returned as the user holds them, and an unknown key gives 0.
     */
    static int statusOf(User user, String key) {
        switch (key) {
            case "hidden_my_guard":
                return user.isHiddenMyGuard() ? 1 : 0;
            case "anonymous_status":
                return user.getAnonymous_status();
            case "video_call_status":
                return user.getVideo_call_status();
            case "audio_call_status":
                return user.getAudio_call_status();
            default:
                return 0;
        }
    }

    /**
     * Writes a status back for a key, the inverse of statusOf. hidden_my_guard becomes true only
     * for 1, and an unknown key changes nothing.
     */
    static void setStatus(User user, String key, int status) {
        switch (key) {
            case "hidden_my_guard":
                user.setHidden_my_guard(status == 1);
                break;
            case "anonymous_status":
                user.setAnonymous_status(status);
                break;
            case "video_call_status":
                user.setVideo_call_status(status);
                break;
            case "audio_call_status":
                user.setAudio_call_status(status);
                break;
        }
    }

    public void updateStatus(final int position, boolean isChecked) {
        final GeneralMenu menu = getMenu(position);
        if (menu == null) {
            return;
        }
        // Kept so that a failed request can restore the row.
        final int oldStatus = menu.getStatus();
        // The row shows the new value before the server answers.
        menu.setStatus(isChecked ? 1 : 0);
        Map<String, String> params = new HashMap<>();
        // Only the toggled key is sent; for example, switching video_call_status on sends
        // video_call_status=1.
        params.put(menu.getKey(), String.valueOf(menu.getStatus()));
        ServiceProvider.getBadgeProvider().fetchUserByParams(params, new RequestDataCallback<User>() {
            @Override
            public void dataCallback(User user) {
                if (!checkCallbackData(user, true)) {
                    menu.setStatus(oldStatus);
                } else {
                    // Any error reason is toasted, even when the reply also reports no error.
                    if (!TextUtils.isEmpty(user.getError_reason())) {
                        view.showToast(user.getError_reason());
                    }
                    if (user.isErrorNone()) {
                        // The row takes the value the server returns, which may differ from what
                        // was sent, and the cached user is updated to match.
                        menu.setStatus(statusOf(user, menu.getKey()));
                        setStatus(getCurrentUser(), menu.getKey(), menu.getStatus());
                    } else {
                        menu.setStatus(oldStatus);
                    }
                }
                // Runs on every outcome so the switch matches its row; after a rollback, for
                // example, the switch flips back.
                view.refreshItem(position);
            }
        });
    }
}
