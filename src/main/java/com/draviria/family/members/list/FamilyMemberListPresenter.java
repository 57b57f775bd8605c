/*
 * Loads and edits one family list, members or visitors, for FamilyMemberListView. members is the
 * list the adapter reads. pageResult is the last page response, passed back to the controller on
 * every list request to continue paging; refresh empties its members so listCallback knows to
 * clear the list first. The mute, unmute, kick, role-change and transfer actions each check the
 * position and family id, call the controller, update the cached User on success and report
 * through the view. setFamilyAndType must be called before refresh, or refresh does nothing.
 */
package com.draviria.family.members.list;

import android.os.Handler;

import com.app.controller.FamilyApi;
import com.app.controller.ServiceProvider;
import com.app.iview.BaseView;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter2;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：FamilyMemberListPresenter
 */
public class FamilyMemberListPresenter extends BasePresenter2 {

    private FamilyMemberListView view;
    private FamilyApi controller;
    /**
     * Last page response handed back to the controller. Null members mark a fresh load, and
     * isLastPaged stops load-more.
     */
    private Family pageResult;
    private List<User> members;
    private Family family;
    private int listType = 1;  //1 家族成员，2 游客

    public FamilyMemberListPresenter(FamilyMemberListView view) {
        this.view = view;
        members = new ArrayList<>();
        pageResult = new Family();
        controller = ServiceProvider.getDbProvider();
    }


    public void refresh() {
        // Without a family, or with an id of 0, nothing is requested and the list keeps its
        // content.
        if (family == null || family.getId() == 0) {
            return;
        }
        // Null members here tell listCallback to clear the old list before adding the returned
        // page.
        pageResult.setMembers(null);
        view.showProgress();
        // Type 1 loads through updateFamily and type 2 through saveFamilyInfo; any other type
        // sends no request.
        if (listType == 1) {
            controller.updateFamily(family.getId(), pageResult, listCallback);
        } else if (listType == 2) {
            controller.saveFamilyInfo(family.getId(), pageResult, listCallback);
        }
    }


    public void loadMore() {
        // On the last page no request is sent, and finishLoadingDelayed only ends the load-more
        // indicator.
        if (pageResult.isLastPaged()) {
            finishLoadingDelayed();
        } else if (listType == 1) {
            controller.updateFamily(family.getId(), pageResult, listCallback);
        } else if (listType == 2) {
            controller.saveFamilyInfo(family.getId(), pageResult, listCallback);
        }

    }


