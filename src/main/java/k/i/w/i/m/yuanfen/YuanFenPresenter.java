/*
 * Drives the home screen. It fetches the user list, top menus, banners and TV news through
 * ServiceProvider and hands each result to YuanFenView. It also coordinates fast matching with
 * ball throwing, which exclude each other: fastType and throwingBall hold which one is running.
 * Starting one while the other is active asks the view for a confirm dialog instead, and the close
 * calls clear the server side first, then post the EventBus code and chain into the other action.
 * Loading flags drop repeated list and menu requests while one is in flight.
 */
package k.i.w.i.m.yuanfen;

import android.text.TextUtils;
import android.text.format.DateUtils;

import com.app.controller.ServiceProvider;
import com.app.iview.BaseView;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.AppMenusP;
import com.app.model.protocol.BannerListP;
import com.app.model.protocol.TelevisionsListP;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.Televisions;
import com.app.model.protocol.bean.TelriNex;
import com.app.model.protocol.bean.ThrowBallDialogInfo;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter2;
import com.app.util.SPManager;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页逻辑：首页用户列表与子tab、顶部菜单、banner、电视新闻、速配（视频/语音）与抛绣球。
 * 速配等待页（TelriNex）在后台等待时发EventBus 8，关闭时发6；抛绣球开始发20，结束发21。
 */
public class YuanFenPresenter extends BasePresenter2 {
    /** 首页tab是否可见 */
    public static boolean fragmentVisible;

    private final YuanFenView view;
    /**
     * Kept in place and refilled, so the list object handed out by getTelevisions stays the one
     * the adapter reads.
     */
    private final List<Televisions> televisions = new ArrayList<>();
    /**
     * Last successful home list; stays null until one arrives and is not cleared by a failed
     * request.
     */
    private UserListP currentData;
    private boolean currentDataLoading;
    private boolean topMenusLoading;
    /** 正在进行的速配类型 "video" / "audio"，没有为null */
    private String fastType;
    private boolean throwingBall;

