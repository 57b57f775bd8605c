/*
 * Holds the general setting menus and turns a switch toggle into a server update. updateStatus
 * changes the menu's status at once and sends the menu key with the new status through the badge
 * provider. The callback then sets the row to the server value or back to the old one, asking the
 * view to refresh that row either way.
 */
package app.general;

import android.text.TextUtils;

import com.app.controller.ServiceProvider;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.GeneralMenu;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter2;
import com.app.view.BaseView;
import com.app.util.MLog;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class GeneralSettingPresenter extends BasePresenter2 {
    private GeneralSettingView view;
    private List<GeneralMenu> menus;
    /**
     * Request parameters, reused for every toggle and cleared before each one so only the toggled
     * key is sent.
     */
    private Hashtable<String, String> pendingStatus;

    public GeneralSettingPresenter(GeneralSettingView view) {
        this.view = view;
        menus = new ArrayList<>();
        pendingStatus = new Hashtable<>();
    }

    public void updateStatus(int position, boolean isChecked) {
        GeneralMenu menu = getMenu(position);
        if (menu == null) {
            MLog.d("general_setting", "数组越界 position = " + position + "/ size = " + menus.size());
            return;
        }
        MLog.d("general_setting", "isChecked = " + isChecked);
        // a checked switch is stored as status 0
        int status = isChecked == true ? 0 : 1;
        // The new status is set before the request. The callback later overwrites it with the
        // server value, or restores the previous value on failure.
        final int previousStatus = menu.getStatus();
        menu.setStatus(status);

        pendingStatus.clear();
        // For a checked feed_notice_status row this sends feed_notice_status=0; unchecked sends 1.
        pendingStatus.put(menu.getKey(), String.valueOf(menu.getStatus()));
        MLog.d("general_setting", "changeStatus = " + menu.getStatus());

        ServiceProvider.getBadgeProvider().fetchUserByParams(pendingStatus, new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                onResult((User)object);
            }

            public void onResult(User user) {
                MLog.d("general_setting", "dataCallback = " + (user == null ? null : user.getFeed_notice_status()));
                if (!checkCallbackData(user, true)) {
                    // A failed callback check restores the row to its value before the toggle.
                    setMenuStatus(position, previousStatus);
                    return;
                }
                // The error reason is shown whenever present, whether or not the request
                // succeeded.
                if (!TextUtils.isEmpty(user.getError_reason())) {
                    view.showToast(user.getError_reason());
                }

                if (user.isSuccess()) {
                    // On success the row takes the user's feed_notice_status, whatever the menu's
                    // key is.
                    setMenuStatus(position, user.getFeed_notice_status());
                } else {
                    setMenuStatus(position, previousStatus);
                }

            }
        });
    }

    /**
     * Bounds-checked like getMenu, so a callback for a position no longer in the list only logs.
     */
    private void setMenuStatus(int position, int status) {
        if (getMenu(position) == null) {
            MLog.d("general_setting", "数组越界 position = " + position + "/ size = " + menus.size());
            return;
        }
        getMenu(position).setStatus(status);
        view.refreshItem(position);
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public int getItemCount() {
        return menus.size();
    }

    public GeneralMenu getMenu(int position) {
        // With two menus, positions 0 and 1 return entries while -1 or 2 return null instead of
        // throwing.
        if (position < 0 || position >= menus.size()) {
            return null;
        }
        return menus.get(position);
    }

    public void addMenu(GeneralMenu menu) {
        menus.add(menu);
    }
}
