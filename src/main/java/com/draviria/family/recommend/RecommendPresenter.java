/*
 * Keeps the families shown so far, plus the latest page response. That response is passed back to
 * the controller with each request, and it supplies isLastPaged and the rank flag. refresh sets
 * the response's families to null as a marker, so the callback empties the local list before
 * appending; loadMore keeps the list and appends the next page. A loading flag stops a refresh
 * from starting while another is running, and finishRequest clears it and notifies the view.
 * Cached data can enter through applyFamilyList under the same clear-then-append rule.
 */
package com.draviria.family.recommend;

import android.text.TextUtils;

import com.app.controller.FamilyApi;
import com.app.controller.ServiceProvider;
import com.app.iview.BaseView;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.FamilyListP;
import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.TabMenu;
import com.app.presenter.BasePresenter2;

import java.util.ArrayList;
import java.util.List;

public class RecommendPresenter extends BasePresenter2 {

    private List<Family> families;
    private RecommendView view;
    private FamilyListP familyList;
    private TabMenu menu;
    private boolean loading = false;
    private RequestDataCallback<FamilyListP> familyListCallback = new RequestDataCallback<FamilyListP>() {
        @Override
        public void dataCallback(FamilyListP data) {
            super.dataCallback(data);
            // finishRequest runs first for every response, so the loading flag resets even when
            // the request failed.
            finishRequest();
            if (checkCallbackData(data, false)) {
                if (data.isSuccess()) {
                    // Null families on the previous response is the marker refresh sets. For
                    // example, after two pages of 20, a refresh empties the list and then adds the
                    // new 20.
                    if (familyList != null && familyList.getFamilies() == null) {
                        families.clear();
                    }
                    familyList = data;
                    if (data.getFamilies() != null) {
                        families.addAll(data.getFamilies());
                    }
                    view.showEmpty(families.isEmpty());
                } else {
                    // On failure the current list is kept and only the error reason is shown.
                    view.showToast(data.getError_reason());
                }
            }
        }
    };
    private RequestDataCallback<BaseProtocol> protocolCallback = new RequestDataCallback<BaseProtocol>() {
        @Override
        public void dataCallback(BaseProtocol data) {
            super.dataCallback(data);
            if (checkCallbackData(data, false)) {
                view.showToast(data.getError_reason());
            }
        }
    };

    private FamilyApi controller = ServiceProvider.getDbProvider();

    public RecommendPresenter(RecommendView view) {
        this.view = view;
        families = new ArrayList<>();
    }

    public void setMenu(TabMenu menu) {
        this.menu = menu;
    }

    public void applyFamilyList(FamilyListP familyList) {
        if (familyList == null) {
            return;
        }
        // Recording the cache's expiry lets isExpired later trigger a reload from the fragment.
        setExpiredAt(familyList.getExpired_at());
        if (familyList.getFamilies() == null) {
            families.clear();
        }
        this.familyList = familyList;
        if (familyList.getFamilies() != null) {
            families.addAll(familyList.getFamilies());
        }
        view.showEmpty(families.isEmpty());
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public void refresh() {
        // A refresh is dropped while one is in flight; finishRequest clears the flag when the
        // response arrives.
        if (loading) {
            return;
        }
        loading = true;
        if (familyList != null) {
            // Setting families to null marks this request as a refresh, so the callback clears the
            // local list instead of appending to it.
            familyList.setFamilies(null);
        }
        view.showProgress();
        // A menu with a non-empty URL selects the user list endpoint with that URL; otherwise the
        // default family page is loaded.
        if (menu != null && !TextUtils.isEmpty(menu.getUrl())) {
            controller.loadFamilyListByUser("", menu.getUrl(), familyList, familyListCallback);
        } else {
            controller.loadFamilyPage(familyList, familyListCallback);
        }
    }

    public void loadMore() {
        // Expects a first page to have been received, since it reads familyList. On the last page
        // it only finishes, so the load-more state ends.
        if (familyList.isLastPaged()) {
            finishRequest();
        } else {
            if (menu != null && !TextUtils.isEmpty(menu.getUrl())) {
                controller.loadFamilyListByUser("", menu.getUrl(), familyList, familyListCallback);
            } else {
                controller.loadFamilyPage(familyList, familyListCallback);
            }
        }
    }

    public void finishRequest() {
        loading = false;
        view.requestDataFinish();
    }


    // ======================= get set ======================

    public List<Family> getFamilies() {
        return families;
    }

    public FamilyListP getFamilyList() {
        return familyList;
    }

    public Family getFamily(int position) {
        // Any position out of range, including -1, gives null, so callers must handle a missing
        // family.
        if (families != null && position >= 0 && position < families.size()) {
            return families.get(position);
        }
        return null;
    }

    public boolean isRankShown() {
        // This is false until a first response or cached list has been applied.
        return familyList != null && familyList.isIs_show_rank();
    }
}