    public YuanFenPresenter(YuanFenView view) {
        this.view = view;
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public User getUser() {
        return getCurrentUser();
    }

    public void loadInitialData() {
        requestCurrentData();
    }

    public UserListP getCurrentData() {
        return currentData;
    }

    /** 首页用户列表（子tab及选中tab的第一页），失败时交给界面null（默认tab） */
    public void requestCurrentData() {
        // A second call while the first is pending is dropped; the flag is only reset in the
        // callback.
        if (currentDataLoading) {
            return;
        }
        currentDataLoading = true;
        ServiceProvider.getListProvider().checkUser(new RequestDataCallback<UserListP>(this) {
            @Override
            public void dataCallback(UserListP p) {
                currentDataLoading = false;
                if (p != null && p.isErrorNone()) {
                    currentData = p;
                } else if (p != null) {
                    showToast(p.getError_reason());
                }
                // Runs for success and failure alike: on failure the view gets the last successful
                // list, or null if none has loaded yet, and a null reply shows no toast.
                view.onUserListLoaded(currentData);
            }
        });
    }

    public void loadTopMenus() {
        if (topMenusLoading) {
            return;
        }
        topMenusLoading = true;
        ServiceProvider.getUserProvider().getAppMenus("home", new RequestDataCallback<AppMenusP>(this) {
            @Override
            public void dataCallback(AppMenusP p) {
                topMenusLoading = false;
                // Only a non-empty menu list reaches the view; failures and empty lists leave the
                // current menus as they are.
                if (p != null && p.isErrorNone() && p.getMenus() != null && !p.getMenus().isEmpty()) {
                    view.showTopMenus(p.getMenus());
                }
            }
        });
    }

    /** 下拉刷新：banner */
    public void refreshData() {
        ServiceProvider.getUserProvider().getBannersByType("home", new RequestDataCallback<BannerListP>(this) {
            @Override
            public void dataCallback(BannerListP p) {
                if (p != null) {
                    // An error reply clears the banners by passing null; a null reply changes
                    // nothing.
                    view.showBanners(p.isErrorNone() ? p.getBanners() : null);
                }
            }
        });
    }

    /** 电视新闻 */
    public void loadExtraData() {
        ServiceProvider.getUserProvider().getTelevisions("home", new RequestDataCallback<TelevisionsListP>(this) {
            @Override
            public void dataCallback(TelevisionsListP p) {
                // An empty or failed reply keeps the previous news instead of clearing it;
                // scrolling restarts only after a successful refill.
                if (p != null && p.isErrorNone() && p.getTelevisions() != null && !p.getTelevisions().isEmpty()) {
                    televisions.clear();
                    televisions.addAll(p.getTelevisions());
                    view.startTvNewsScroll();
                }
            }
        });
    }

    public List<Televisions> getTelevisions() {
        return televisions;
    }

    public Televisions getTelevision(int position) {
        // Out-of-range positions, including -1, return null rather than throwing, and the adapter
        // uses that to skip binding.
        return position < 0 || position >= televisions.size() ? null : televisions.get(position);
    }

    public boolean hasShownBirthdayGuide() {
        // The flag is keyed per user by prefixing the user id, so each account on the device sees
        // the guide once.
        return SPManager.getInstance().getBoolean(getUser().getId() + "birthday_guide", false);
    }

    public void markBirthdayGuideShown() {
        SPManager.getInstance().putBoolean(getUser().getId() + "birthday_guide", true);
    }

    /** 今天点过红包引导后不再播放动画 */
    public boolean hasShownRedPacketGuide() {
        // True only when the stored time falls on today's date, so the guide plays again the next
        // day.
        return DateUtils.isToday(SPManager.getInstance().getLong("last_show_redpacket_guide_time" + getUser().getId()));
    }

    public String getThrowBallNotice() {
        return getClientConfig() == null ? null : getClientConfig().getThrow_ball_notice();
    }

    public String getFastType() {
        return fastType;
    }

    public void setFastType(String fastType) {
        this.fastType = fastType;
    }

    /** 打开该类型的速配页（在后台等待的同一类型回到前台）；抛绣球中先确认结束抛绣球 */
    public void closeFastMatch(String type) {
        // Stored before the throw-ball check, so the requested type is kept even when the dialog
        // is shown instead of opening the page.
        fastType = type;
        if (throwingBall) {
            view.showConfirmDialog("close_throw_ball", "正在抛绣球，是否结束抛绣球并开始速配？");
            return;
        }
        getRouter().openTelriNex(type);
    }

    /** 关闭正在进行的速配，再开始新类型 */
    public void switchFastType(final String type) {
        // Closes the type currently held in fastType, not the new one. fastType itself is not
        // changed here, and the view is told to start the new type only after the server confirms.
        ServiceProvider.getCallProvider().updateTelriNex(fastType, "close", new RequestDataCallback<TelriNex>(this) {
            @Override
            public void dataCallback(TelriNex p) {
                if (!checkCallbackData(p, true)) {
                    return;
                }
                if (!p.isErrorNone()) {
                    showToast(p.getError_reason());
                    return;
                }
                EventBus.getDefault().post(6);
                view.onFastTypeSelected(type);
            }
        });
    }

    public void startThrowBall() {
        if (!TextUtils.isEmpty(fastType)) {
            // A fast match blocks throwing; "video" gets the video tag and any other type, such as
            // "audio", gets the voice tag.
            view.showConfirmDialog("video".equals(fastType) ? "close_video_speed" : "close_voice_speed",
                    "正在速配中，关闭速配后才能抛绣球，是否关闭？");
            return;
        }
        if (throwingBall) {
            view.showConfirmDialog("close_throw_ball", "正在抛绣球，是否结束？");
            return;
        }
        ServiceProvider.getCallProvider().getThrowBallDialogInfo("start", new RequestDataCallback<ThrowBallDialogInfo>(this) {
            @Override
            public void dataCallback(ThrowBallDialogInfo p) {
                if (!checkCallbackData(p, true)) {
                    return;
                }
                if (p.isErrorNone()) {
                    throwingBall = true;
                    EventBus.getDefault().post(20);
                }
                // The server's message is shown for success and failure alike; throwingBall and
                // event 20 follow success only.
                showToast(p.getError_reason());
            }
        });
    }

    /** 结束抛绣球；type不为空时接着开始该类型的速配 */
    public void closeThrowBall(final String type) {
        ServiceProvider.getCallProvider().getThrowBallDialogInfo("close", new RequestDataCallback<ThrowBallDialogInfo>(this) {
            @Override
            public void dataCallback(ThrowBallDialogInfo p) {
                if (!checkCallbackData(p, true)) {
                    return;
                }
                if (!p.isErrorNone()) {
                    showToast(p.getError_reason());
                    return;
                }
                // Cleared before closeFastMatch runs; otherwise closeFastMatch would show the
                // throw-ball dialog again instead of opening the fast-match page.
                throwingBall = false;
                EventBus.getDefault().post(21);
                if (!TextUtils.isEmpty(type)) {
                    closeFastMatch(type);
                }
            }
        });
    }

    /** 关闭速配（"video" / "voice"）后开始抛绣球 */
    public void closeSpeedMatch(String type) {
        // The server call takes "audio" where callers pass "voice"; "video" is sent as given.
        ServiceProvider.getCallProvider().updateTelriNex("voice".equals(type) ? "audio" : type, "close",
                new RequestDataCallback<TelriNex>(this) {
                    @Override
                    public void dataCallback(TelriNex p) {
                        if (!checkCallbackData(p, true)) {
                            return;
                        }
                        if (!p.isErrorNone()) {
                            showToast(p.getError_reason());
                            return;
                        }
                        EventBus.getDefault().post(6);
                        // startThrowBall reruns its own fast-match and throw-ball checks before
                        // sending its request.
                        startThrowBall();
                    }
                });
    }
}