    public void finishLoadingDelayed() {
        // new Handler() binds to the calling thread's looper, so this must be called on a thread
        // that has one, such as the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                view.requestDataFinish();
            }
        }, 200);
    }


    /**
     * 取消禁言
     */
    public void cancelForbidden(final int pos) {
        // getMember returns null for an out-of-range position, so an unset selectedPosition of -1
        // stops here.
        if (getMember(pos) == null || family.getId() == 0) {
            return;
        }
        view.showProgress();
        controller.removeFamilyMember(family.getId(), getMember(pos).getId(), new RequestDataCallback(this) {
            @Override
            public void dataCallback(Object obj) {
                handleResult((BaseProtocol) obj);
            }

            public void handleResult(BaseProtocol response) {
                view.requestDataFinish();
                if (checkResponse(response, false)) {
                    if (response.isSuccess()) {
                        // The list may have changed while the request ran, so the member is looked
                        // up again by position before it is changed.
                        if (getMember(pos) != null) {
                            getMember(pos).setForbidden(false);
                        }
                    }
                    // The server's reason text is shown whether or not the change succeeded.
                    view.showToast(response.getError_reason());

                }
            }
        });

    }

    /**
     * 禁言
     *
     * @param pos
     */
    public void forbidMember(final int pos) {
        if (getMember(pos) == null || family.getId() == 0) {
            return;
        }
        view.showProgress();
        // Same flow as cancelForbidden, but on success the cached member is marked as muted.
        controller.acceptFamilyRequest(family.getId(), getMember(pos).getId(), new RequestDataCallback(this) {
            @Override
            public void dataCallback(Object obj) {
                handleResult((BaseProtocol) obj);
            }

            public void handleResult(BaseProtocol response) {
                view.requestDataFinish();
                if (checkResponse(response, false)) {
                    if (response.isSuccess()) {
                        if (getMember(pos) != null) {
                            getMember(pos).setForbidden(true);
                        }
                    }
                    view.showToast(response.getError_reason());
                }
            }
        });
    }


    /**
     * 踢人
     *
     * @param pos
     */
    public void kickMember(final int pos) {
        if (getMember(pos) == null || family.getId() == 0) {
            return;
        }
        view.showProgress();
        controller.updateFamilyStatus(family.getId(), getMember(pos).getId(), new RequestDataCallback(this) {
            @Override
            public void dataCallback(Object obj) {
                handleResult((BaseProtocol) obj);
            }

            public void handleResult(BaseProtocol response) {
                view.requestDataFinish();
                if (checkResponse(response, false)) {
                    if (response.isSuccess()) {
                        if (getMember(pos) != null) {
                            // Removing by index shifts every later row down by one, so the whole
                            // list is redrawn with pos -1 instead of a single row.
                            getMembers().remove(pos);
                            // pageResult now points at the local list, so its members are no
                            // longer null and the next page load appends rather than clears.
                            pageResult.setMembers(members);
                            view.refreshItems(-1, members.isEmpty());
                        }
                        view.showToast(response.getError_reason());
                    } else {
                        view.showToast(response.getError_reason());
                    }
                }
            }
        });
    }

    /**
     * 角色改变
     *
     * @param pos
     * @param roleType 1，升级为长老；
     *                 0，恢复成员
     */
    public void changeRole(final int pos, final int roleType) {

        if (getMember(pos) == null || family.getId() == 0) {
            return;
        }
        view.showProgress();
        controller.updateFamilyMemberStatus(family.getId(), getMember(pos).getId(), roleType, new RequestDataCallback(this) {

            @Override
            public void dataCallback(Object obj) {
                handleResult((BaseProtocol) obj);
            }

            public void handleResult(BaseProtocol response) {
                view.requestDataFinish();
                if (checkResponse(response, false)) {
                    if (response.isSuccess()) {
                        if (getMember(pos) != null) {
                            // roleType 0 maps to role 3 with the member text, and roleType 1 maps
                            // to role 2 with the elder text; for example, promoting gives role 2
                            // and "长老". Only that row is redrawn, and success shows no toast.
                            getMember(pos).setRole(roleType == 0 ? 3 : 2);
                            getMember(pos).setRole_text(roleType == 0 ? "成员" : "长老");
                            view.refreshItems(pos, members.isEmpty());
                        }
                    } else {
                        view.showToast(response.getError_reason());
                    }
                }
            }
        });
    }


    /**
     * 转让族长
     */
    public void transferFamily(final int pos) {
        if (getMember(pos) == null || family.getId() == 0) {
            return;
        }
        view.showProgress();
        controller.leaveFamily(family.getId(), getMember(pos).getId(), new RequestDataCallback(this) {
            @Override
            public void dataCallback(Object obj) {
                handleResult((BaseProtocol) obj);
            }

            public void handleResult(BaseProtocol response) {
                view.requestDataFinish();
                if (checkResponse(response, false)) {
                    if (response.isSuccess()) {
                        // The view decides what losing the patriarch role means for this screen;
                        // the toast is shown through the router rather than the view.
                        view.onTransferSuccess();
                    }
                    getRouter().showToast(response.getError_reason());
                }
            }
        });
    }


    /**
     * Lets the adapter open the menu without holding a reference to the view.
     */
    public void showMemberMenu(int pos) {
        view.showMemberMenu(pos);
    }


    private RequestDataCallback<Family> listCallback = new RequestDataCallback(false, true) {

        @Override
        public void dataCallback(Object obj) {
            onFamilyLoaded((Family) obj);

        }

        // A successful page replaces pageResult, so the next loadMore continues from it, and its
        // members are appended. For example, a refresh returning 20 members clears the list and
        // leaves 20. A following loadMore returning 20 more leaves 40, because pageResult's
        // members are no longer null.
        public void onFamilyLoaded(Family familyInfo) {
            view.requestDataFinish();
            if (checkResponse(familyInfo, true)) {
                if (familyInfo.getError() == 0) {
                    if (pageResult.getMembers() == null) {
                        members.clear();
                    }
                    pageResult = familyInfo;
                    if (familyInfo.getMembers() != null) {
                        members.addAll(familyInfo.getMembers());
                    }
                    view.refreshItems(-1, members.isEmpty());
                } else {
                    view.showToast(familyInfo.getError_reason());
                }
            }
        }
    };


    public Family getFamily() {
        return family;
    }

    public Family getPageResult() {
        return pageResult;
    }

    public void setFamilyAndType(int type, Family familyInfo) {
        this.family = familyInfo;
        this.listType = type;
    }

    public List<User> getMembers() {
        return members;
    }

    /**
     * Bounds-checked lookup: -1, or any index at or past the end, gives null instead of an
     * exception.
     */
    public User getMember(int pos) {
        if (members != null && pos >= 0 && pos < members.size()) {
            return members.get(pos);
        }
        return null;
    }

    public int getListType() {
        return listType;
    }

    @Override
    public BaseView getView() {
        return view;
    }
}
