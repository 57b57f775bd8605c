/*
 * Backs the family detail screen. It keeps the family id set by the caller, the last loaded Family
 * and a copy of its member list, and every network call here reads that id. loadFamily must
 * succeed before signIn, canShowTourist, the cover update and event handling can use the cached
 * family. The constructor registers this presenter for "family" push events and onDestroy
 * unregisters it by class, so an instance listens between those two calls. Results arrive through
 * RequestDataCallback and are passed to the view or shown as toasts.
 */
package com.draviria.family.detail;

import android.text.TextUtils;

import com.app.controller.FamilyApi;
import com.app.controller.ServiceProvider;
import com.app.event.EventRegistry;
import com.app.event.PushEventListener;
import com.app.iview.BaseView;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.MemberGroup;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter2;
import com.app.thread.ThreadPoolManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The family detail page: loads the family, signs in, applies to join, changes the cover and
 * follows the family's broadcast events.
 */
public class FamilyDetailPresenter extends BasePresenter2 implements PushEventListener {
    private final FamilyDetailView view;
    private final FamilyApi api = ServiceProvider.getDbProvider();
    private String familyId;
    private Family family;
    /**
     * Holds the members of the last successful load. It is cleared and refilled in place, so
     * getMembers keeps returning the same list object.
     */
    private final List<User> members = new ArrayList<>();

    public FamilyDetailPresenter(FamilyDetailView view) {
        this.view = view;
        EventRegistry.getInstance().register(getClass(), "family", false, this);
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public String getFamilyId() {
        return familyId;
    }

    public Family getFamily() {
        return family;
    }

    public List<User> getMembers() {
        return members;
    }

    /**
     * Returns null instead of throwing for a position outside the list, for example -1 or
     * members.size().
     */
    public User getMember(int position) {
        return position >= 0 && position < members.size() ? members.get(position) : null;
    }

    public void loadFamily(boolean showProgress) {
        // Without an id nothing is requested and the progress indicator is never shown.
        if (TextUtils.isEmpty(familyId)) {
            return;
        }
        if (showProgress) {
            view.showProgress();
        }
        api.getFamilyInfo(familyId, "", new RequestDataCallback<Family>(this) {
            @Override
            public void dataCallback(Family result) {
                // Progress is hidden before any check, so it also disappears on failed or error
                // results.
                view.hideProgress();
                if (!checkCallbackData(result, true)) {
                    return;
                }
                if (!result.isErrorNone()) {
                    showToast(result.getError_reason());
                    return;
                }
                // The cache is replaced only on a result with no error, so a failed reload keeps
                // the previous family and members.
                family = result;
                members.clear();
                if (result.getMembers() != null) {
                    members.addAll(result.getMembers());
                }
                view.showFamily(result);
            }
        });
    }

    public void signIn() {
        api.signInFamily(familyId, new RequestDataCallback<Family>(this) {
            @Override
            public void dataCallback(Family result) {
                if (!checkCallbackData(result, true)) {
                    return;
                }
                // On success only the sign-in flag, level, weekly rank, rank and activity text are
                // copied into the cached family, which must already be loaded. The error reason is
                // shown as a toast in both cases.
                if (result.isErrorNone()) {
                    family.setSign_in(true);
                    family.setLevel_info(result.getLevel_info());
                    family.setWeek_rank(result.getWeek_rank());
                    family.setRank(result.getRank());
                    family.setActive_score_text(result.getActive_score_text());
                    view.onDailyBonusSigned(result);
                }
                showToast(result.getError_reason());
            }
        });
    }

    public void applyJoin() {
        api.applyFamily(familyId, "", new RequestDataCallback<Family>(this) {
            @Override
            public void dataCallback(Family result) {
                if (checkCallbackData(result, true)) {
                    showToast(result.getError_reason());
                }
            }
        });
    }

    public void handleGuideUrl(String url) {
        // A null or empty url is ignored.
        if (!TextUtils.isEmpty(url)) {
            getRouter().openUrl(url);
        }
    }

    /** A visitor's bar offers to join the family. */
    public void handleTourist() {
        applyJoin();
    }

    /** The visitor bar shows only to users who are not members. */
    public boolean canShowTourist() {
        return family != null && !family.isInFamily();
    }

    /** Uploads the picked picture and makes it the family cover. */
    public void uploadCover(final String path) {
        // Getting the web address runs as a pool task, and the edit request is then handed to the
        // pool's executor as a second task.
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final String url = ServiceProvider.getUserProvider().getWebAddress(path, "family");
                ThreadPoolManager.getInstance().getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        // An empty address means the upload failed, and no edit is sent.
                        if (TextUtils.isEmpty(url)) {
                            showToast("上传失败");
                            return;
                        }
                        Family change = new Family();
                        change.setAvatar_url(url);
                        // familyId must hold an integer here because it is parsed with
                        // Integer.parseInt.
                        api.editFamilyInfo(Integer.parseInt(familyId), change, new RequestDataCallback<Family>(FamilyDetailPresenter.this) {
                            @Override
                            public void dataCallback(Family result) {
                                if (checkCallbackData(result, true)) {
                                    // The cached cover changes only after the server accepts the
                                    // edit, and only if a family has been loaded.
                                    if (result.isErrorNone() && family != null) {
                                        family.setAvatar_url(url);
                                    }
                                    showToast(result.getError_reason());
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    @Override
    public void onDataEvent(String event, List data) {
        if (!"family".equals(event) || data == null || data.isEmpty()) {
            return;
        }
        // Only the first element of the list is used, and it is cast to MemberGroup.
        MemberGroup group = (MemberGroup) data.get(0);
        // Family events reach the members of the user's own family only.
        if (family == null || !family.isInFamily()) {
            return;
        }
        // A close-voice-room group clears the cached voice room before the view is told. Any other
        // group is passed on as a member change.
        if (group.isCloseVoiceRoom()) {
            family.setVoice_room(null);
            view.onRoomClosed();
        } else {
            view.onMemberGroupChanged(group);
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters by class, the same key used when registering in the constructor.
        EventRegistry.getInstance().unregister(getClass());
    }
}
