/*
 * Holds the paged applicant list for one family, tracks which pending users are selected, and
 * sends agree or ignore actions for them. refresh and loadMore both pass the stored Family object
 * to the data controller; refresh first nulls its members so the callback knows to start over.
 * Each accepted result replaces the stored family and appends its members to users, which the
 * adapter reads directly. Selection is kept both in each User's select flag and in selectedUsers,
 * which handleApply turns into an id string.
 */
package com.draviria.family.joinapply;

import android.os.Handler;
import android.text.TextUtils;

import com.app.controller.FamilyApi;
import com.app.controller.ServiceProvider;
import com.app.iview.BaseView;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter2;
import com.draviria.family.R;

import java.util.ArrayList;
import java.util.List;

public class FamilyApplyPresenter extends BasePresenter2 {
    private FamilyApplyView view;
    private Family family;
    private List<User> users;
    private String type;
    private String familyId;
    private boolean selectAll = false;
    private List<User> selectedUsers = new ArrayList<>();
    private FamilyApi dataController;
    private RequestDataCallback callback = new RequestDataCallback<Family>() {
        @Override
        public void dataCallback(Family family) {
            onFamilyLoaded(family);
        }

        public void onFamilyLoaded(Family result) {
            view.requestDataFinish();
            if (checkCallbackData(result, true)) {
                if (result.getError() == 0) {
                    // Null members on the stored family mark a refresh (set in refresh), so the
                    // old rows and the view's selection are dropped before any new data is added.
                    if (family.getMembers() == null) {
                        users.clear();
                        view.clearSelection();
                    }
                    // skip a page that was already added
                    if (family.getMembers() == null || result.getCurrent_page() != family.getCurrent_page()) {
                        // For example, if page 2 is stored and page 2 arrives again, nothing is
                        // added, while after a refresh the null members let the first page
                        // through. The result becomes the stored family that the next loadMore
                        // passes on.
                        family = result;
                        if (family.getMembers() != null) {
                            users.addAll(family.getMembers());
                        }
                        view.updateList(users.isEmpty());
                    }
                } else {
                    view.showToast(result.getError_reason());
                }
            }
        }
    };

    public FamilyApplyPresenter(FamilyApplyView view) {
        dataController = ServiceProvider.getDbProvider();
        this.view = view;
        family = new Family();
        users = new ArrayList<>();
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public void refresh() {
        family.setMembers(null);
        dataController.saveFamily(familyId, type, family, callback);
    }

    public void loadMore() {
        // Once the stored family is on its last page, no request is sent, and the loading
        // indicator is closed after 200 ms.
        if (family.isLastPaged()) {
            finishLoadingDelayed();
        } else {
            dataController.saveFamily(familyId, type, family, callback);
        }
    }

    public void finishLoadingDelayed() {
        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one, such as the UI thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                view.requestDataFinish();
            }
        }, 200);
    }

    public List<User> getUsers() {
        return users;
    }

    public User getUser(int position) {
        return users.get(position);
    }

    public void setParams(String type, String familyId) {
        this.familyId = familyId;
        this.type = type;
    }

    public void handleApply(String type) {
        // Ids are joined with a trailing comma, so users 5 and 9 give "5,9,". An empty selection
        // leaves the string empty and shows a toast instead of sending a request.
        String ids = "";
        for (User item : selectedUsers) {
            ids += item.getId() + ",";
        }
        if (TextUtils.isEmpty(ids)) {
            view.showToast(R.string.please_select_user);
            return;
        }
        dataController.searchFamily(familyId, ids, type, new RequestDataCallback<Family>() {
            @Override
            public void dataCallback(Family family) {
                onFamilyApplied(family);
            }

            public void onFamilyApplied(Family result) {
                if (checkCallbackData(result, true)) {
                    if (result.isSuccess()) {
                        view.clearSelection();
                        if (result.getMembers() != null) {
                            // Each listed user whose id matches a returned member is replaced in
                            // place by that member object; for example, a returned user 9
                            // overwrites the row for user 9. Rows with no match stay as they were.
                            for (int i = 0; i <= users.size() - 1; i++) {
                                User user = users.get(i);
                                for (User user1 : result.getMembers()) {
                                    if (user.getId() == user1.getId()) {
                                        users.set(i, user1);
                                        break;
                                    }
                                }
                            }
                            view.updateList(users.isEmpty());
                        }
                    }
                    // The reason text is shown after both success and failure, whenever the result
                    // passes checkCallbackData.
                    view.showToast(result.getError_reason());
                }
            }
        });
    }

    public void toggleSelectAll() {
        // selectAll is the presenter's own flag, flipped on each call and separate from the
        // fragment's icon. Only status-0 users whose flag actually changes are added to or removed
        // from selectedUsers, which keeps this path from adding duplicate entries.
        selectAll = !selectAll;
        for (User item : users) {
            if (item.getAuth_status() == 0) {
                if (selectAll) {
                    if (!item.isSelect()) {
                        item.setSelect(true);
                        updateSelection(item, true);
                    }
                } else {
                    if (item.isSelect()) {
                        item.setSelect(false);
                        updateSelection(item, false);
                    }
                }
            }
        }
        view.updateList(users.isEmpty());
    }

    /**
     * List.remove(Object) drops the first equal entry and leaves the list unchanged if there is
     * none. Any exception it throws is caught and ignored.
     */
    public void updateSelection(User user, boolean add) {
        if (add) {
            selectedUsers.add(user);
        } else {
            try {
                selectedUsers.remove(user);
            } catch (Exception e) {
            }
        }
    }

    public Family getFamily() {
        return family;
    }

    public void clearSelection() {
        selectedUsers.clear();
        selectAll = false;
    }

    /**
     * If no status-0 user is still selected, the view resets its select-all icon, and through
     * presenter.clearSelection the selectedUsers list and selectAll flag are reset too.
     */
    public void updateSelectAllState() {
        boolean isClearAll = true;
        for (User user : users) {
            if (user.getAuth_status() == 0 && user.isSelect()) {
                isClearAll = false;
                break;
            }
        }
        if (isClearAll) {
            view.clearSelection();
        }
    }
}
