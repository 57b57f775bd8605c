/*
 * Renders one user's profile page and routes the viewer's actions on it. onCreateContent binds the
 * views and builds a two-tab pager, with user data on tab 0 and the dynamic feed on tab 1.
 * onAfterCreate reads the UserForm parameter and fixes isSelf for the page's lifetime. Each
 * onResume, pull-to-refresh and sent gift asks the presenter to load the user again, and the
 * presenter calls back showUser to fill the header, voice row, album banner, guard, authentication
 * and follow state. Clicks and menu picks all pass through shared listeners that read the
 * presenter's current User and call presenter actions or its router.
 */
package k.i.w.i.m.userdetail;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.braletia.shape.AnsenRelativeLayout;
import com.braletia.shape.AnsenTextView;
import com.app.activity.BaseWidget;
import com.app.adapter.TabPagerAdapter;
import com.app.audio.AudioPlayer;
import com.app.callback.DownloadCallback;
import com.app.calldialog.CallDialogManager;
import com.app.dialog.ActionListDialog;
import com.app.dialog.SealAccountDialog;
import com.app.helper.ImageCacheHelper;
import com.app.menu.DialogItem;
import com.app.model.RuntimeData;
import com.app.model.form.UserForm;
import com.app.model.protocol.AbilitiesP;
import com.app.model.protocol.bean.Album;
import com.app.model.protocol.bean.DialogButton;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.GuardInfo;
import com.app.model.protocol.bean.Mount;
import com.app.model.protocol.bean.RealPersonInfo;
import com.app.model.protocol.bean.TagInfo;
import com.app.model.protocol.bean.TaskGuide;
import com.app.model.protocol.bean.User;
import com.app.permission.PermissionCallback;
import com.app.permission.PermissionHelper;
import com.app.permission.PermissionInfo;
import com.app.presenter.BasePresenter;
import com.app.presenter.ImageLoader;
import com.app.preview.AppRuntime;
import com.app.svga.SVGAImageView;
import com.app.ui.OnConfirmListener;
import com.app.ui.OnNormalClickListener;
import com.app.util.DisplayHelper;
import com.app.util.DownloadUtil;
import com.app.util.SPManager;
import com.app.util.StatusBarHelper;
import com.app.util.Util;
import com.flyco.tablayout.SlidingTabLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.luck.picture.lib.entity.LocalMedia;
import com.opensource.svgaplayer.SVGACallback;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.bravatro.giftview.GiftView;
import com.bravatro.kiwi.dialog.AccostDialog;
import com.bravatro.kiwi.dialog.RemarkDialog;
import com.bravatro.kiwi.util.DurationFormatter;
import com.bravatro.kiwi.util.MainThreadPoster;
import com.bravatro.kiwi.util.NobleIconHelper;
import com.bravatro.kiwi.view.LevelViewTwo;
import com.bravatro.kiwi.view.UidTagView;
import com.bravatro.kiwi.view.WeekRankTagView;

import java.util.ArrayList;
import java.util.List;

import k.i.w.i.m.userdata.UserDataFragmentKiwi;
import k.i.w.i.m.userdynamic.UserDynamicFragmentKiwi;

/**
 * 用户详情页面
 */
public class UserDetailWidgetKiwi extends BaseWidget implements GiftView.Callback, UserDetailView {

    /**
     * Shown only when the user's task guide carries a profile icon URL. A click opens the guide's
     * client URL, or falls back to the profile editor on the viewer's own page.
     */
    private ImageView redPacketIcon;
    private ImageView nobleIcon;
    private AnsenTextView authTitleText, authStatusText;
    private AnsenTextView ageText, uidText, followButton, followTitleText, likeNumText;
    private ViewGroup pageIndicatorLayout;
    private SlidingTabLayout tabLayout;
    private ViewPager bannerPager;
    private ImageView userBgView, moreIcon;
    /**
     * Page parameter read in onAfterCreate. It supplies the user id and the "from" source, and
     * showUser passes it on to the data fragment on every load.
     */
    private UserForm userForm;
    /**
     * Stays true until the end of the first showUser. It limits binding the dynamic fragment and
     * choosing the starting tab to that first load, so later reloads (resume, refresh, gift sent)
     * neither rebind the feed nor jump tabs.
     */
    private boolean isFirstLoad = true;
    /**
     * Set once in onAfterCreate. It switches the edit icon against the more menu, hides the bottom
     * bar, opens the recorder or auth page instead of playback, and skips voice auto-play.
     */
    private boolean isSelf;
    private int userId;
    private ImageView voiceLikeIcon;
    private AnsenTextView voiceLengthText;
    private SVGAImageView roomTagView, supperStarTagView;
    /**
     * Five fixed slots in layout order; showUser fills them from the user's week rank tags and
     * ignores any tag past the fifth.
     */
    private WeekRankTagView[] weekRankTagViews;
    private SVGAImageView tagView;
    private SVGAImageView voiceStatusView, mountView;
    private SVGAImageView accostView;
    private SVGAImageView accostGuideView;
    private View titleTopView;
    private LevelViewTwo charmLevelView;
    private LevelViewTwo fortuneLevelView;
    private AppBarLayout appBarLayout;
    /**
     * Set at the end of showUser; until then a tap on the edit icon of the viewer's own page does
     * nothing.
     */
    private boolean isUserLoaded = false;
    private SVGAImageView uidTagSvga;
    private SVGAImageView nameplateView;

    public UserDetailWidgetKiwi(Context context) {
        super(context);
    }

    public UserDetailWidgetKiwi(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UserDetailWidgetKiwi(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreateContent() {
        // The layout has to be loaded before any of the findViewById lookups below can return
        // views.
        loadLayout(R.layout.user_detail_widget_kiwi);
        StatusBarHelper.setStatusBarColor(mActivity, android.R.color.transparent);
        moreIcon = findViewById(R.id.iv_more);
        redPacketIcon = findViewById(R.id.iv_redpacket);
        bannerPager = (findViewById(R.id.vp_banner));
        nobleIcon = (findViewById(R.id.iv_noble));
        ageText = (findViewById(R.id.tv_age));
        nameplateView = (findViewById(R.id.svga_nameplate_tag));
        userBgView = (findViewById(R.id.iv_user_bg));
        pageIndicatorLayout = (findViewById(R.id.ll_page));
        appBarLayout = (findViewById(R.id.app_bar));
        followButton = (findViewById(R.id.tv_follow));
        followTitleText = (findViewById(R.id.tv_follow_title));
        viewPager = findViewById(R.id.viewpager);
        giftView = (findViewById(R.id.giftview));
        // The gift panel reports back through onGiftSent, onOpenGuard and onGiftPanelClosed.
        giftView.setCallback(this);
        tagView = (findViewById(R.id.svga_tag));
        uidText = (findViewById(R.id.tv_uid));
        voiceLengthText = (findViewById(R.id.tv_voice_lenth_time));
        likeNumText = (findViewById(R.id.tv_voice_likenum));
        voiceLikeIcon = (findViewById(R.id.iv_voice_like));
        voiceStatusView = findViewById(R.id.svga_voice_status);
        accostView = findViewById(R.id.svga_accost);
        accostGuideView = findViewById(R.id.svga_accost_guide);
        authTitleText = (findViewById(R.id.tv_authentication_text));
        authStatusText = (findViewById(R.id.tv_authentication_status));
        mountView = findViewById(R.id.iv_mount_svga);
        uidTagSvga = findViewById(R.id.svga_uid_tag);
        tabLayout = findViewById(R.id.slidingTabLayout);
        titleTopView = (findViewById(R.id.rl_title_top));
        fortuneLevelView = (findViewById(R.id.fortune_level));
        charmLevelView = (findViewById(R.id.charm_level));
        roomTagView = (findViewById(R.id.svga_room_tag));
        supperStarTagView = (findViewById(R.id.svga_supper_star_tag));
        // Array index matches the index of the user's week rank tag list, so tag 0 goes to the
        // first view.
        weekRankTagViews = new WeekRankTagView[]{(findViewById(R.id.wrtv_tag_zero)),
                (findViewById(R.id.wrtv_tag_one)),
                (findViewById(R.id.wrtv_tag_two)),
                (findViewById(R.id.wrtv_tag_three)),
                (findViewById(R.id.wrtv_tag_four))};

        smartRefreshLayout = findViewById(R.id.refreshLayout);
        // Only pull-to-refresh is used; onRefresh reloads the user and the dynamic feed, and
        // requestDataFinish stops the spinner.
        smartRefreshLayout.setEnableRefresh(true);
        smartRefreshLayout.setEnableLoadMore(false);

        ImageCacheHelper.getInstance().setup(getActivity(), titleTopView);
        // the collapsed header stays as high as the top bar, status bar included, so the pinned tabs stop below it
        appBarLayout.getChildAt(0).setMinimumHeight(titleTopView.getLayoutParams().height);

        // Needs viewPager and tabLayout, so it must run after their lookups above.
        initViewPager();
    }

    @Override
    protected void onAfterCreate() {
        // getParam may not hold a UserForm; a failed cast, like a null parameter, closes the page
        // before anything is loaded.
        try {
            userForm = ((UserForm) getParam());
        } catch (Exception exception) {
            finish();
            return;
        }
        if (userForm == null) {
            finish();
            return;
        }
        userId = userForm.userid;
        // The comparison uses the logged-in user from the presenter.
        isSelf = userId == presenter.getSelfUser().getId();
        fromSource = userForm.from;
        // When the form gives no source, the "open" entry of the source config is used, or "" if
        // that key is absent. For example, a form from "feed" keeps "feed", and scrollToFeedTab
        // then switches to the feed tab.
        if (TextUtils.isEmpty(fromSource)) {
            fromSource = ((String) presenter.getSourceConfig().getOrDefault("open", ""));
        }
        // The own page gets an edit icon in place of the more menu, and its bottom action bar and
        // title-bar more icon are hidden.
        if (isSelf) {
            setImageResource(moreIcon, R.mipmap.icon_edit_profile_kiwi);
            setVisibility(R.id.ll_bottom, View.GONE);
            setVisibility(R.id.iv_title_more, View.GONE);
        } else {
            setImageResource(moreIcon, R.mipmap.icon_more_kiwi);
            setVisibility(R.id.ll_bottom, View.VISIBLE);
        }
        if (giftView != null) {
            // Binds the gift panel to the viewed user's id before anything can open it.
            giftView.init(RuntimeData.getInstance().getContext(), userId, null, false);
        }
        if (accostView != null) {
            accostView.startAnimation("svga_userdetail_accost_heart.svga");
        }

        // Starts on the data tab; scrollToFeedTab may move to tab 1 about 300 ms later when the
        // page was opened from the feed.
        viewPager.setCurrentItem(0, true);
        tabLayout.setCurrentTab(0);
        scrollToFeedTab();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The user is reloaded every time the page comes back to the front, so changes made on
        // pages opened from here show up on return.
        showProgress();
        presenter.loadUser(userId);
        // The adapter is null only if addViewAction has not run yet.
        if (bannerAdapter != null) {
            bannerAdapter.notifyDataChanged();
        }
    }

    private void playVoiceAnimation() {
        if (voiceStatusView != null) {
            voiceStatusView.startAnimation("svga_user_detail_voice_play.svga");
        }
    }

    private UserDataFragmentKiwi userDataFragment;
    private UserDynamicFragmentKiwi dynamicFragment;
    protected TabPagerAdapter pagerAdapter;
    protected ViewPager viewPager;
    private GiftView giftView;

    /**
     * Fragments are created once and reused. Tab order matters: index 1 is the dynamic feed, which
     * bannerPageListener, scrollToFeedTab, showUser and dynamicCountListener all rely on.
     */
    protected void initViewPager() {
        if (userDataFragment == null) {
            userDataFragment = new UserDataFragmentKiwi();
        }
        if (dynamicFragment == null) {
            dynamicFragment = new UserDynamicFragmentKiwi();
        }
        pagerAdapter = new TabPagerAdapter(mActivity.getSupportFragmentManager());
        pagerAdapter.addFragment(userDataFragment, getString(R.string.user_data));
        pagerAdapter.addFragment(dynamicFragment, getString(R.string.dynamic));
        viewPager.setAdapter(pagerAdapter);
        // A limit of 2 keeps both fragments alive while switching tabs, so neither reloads when it
        // becomes visible again.
        viewPager.setOffscreenPageLimit(2);
        tabLayout.setViewPager(viewPager);
    }

    @Override
    protected void addViewAction() {
        setViewOnClick(R.id.iv_redpacket, clickListener);
        setViewOnClick(R.id.iv_title_back, clickListener);
        setViewOnClick(R.id.iv_more, clickListener);
        setViewOnClick(R.id.iv_back, clickListener);
        setViewOnClick(R.id.iv_title_more, clickListener);
        setViewOnClick(R.id.tv_private_message, clickListener);
        setViewOnClick(R.id.rl_accost, clickListener);
        setViewOnClick(R.id.iv_guard, clickListener);
        setViewOnClick(R.id.rl_voice, clickListener);
        setViewOnClick(R.id.tv_voice_likenum, clickListener);
        setViewOnClick(R.id.iv_create_dynamic, clickListener);
        setViewOnClick(R.id.tv_bottom_gift, clickListener);
        setViewOnClick(R.id.tv_bottom_call, clickListener);
        setViewOnClick(R.id.svga_voice_status, clickListener);
        setViewOnClick(R.id.rl_authentication, clickListener);
        setViewOnClick(R.id.tv_follow_title, clickListener);
        setViewOnClick(R.id.tv_follow, clickListener);
        setViewOnClick(R.id.tv_charm_vlaue, clickListener);
        setViewOnClick(R.id.tv_fortune_value, clickListener);
        setViewOnClick(R.id.fortune_level, clickListener);
        setViewOnClick(R.id.charm_level, clickListener);
        setViewOnClick(R.id.iv_mount_svga, clickListener);
        setViewOnClick(R.id.rl_free_chat_num, clickListener);

        // The page itself receives refresh callbacks through onRefresh.
        smartRefreshLayout.setOnRefreshLoadMoreListener(this);
        appBarLayout.addOnOffsetChangedListener(appBarOffsetListener);
        // On the album pager, pageChangeListener moves the selected page dot; on the tab pager,
        // bannerPageListener shows or hides the create-dynamic button.
        bannerPager.addOnPageChangeListener(pageChangeListener);
        viewPager.addOnPageChangeListener(bannerPageListener);

        // Starts empty; showUser fills it with albums only while its count is zero, so the first
        // album list stays even if later loads return a different one.
        bannerAdapter = new BannerAdapter(mActivity, null);
        bannerAdapter.setOnAlbumClickListener(albumListener);
        bannerPager.setOffscreenPageLimit(3);
        bannerPager.setAdapter(bannerAdapter);
    }

    private void requestFreeChat() {
        presenter.requestFreeChat();
    }

    /**
     * Called by the presenter with the message to show in the accost dialog.
     */
    @Override
    public void showAccost(String message) {
        showAccostDialog(message);
    }

    private AccostDialog accostDialog;

    /**
     * Creates the dialog on the first call and afterwards only refreshes it with the current user
     * and message. onActivityResult relies on keeping this one instance to replace its text.
     */
    private void showAccostDialog(String message) {
        if (accostDialog == null) {
            accostDialog = new AccostDialog(getContext(), presenter.getUser(), message,
                    accostDialogListener);
        } else {
            accostDialog.update(presenter.getUser(), message);
        }
        accostDialog.show();
    }

    private AccostDialog.Listener accostDialogListener = new AccostDialog.Listener() {
        @Override
        public void onStartChat() {
            presenter.getRouter().startFreeChat();
        }

        // Stores the new count on the presenter's user and hides the free-chat row; the user
        // argument is not read.
        @Override
        public void onFreeChatNumChanged(User user, int freeChatNum) {
            presenter.getUser().setFree_chat_num(freeChatNum);
            setVisibility(R.id.rl_free_chat_num, View.GONE);
        }
    };
    /**
     * One-shot flag, so the voice intro auto-plays at most once per page instance even though
     * showUser runs on every reload.
     */
    private boolean autoPlayPending = true;

    private void autoPlayVoice() {
        if (autoPlayPending) {
            autoPlayPending = false;
            // Defaults to on. Stopping playback on another user's page writes false, and tapping
            // play there writes true again.
            if (!SPManager.getInstance().getBoolean("user_voice_auto_play", true)) {
                return;
            }
            playVoice(false);
        }
    }

    /**
     * showCallDialog is true for a manual tap and false for auto-play. When opened from "fromlive"
     * a tip text id is passed along, else 0.
     */
    private void playVoice(boolean showCallDialog) {
        int tipResId = userForm != null && TextUtils.equals(userForm.from, "fromlive")
                ? R.string.video_audio_using : 0;
        // When canPlay returns true the method returns at once: no player is created, nothing is
        // downloaded and no animation starts.
        if (CallDialogManager.getInstance().canPlay(showCallDialog, tipResId)) {
            return;
        }
        if (voicePlayer == null) {
            voicePlayer = new AudioPlayer(voicePlayListener);
        }
        DownloadUtil.load(presenter.getUser().getAudio_url(), new DownloadCallback() {
            @Override
            public void weexCallback(String localUrl, JSONObject result) {
                // The player may have been stopped and nulled by onPause or a tap while the
                // download ran, so it is checked again here.
                if (!TextUtils.isEmpty(localUrl) && voicePlayer != null && voiceStatusView != null) {
                    // post runs the playback on the view's UI thread, and the runnable rechecks
                    // the player because it can be released before the post runs.
                    voiceStatusView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (voicePlayer != null) {
                                voicePlayer.play(getContext(), "file://" + localUrl, null, false,
                                        false, showCallDialog);
                            }
                        }
                    });
                }
            }
        });

        playVoiceAnimation();
    }

    private String fromSource;
    private AudioPlayer voicePlayer;
    /**
     * Only completion does work here: the playing animation is cleared and the stop icon restored,
     * so a later tap on the status view starts playback again.
     */
    AudioPlayer.Listener voicePlayListener = new AudioPlayer.Listener() {

        @Override
        public void onStart() {
        }

        @Override
        public void onProgress(int duration) {
        }

        @Override
        public void onPause() {

        }

        @Override
        public void onError(String msg) {
        }

        @Override
        public void onComplete() {
            // Set before stopping so the last animation frame is cleared rather than left over the
            // stop icon.
            voiceStatusView.setClearsAfterStop(true);
            voiceStatusView.stopAnimation();
            voiceStatusView.setAnimation(null);
            voiceStatusView.setImageResource(R.mipmap.icon_userdetail_voice_stop_kiwi);
        }
    };

    private UserDetailPresenter presenter;

    private BannerAdapter bannerAdapter;
    /**
     * Opens the album preview at the tapped index with the user's id, a "from_album" tag and the
     * user's album list.
     */
    private BannerAdapter.OnAlbumClickListener albumListener = new BannerAdapter.OnAlbumClickListener() {
        @Override
        public void onAlbumClick(int position) {
            List<Album> albums = presenter.getUser().getAlbums();
            List<LocalMedia> localMedia = new ArrayList();
            for (int i = 0; i < albums.size(); i++) {
                LocalMedia local = new LocalMedia();
                local.setMimeType("image/jpeg");
                local.setPath(albums.get(i).getFile_url());
                localMedia.add(local);
            }
            presenter.getRouter().openAlbumPreview(new AppRuntime(presenter.getUser().getId(), "from_album",
                    position, albums));
        }
    };
    /**
     * One listener serves every registered view and branches on the view id; several branches read
     * presenter.getUser(), which stays null until a load has finished.
     */
    private OnNormalClickListener clickListener = new OnNormalClickListener() {
        @Override
        public void onNormalClick(View v) {
            // Back buttons set a result on the host activity when there is one, then finish, which
            // also notifies the presenter.
            if (v.getId() == R.id.iv_back || v.getId() == R.id.view_top_left
                    || v.getId() == R.id.iv_title_back) {
                if (getActivity() != null) {
                    getActivity().setResult();
                }
                finish();
            } else if (v.getId() == R.id.tv_private_message) {
                // Opens chat with a form carrying only the user's id and avatar URL.
                if (presenter.getUser() != null) {
                    UserForm form = new UserForm();
                    form.setUserid(presenter.getUser().getId());
                    form.setAvatar_url(presenter.getUser().getAvatar_url());
                    presenter.getRouter().openChat(form);
                }
            } else if (v.getId() == R.id.tv_bottom_call) {
                presenter.call();
            } else if (v.getId() == R.id.tv_bottom_gift) {
                if (giftView != null) {
                    // An empty "fr" opens the plain gift panel; onOpenGuard opens the same panel
                    // with "guard".
                    giftView.setFr("");
                    giftView.loadData();
                    giftView.show();
                }
            } else if (v.getId() == R.id.iv_guard) {
                User user = presenter.getUser();
                if (user == null) {
                    return;
                }
                // Opens the guard click URL only when guard info exists and its URL is non-empty.
                if (user.getGuard_info() != null) {
                    String click_url = user.getGuard_info().getClick_url();
                    if (!TextUtils.isEmpty(click_url)) {
                        presenter.openUrl(user.getGuard_info().getClick_url());
                    }
                }
            } else if (v.getId() == R.id.rl_accost) {
                presenter.accost();
            } else if (v.getId() == R.id.tv_follow || v.getId() == R.id.tv_follow_title) {
                // When the viewer has blacklisted this user, follow buttons show a toast instead
                // of changing the follow state.
                if (presenter.getUser() != null && presenter.getUser().isBlacking()) {
                    showToast("你已经拉黑了TA");
                } else {
                    presenter.toggleFollow();
                }
            } else if (v.getId() == R.id.iv_more) {
                // On the own page the icon opens the profile editor, but only once the user has
                // loaded; on other pages it opens the more menu.
                if (isSelf) {
                    if (!isUserLoaded) {
                        return;
                    }
                    presenter.getRouter().openProfileEditor();
                } else {
                    if (presenter.getUser() == null) {
                        return;
                    }
                    showMoreMenu();
                }
            } else if (v.getId() == R.id.iv_title_more) {
                if (presenter.getUser() == null) {
                    return;
                }
                showMoreMenu();
            } else if (v.getId() == R.id.svga_voice_status) {
                // On the own page, audio status -1 or 2 turns the tap into opening the voice
                // recorder instead of playback.
                if (isSelf && presenter.getUser() != null) {
                    if (presenter.getUser().getAudio_status() == -1 || presenter.getUser().getAudio_status() == 2) {
                        presenter.getRouter().startVoiceRecord();
                        return;
                    }
                }
                // The status view's running animation is used as the "playing" signal. A tap while
                // it runs stops playback and drops the player; otherwise it starts playback with
                // the call dialog allowed.
                if (voiceStatusView != null && voiceStatusView.isAnimating()) {
                    voiceStatusView.stopAnimation();
                    voiceStatusView.setImageResource(R.mipmap.icon_userdetail_voice_stop_kiwi);
                    if (voicePlayer != null) {
                        voicePlayer.stop();
                    }
                    voicePlayer = null;
                    // The auto-play preference is only written from other users' pages, never from
                    // the own page.
                    if (!isSelf) {
                        SPManager.getInstance().putBoolean("user_voice_auto_play", false);
                    }
                } else {
                    playVoice(true);
                    if (!isSelf) {
                        SPManager.getInstance().putBoolean("user_voice_auto_play", true);
                    }
                }
            } else if (v.getId() == R.id.rl_voice || v.getId() == R.id.tv_voice_likenum
                    || v.getId() == R.id.tv_voice_lenth_time) {
                if (isSelf && presenter.getUser() != null) {
                    if (presenter.getUser().getAudio_status() == -1 || presenter.getUser().getAudio_status() == 2) {
                        presenter.getRouter().startVoiceRecord();
                        return;
                    }
                }
                // With audio status 0 the like toggle is skipped, for any user.
                if (presenter.getUser() != null && presenter.getUser().getAudio_status() == 0) {
                    return;
                }
                presenter.toggleVoiceLike();
            } else if (v.getId() == R.id.iv_create_dynamic) {
                presenter.getRouter().openCreateDynamic();
            } else if (v.getId() == R.id.rl_authentication) {
                User user = presenter.getUser();
                if (user == null) {
                    return;
                }
                // Only the own page reacts, and only when the real-person status is -1 or 2; every
                // other tap is ignored.
                if (isSelf && (user.getReal_person_status() == -1 || user.getReal_person_status() == 2)) {
                    presenter.getRouter().openRealPersonAuth();
                }
            } else if (v.getId() == R.id.fortune_level) {
                // Level links open only on the own page, using the click URL from the loaded level
                // info.
                if (isSelf) {
                    presenter.getRouter().openUrl(presenter.getUser().getFortune_level_info().getClick_url());
                }
            } else if (v.getId() == R.id.charm_level) {
                if (isSelf) {
                    presenter.getRouter().openUrl(presenter.getUser().getCharm_level_info().getClick_url());
                }
            } else if (v.getId() == R.id.iv_mount_svga) {
                if (presenter.getUser() == null) {
                    return;
                }
                Mount mount = presenter.getUser().getMount_info();
                if (mount == null) {
                    return;
                }
                // An empty mount click URL does nothing.
                if (!TextUtils.isEmpty(mount.getClick_url())) {
                    presenter.getRouter().openUrl(mount.getClick_url());
                }
            } else if (v.getId() == R.id.rl_free_chat_num) {
                requestFreeChat();
            } else if (v.getId() == R.id.iv_redpacket) {
                // The guide's client URL takes priority; without it, the own page opens the
                // profile editor and other pages do nothing.
                TaskGuide guide = presenter.getUser().getTask_guide();
                if (guide != null && !TextUtils.isEmpty(guide.getProfile_client_url())) {
                    presenter.getRouter().openUrl(guide.getProfile_client_url());
                } else {
                    if (!isSelf) return;
                    presenter.getRouter().openProfileEditor();
                }
            }

        }
    };
    private ImageLoader imageLoader;
    private RemarkDialog remarkDialog;

    /**
     * Labels reflect the current black and follow state. Each action string is matched in
     * menuItemListener; "cancle" matches no branch there, so picking it triggers no action.
     */
    private void showMoreMenu() {
        List<DialogItem> items = new ArrayList<>();
        items.add(new DialogItem(getString(R.string.add_remark), "add_remark", -1));
        items.add(new DialogItem(getString(R.string.report), "report", -1));
        items.add(new DialogItem(getString(presenter.getUser().isBlacking()
                ? R.string.remove_black_list : R.string.pull_black), "change_black", -1));
        items.add(new DialogItem(getString(presenter.getUser().isFollowing()
                ? R.string.cancel_follow : R.string.follow), "change_follow", -1));
        items.add(new DialogItem(getString(R.string.cancel), "cancle", -1));
        ActionListDialog actionDialog = new ActionListDialog(mActivity, items);
        actionDialog.setOnItemClickListener(menuItemListener);
        actionDialog.show();
    }

    private ActionListDialog.OnItemClickListener menuItemListener = new ActionListDialog
            .OnItemClickListener() {

        // Serves both the more menu and the call-button list from showDialogButtons; "video" and
        // "audio" come from DialogButton types.
        @Override
        public void itemClick(int position, DialogItem item) {
            if (TextUtils.equals(item.getAction(), "report")) {
                presenter.getRouter().openReport(presenter.getUser().getId());
            } else if (TextUtils.equals(item.getAction(), "change_black")) {
                presenter.toggleBlack();
            } else if (TextUtils.equals(item.getAction(), "change_follow")) {
                presenter.toggleFollow();
            } else if ("video".equals(item.getAction())) {
                DialogButton db = presenter.getDialogButton("video");
                // A button with a tip popup is marked with error code -2 and handed to the
                // presenter; one without goes through the permission check and then the call
                // request.
                if (db != null && db.getTip_popup() != null) {
                    db.setError_code(-2);
                    presenter.handleDialogButton(db, false);
                } else {
                    checkPermissionThenCall("video");
                }
            } else if ("audio".equals(item.getAction())) {
                DialogButton db = presenter.getDialogButton("audio");
                if (db != null && db.getTip_popup() != null) {
                    db.setError_code(-2);
                    presenter.handleDialogButton(db, false);
                } else {
                    checkPermissionThenCall("audio");
                }
            } else if (TextUtils.equals("add_remark", item.getAction())) {
                if (presenter.getUser() == null) {
                    return;
                }
                // A new remark dialog is built on every pick; onRemarkSaved dismisses it and
                // clears the field.
                remarkDialog = new RemarkDialog(getActivity(), presenter.getUser());
                remarkDialog.setListener(remarkListener);
                remarkDialog.show();
            }
        }
    };

    private RemarkDialog.Listener remarkListener = new RemarkDialog.Listener() {
        @Override
        public void onSubmit(String remark) {
            presenter.updateRemark(remark);
        }

        @Override
        public void onCancel() {
        }
    };

    /**
     * Only the granted path acts, passing the action to the presenter's call request; a denial or
     * a forced denial does nothing.
     */
    private void checkPermissionThenCall(final String action) {
        PermissionHelper.getInstance().request(new PermissionCallback() {

            @Override
            public void onPermissionsGranted(int requestCode) {
                presenter.requestCall(action);
            }

            @Override
            public void onForceDenied(int requestCode) {
            }

            @Override
            public void onPermissionsDenied(int requestCode, List<PermissionInfo> permissions) {
            }
        });
    }

    private OnConfirmListener sealDialogListener = new OnConfirmListener() {

        @Override
        public void confirm(Dialog dialog) {
            // Confirming the sealed-account dialog closes the page.
            finish();
        }
    };

    private UserDynamicFragmentKiwi.OnDynamicCountListener dynamicCountListener = new UserDynamicFragmentKiwi.OnDynamicCountListener() {
        @Override
        public void onCountChanged(int count) {
            // Title view 1 is the dynamic tab, so this depends on the tab order set in
            // initViewPager.
            TextView tvTitle = tabLayout.getTitleView(1);
            SpannableString spannable = new SpannableString(getString(R.string.dynamic) + "(" + count + ")");
            // Only the "(count)" suffix is shrunk to 12sp. For a title "Dynamic" and count 5, the
            // text is "Dynamic(5)" and the span covers index 7 to 10, that is "(5)".
            spannable.setSpan(new AbsoluteSizeSpan(DisplayHelper.sp2Px(12)), getString(R.string.dynamic).length(), spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvTitle.setText(spannable);
        }
    };


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the page and then still passes the key to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        // Playback and its animation stop whenever the page leaves the front. autoPlayPending
        // stays false, so coming back reloads the user without auto-playing again.
        super.onPause();
        voiceStatusView.stopAnimation();
        voiceStatusView.setAnimation(null);
        // This sets the stop icon as the background, while the other stop paths set it as the
        // image.
        voiceStatusView.setBackgroundResource(R.mipmap.icon_userdetail_voice_stop_kiwi);
        if (voicePlayer != null) {
            voicePlayer.stop();
            // Nulling the player tells any pending download callback or posted runnable to skip
            // playback.
            voicePlayer = null;
        }
    }

    /**
     * Builds a list item per button: the title in black, a lock icon when locked, the price in
     * parentheses, and the type as the action. A button with an empty type gets no action set, and
     * a final item with an empty title is appended.
     */
    public void showDialogButtons(List<DialogButton> buttons) {
        List<DialogItem> items = new ArrayList<>();
        for (DialogButton db : buttons) {
            DialogItem dItem = new DialogItem(db.getTitle(), getResources()
                    .getColor(R.color.black_color));
            if (db.isIs_lock()) {
                dItem.setIconResId(R.mipmap.icon_dialog_status_lock);
            }
            if (!TextUtils.isEmpty(db.getPrice_text())) {
                dItem.setPriceText("(" + db.getPrice_text() + ")");
            }
            if (!TextUtils.isEmpty(db.getType())) {
                dItem.setAction(db.getType());
            }
            items.add(dItem);
        }
        items.add(new DialogItem("", getResources().getColor(R.color.other_color)));

        ActionListDialog dialog = new ActionListDialog(getContext(), items);
        dialog.setOnItemClickListener(menuItemListener);
        dialog.show();
    }

    @Override
    public void finish() {
        // The presenter is told before the page closes.
        presenter.onFinish();
        super.finish();
    }

    @Override
    public void showUser(User user) {
        // Stops if the activity can no longer be used, since the load may finish after the page
        // has closed.
        if (!Util.isActivityUseable(mActivity)) {
            return;
        }
        if (redPacketIcon != null) {
            // The red packet icon needs both a task guide and a non-empty profile icon URL;
            // otherwise it is hidden.
            if (user.getTask_guide() != null && !TextUtils.isEmpty(user.getTask_guide().getProfile_icon_url())) {
                imageLoader.display(user.getTask_guide().getProfile_icon_url(), redPacketIcon);
                redPacketIcon.setVisibility(View.VISIBLE);
            } else {
                redPacketIcon.setVisibility(View.GONE);
            }
        }
        if (!TextUtils.isEmpty(user.getPraise_num())) {
            setText(R.id.tv_like_num, NobleIconHelper.buildText("", user.getPraise_num(), "", "", 13, 13));
            setVisibility(R.id.tv_like_num, View.VISIBLE);
        } else {
            setVisibility(R.id.tv_like_num, View.GONE);
        }
        // The dynamic fragment is bound to the user id once, with the tab-count listener; the data
        // fragment is rebound on every load.
        if (isFirstLoad) {
            dynamicFragment.bind(user.getId(), dynamicCountListener);
        }
        userDataFragment.bind(user, userForm);
        setVisibility(R.id.rl_user_info, View.VISIBLE);
        setVisibility(R.id.rl_authentication, View.VISIBLE);
        setName(user);
        ageText.setText(user.getAge());
        // Selected when sex is 1, which drives the age badge's selected style.
        ageText.setSelected(user.getSex() == 1, true);
        ageText.setVisibility(View.VISIBLE);
        // The id-card icon needs both the show flag and a completed id-card auth.
        setVisibility(R.id.iv_real_name, (user.isIs_show_id_card_icon() && user.isAuthIdCard()) ? View.VISIBLE : View.GONE);
        setVisibility(R.id.iv_auth, (1 == user.getReal_person_status()) ? View.VISIBLE : View.GONE);
        if (!TextUtils.isEmpty(user.getSub_noble_icon_url())) {
            imageLoader.display(user.getSub_noble_icon_url(), (nobleIcon));
            setVisibility(nobleIcon, View.VISIBLE);
        } else {
            setVisibility(nobleIcon, View.GONE);
        }
        // Following hides both follow buttons. In the else branch !isFollowing is always true, so
        // both are shown selected.
        if (user.isFollowing()) {
            setVisibility(R.id.tv_follow, View.GONE);
            setVisibility(R.id.tv_follow_title, View.GONE);
        } else {
            followTitleText.setSelected(!user.isFollowing(), true);
            followButton.setSelected(!user.isFollowing(), true);
            setVisibility(R.id.tv_follow, View.VISIBLE);
            setVisibility(R.id.tv_follow_title, View.VISIBLE);
        }
        // City and location text are joined with no separator, e.g. "A" and "3km" give "A3km"; the
        // view is hidden only when both are empty.
        setText(R.id.tv_location, (TextUtils.isEmpty(user.getCity_name()) ? "" : user.getCity_name())
                + (TextUtils.isEmpty(user.getLocation_text()) ? "" : "" + user.getLocation_text()));
        if (TextUtils.isEmpty(user.getCity_name()) && TextUtils.isEmpty(user.getLocation_text())) {
            setVisibility(R.id.tv_location, View.GONE);
        } else {
            setVisibility(R.id.tv_location, View.VISIBLE);
        }
        // Each level view is shown only with its level info, which the own-page level clicks later
        // read for their URL.
        if (user.getFortune_level_info() != null) {
            setVisibility(R.id.fortune_level, View.VISIBLE);
            fortuneLevelView.setLevelInfo(user.getFortune_level_info(), "");
        } else {
            setVisibility(R.id.fortune_level, View.GONE);
        }
        if (user.getCharm_level_info() != null) {
            setVisibility(R.id.charm_level, View.VISIBLE);
            charmLevelView.setLevelInfo(user.getCharm_level_info(), "");
        } else {
            setVisibility(R.id.charm_level, View.GONE);
        }

        updateRealPersonStatus(user);

        showTagInfo(roomTagView, user.getRoom_tag());
        showTagInfo(supperStarTagView, user.getSupper_star_tag());
        NobleIconHelper.load(nameplateView, user.getNameplate_url());

        List<TagInfo> tags = user.getWeek_rank_tags();
        if (tags != null && tags.size() > 0) {
            // Stops at the shorter of the tag list and the five slots; slots past the list keep
            // whatever they showed before.
            for (int i = 0; i < tags.size() && i < weekRankTagViews.length; i++) {
                weekRankTagViews[i].setTagInfo(tags.get(i));
            }
        }
        UidTagView uidTag = findViewById(R.id.uid_tag_view);
        uidTag.setCopyEnabled(true);
        uidTag.bindUser(user);

        // The voice row appears only when an audio URL exists; auto-play is tried only on other
        // users' pages.
        if (!TextUtils.isEmpty(user.getAudio_url())) {
            setText(R.id.tv_voice_lenth_time, DurationFormatter.format(user.getAudio_duration()));
            voiceLikeIcon.setSelected(user.isIs_like_audio());
            voiceStatusView.setImageResource(R.mipmap.icon_userdetail_voice_stop_kiwi);
            setVisibility(R.id.tv_voice_likenum, View.VISIBLE);
            setVisibility(R.id.rl_voice_like, View.VISIBLE);
            setVisibility(R.id.rl_voice, View.VISIBLE);
            setVisibility(R.id.view_voice_line, View.VISIBLE);
            likeNumText.setText(String.valueOf(user.getAudio_like_num()));
            if (!isSelf) {
                autoPlayVoice();
            }
        }
        // On the own page any status but 1 shows the row even without audio. Status 0 shows the
        // status text in the length slot; -1 or 2 shows the record icon with a blank length; like
        // count, divider and like area are hidden.
        if (isSelf && user.getAudio_status() != 1) {
            setVisibility(R.id.rl_voice, View.VISIBLE);
            if (user.getAudio_status() == 0) {
                setText(voiceLengthText, user.getAudio_status_text());
            } else if (user.getAudio_status() == -1 ||
                    user.getAudio_status() == 2) {
                voiceStatusView.setImageResource(R.mipmap.icon_userdetail_voice_record_kiwi);
                setText(voiceLengthText, "");
            }
            setVisibility(voiceLengthText, View.VISIBLE);
            setVisibility(R.id.tv_voice_likenum, View.GONE);
            setVisibility(R.id.view_voice_line, View.GONE);
            setVisibility(R.id.rl_voice_like, View.GONE);
        }

        // With albums, the banner and dots replace the plain background; without them, the
        // background shows and the banner is hidden but keeps its place.
        if (user.getAlbums() != null && user.getAlbums().size() > 0) {
            bannerPager.setVisibility(View.VISIBLE);
            pageIndicatorLayout.setVisibility(View.VISIBLE);
            userBgView.setVisibility(View.INVISIBLE);
            if (bannerAdapter != null && bannerAdapter.getCount() <= 0) {
                List<Album> albums = new ArrayList<>(user.getAlbums());
                bannerAdapter.setData(albums);
                // One 6dp dot per album, the first selected; the 6 side margins are raw pixels,
                // not dp.
                pageIndicatorLayout.removeAllViews();
                for (int i = 0; i < user.getAlbums().size(); i++) {
                    ImageView imageView = new ImageView(mActivity);
                    if (i == 0) {
                        imageView.setImageResource(R.mipmap.icon_page_select_kiwi);
                    } else {
                        imageView.setImageResource(R.mipmap.icon_page_normal_kiwi);
                    }
                    imageView.setLayoutParams(new ViewGroup
                            .LayoutParams(DisplayHelper.dp2px(6), DisplayHelper.dp2px(6)));
                    LinearLayout.LayoutParams params = new LinearLayout
                            .LayoutParams(new ViewGroup
                            .LayoutParams(DisplayHelper.dp2px(6),
                            DisplayHelper.dp2px(6)));
                    params.leftMargin = 6;
                    params.rightMargin = 6;
                    pageIndicatorLayout.addView(imageView, params);
                }
            }
        } else {
            bannerPager.setVisibility(View.INVISIBLE);
            pageIndicatorLayout.setVisibility(View.INVISIBLE);
            userBgView.setVisibility(View.VISIBLE);
        }
        // For other users with the guide flag, one loop of the guide animation plays 3 s later;
        // each load that carries the flag schedules another run.
        if (accostGuideView != null && user.isGuide_ring() && !isSelf) {
            accostGuideView.setLoops(1);
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    accostGuideView.startAnimation("svga_userdetail_accost_heart_guide.svga");
                }
            }, 3000);
        }
        updateGuardInfo(user.getGuard_info());

        // The mount image is shown only with an image URL; this method never hides it again.
        if (user.getMount_info() != null) {
            if (!TextUtils.isEmpty(user.getMount_info().getImage_url())) {
                imageLoader.display(user.getMount_info().getImage_url(), mountView);
                mountView.setVisibility(View.VISIBLE);
            }
        }
        if (isFirstLoad) {
            // On the first load a "feed" select_tab opens tab 1, any other value tab 0.
            if (TextUtils.equals("feed", user.getSelect_tab())) {
                viewPager.setCurrentItem(1);
            } else {
                viewPager.setCurrentItem(0);
            }
        }
        isUserLoaded = true;
        // A sealed account shows a dialog with its status text, and confirming it closes the page.
        if (user.isSealAccount()) {
            SealAccountDialog sealDialog = new SealAccountDialog(getContext(), user.getStatus_text());
            sealDialog.setConfirmText(getString(R.string.got_it));
            sealDialog.setOnConfirmListener(sealDialogListener);
            sealDialog.show();
        }
        // The row is shown only for a positive count, and its text is read from
        // presenter.getUser() rather than from the user argument.
        setVisibility(R.id.rl_free_chat_num, (user.getFree_chat_num() <= 0) ? false : true);
        setText(R.id.tv_free_chat_num, "" + presenter.getUser().getFree_chat_num());
        isFirstLoad = false;
    }

    /**
     * With no real-person info the method returns and leaves the badge as it was. Id-card title
     * and status text together give a white id-card badge on any page; otherwise the own page is
     * styled by status (2 or -1, 0, other) and other pages are selected only for status 1.
     */
    private void updateRealPersonStatus(User user) {
        RealPersonInfo info = user.getReal_person_info();
        if (info == null) {
            return;
        }
        setText(authStatusText, info.getReal_person_status_text());
        setText(authTitleText, info.getReal_person_title());
        if (!TextUtils.isEmpty(info.getId_card_title()) && !TextUtils.isEmpty(info.getId_card_status_text())) {
            setVisibility(authStatusText, View.VISIBLE);
            setVisibility(R.id.iv_authentication_right, View.GONE);
            authTitleText.setUnselectDrawable(R.mipmap.icon_real_name);
            setSelected(authTitleText, false);
            setTextColor(authTitleText, Color.parseColor("#FFFFFF"));
            authTitleText.updateDrawable();
            authStatusText.setTextColor(Color.parseColor("#FFFFFF"));
            AnsenRelativeLayout authLayout = findViewById(R.id.rl_authentication);
            authLayout.setBackgroundResource(R.mipmap.bg_realname_authentication);
            setText(authTitleText, info.getId_card_title());
            setText(authStatusText, info.getId_card_status_text());
        } else if (isSelf) {
            setVisibility(authStatusText, View.VISIBLE);
            if (user.getReal_person_status() == 2 ||
                    user.getReal_person_status() == -1) {
                setVisibility(R.id.iv_authentication_right, View.VISIBLE);
                setSelected(authTitleText, false);
                setSelected(authStatusText, true);
                setTextColor(authStatusText, -5806596);
            } else if (user.getReal_person_status() == 0) {
                setTextColor(authStatusText, -28118);
                authTitleText.setSelectDrawable(R.mipmap.icon_userdetail_wait_auth_kiwi);
                setSelected(authTitleText, true);
                setVisibility(R.id.iv_authentication_right, View.GONE);
            } else {
                authTitleText.setSelectDrawable(R.mipmap.icon_userdetail_auth_kiwi);
                setSelected(authTitleText, true);
                setVisibility(R.id.iv_authentication_right, View.GONE);
                setTextColor(authTitleText, -10901762);
                setTextColor(authStatusText, -10901762);
            }
        } else {
            setVisibility(authStatusText, View.VISIBLE);
            if (user.getReal_person_status() == 1) {
                setSelected(R.id.rl_authentication, true);
                setSelected(authTitleText, true);
                setTextColor(authTitleText, -10901762);
                setTextColor(authStatusText, -10901762);
            } else {
                setSelected(R.id.rl_authentication, false);
                setSelected(authTitleText, false);
                setSelected(authStatusText, false);
            }
        }
    }

    /**
     * Null guard info hides the whole guard area, keeping its place. Avatar, description tag and
     * anonymous eye each show only when their data is present.
     */
    private void updateGuardInfo(GuardInfo info) {
        if (info != null) {
            setVisibility(R.id.rl_guard, View.VISIBLE);
            if (!TextUtils.isEmpty(info.getAvatar_url())) {
                ImageView avatarView = findViewById(R.id.iv_guard_avatar);
                imageLoader.displayAvatar(info.getAvatar_url(), avatarView);
                setVisibility(R.id.iv_guard_avatar, View.VISIBLE);
            } else {
                setVisibility(R.id.iv_guard_avatar, View.INVISIBLE);
            }
            if (!TextUtils.isEmpty(info.getDescribe_tag_url())) {
                setVisibility(R.id.iv_guard_tag, View.VISIBLE);
                ImageView tagImage = findViewById(R.id.iv_guard_tag);
                imageLoader.display(info.getDescribe_tag_url(), tagImage);
            } else {
                setVisibility(R.id.iv_guard_tag, View.INVISIBLE);
            }
            if (info.getAnonymous_status() == 1) {
                setVisibility(R.id.iv_anonymous_eye, View.VISIBLE);
            } else {
                setVisibility(R.id.iv_anonymous_eye, View.INVISIBLE);
            }
            final SVGAImageView guardSvga = findViewById(R.id.iv_guard);
            // A guard animation plays once, and its finish callback swaps in the static frame
            // image. Without an animation the frame image is shown directly, and without either
            // the default guard and tag images are used.
            if (!TextUtils.isEmpty(info.getSvga_url())) {
                guardSvga.setLoops(1);
                guardSvga.setVisibility(View.VISIBLE);
                guardSvga.setCallback(new SVGACallback() {
                    @Override
                    public void onFinished() {
                        imageLoader.display(info.getFrame_url(), guardSvga);
                        guardSvga.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onRepeat() {

                    }

                    @Override
                    public void onPause() {

                    }

                    @Override
                    public void onStep(int frame, double percentage) {

                    }
                });
                guardSvga.loadUrl(info.getSvga_url());
            } else if (!TextUtils.isEmpty(info.getFrame_url())) {
                imageLoader.display(info.getFrame_url(), guardSvga);
                guardSvga.setVisibility(View.VISIBLE);
            } else {
                setImageResource(R.id.iv_guard, R.mipmap.userdetail_no_guard_kiwi);
                setImageResource(R.id.iv_guard_tag, R.mipmap.userdetail_guard_tag_kiwi);
                guardSvga.setVisibility(View.VISIBLE);
                setVisibility(R.id.iv_guard_tag, View.VISIBLE);
            }
        } else {
            setVisibility(R.id.rl_guard, View.INVISIBLE);
        }
    }

    /**
     * A null tag or view leaves the view as it was; animated tags load by URL, others go through
     * the image loader.
     */
    private void showTagInfo(SVGAImageView view, TagInfo tagInfo) {
        if (tagInfo == null || view == null) {
            return;
        }
        if (tagInfo.isSvga()) {
            setVisibility(view, View.VISIBLE);
            view.loadUrl(tagInfo.getTag_url());
        } else {
            setVisibility(view, View.VISIBLE);
            imageLoader.display(tagInfo.getTag_url(), view);
        }
    }

    @Override
    public void updateFollowState(User user) {
        // Same follow-button rules as in showUser; called after a follow toggle, without reloading
        // the user.
        if (user.isFollowing()) {
            setVisibility(R.id.tv_follow_title, View.GONE);
            setVisibility(R.id.tv_follow, View.GONE);
        } else {
            followTitleText.setSelected(!user.isFollowing(), true);
            followButton.setSelected(!user.isFollowing(), true);
            setVisibility(R.id.tv_follow_title, View.VISIBLE);
            setVisibility(R.id.tv_follow, View.VISIBLE);
        }
    }

    @Override
    public void requestDataFinish() {
        // Ends the pull-to-refresh spinner after a request, whether it came from refresh or
        // resume.
        super.requestDataFinish();
        if (smartRefreshLayout != null) {
            smartRefreshLayout.finishRefresh();
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Refresh reloads the profile and also refreshes the dynamic feed in tab 1.
        presenter.loadUser(userId);
        if (dynamicFragment != null) {
            this.dynamicFragment.refresh();
        }
    }

    @Override
    public void showLikeAnimation(String likeNum) {
        final SVGAImageView svgaImageView = findViewById(R.id.svga_like);
        if (svgaImageView == null) {
            return;
        }
        // The new like count shows at once. The like icon is hidden for one loop of the animation,
        // then comes back selected.
        likeNumText.setText("" + likeNum);
        voiceLikeIcon.setVisibility(View.INVISIBLE);
        svgaImageView.setCallback(new SVGACallback() {
            @Override
            public void onFinished() {
                voiceLikeIcon.setVisibility(View.VISIBLE);
                voiceLikeIcon.setSelected(true);
            }

            @Override
            public void onRepeat() {

            }

            @Override
            public void onPause() {

            }

            @Override
            public void onStep(int frame, double percentage) {

            }
        });
        svgaImageView.setLoops(1);
        svgaImageView.startAnimation("svag_dynamic_like.svga");
    }

    @Override
    public void showDialogs(AbilitiesP abilities) {
        // A null or empty dialog list shows nothing.
        if (abilities == null || abilities.getDialog() == null || abilities.getDialog().size() < 1) {
            return;
        }
        showDialogButtons(abilities.getDialog());
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int position) {
            setImageBackground(position);
        }
    };

    private void setImageBackground(int selectItems) {
        // Loops over the current user's album count and skips missing dots, so a dot list built
        // from an older album list does not break it.
        for (int i = 0; i < presenter.getUser().getAlbums().size(); i++) {
            ImageView imageView = (ImageView) pageIndicatorLayout.getChildAt(i);
            if (imageView != null) {
                imageView.setBackgroundDrawable(null);
                if (i == selectItems) {
                    imageView.setImageResource(R.mipmap.icon_page_select_kiwi);
                } else {
                    imageView.setImageResource(R.mipmap.icon_page_normal_kiwi);
                }
            }
        }
    }

    private AppBarLayout.OnOffsetChangedListener appBarOffsetListener = new AppBarLayout.OnOffsetChangedListener() {

        @Override
        public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
            // verticalOffset is 0 when fully expanded and grows more negative as the header
            // collapses. At -700 the status bar turns white and the title bar shows; at -600 the
            // status bar is transparent and the title bar is hidden. This runs on every offset
            // change.
            if (verticalOffset < -649) {
                StatusBarHelper.setStatusBarColor(mActivity, R.color.white_normal);
                setVisibility(R.id.rl_title, View.VISIBLE);
            } else {
                StatusBarHelper.setStatusBarColor(mActivity, android.R.color.transparent);
                setVisibility(R.id.rl_title, View.INVISIBLE);
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results are handled. 26 re-renders from the logged-in user without a
        // request, 16 reloads the viewed user, and 28 copies the "str" extra into an existing
        // accost dialog.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == 26) {
            showUser(presenter.getSelfUser());
        } else if (requestCode == 16) {
            presenter.loadUser(userId);
        } else if (requestCode == 28) {
            String message = data.getStringExtra("str");
            if (!TextUtils.isEmpty(message) && accostDialog != null) {
                accostDialog.updateText(message);
            }
        }
    }

    ViewPager.OnPageChangeListener bannerPageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int i) {
        }

        @Override
        public void onPageScrolled(int i, float v, int i1) {
        }

        @Override
        public void onPageSelected(int i) {
            // The create-dynamic button shows only on the feed tab, and only on the viewer's own
            // page.
            if (i == 1) {
                setVisibility(R.id.iv_create_dynamic, isSelf ? View.VISIBLE : View.GONE);
            } else {
                setVisibility(R.id.iv_create_dynamic, View.GONE);
            }
        }
    };

    @Override
    public BasePresenter getPresenter() {
        // Creates the presenter and the image loader on first call; imageLoader is assigned only
        // here, and showUser and its helpers use it.
        if (presenter == null) {
            presenter = new UserDetailPresenter(this);
        }
        if (imageLoader == null) {
            imageLoader = new ImageLoader(-1);
        }
        return presenter;
    }

    protected void scrollToFeedTab() {
        // Delayed 300 ms after onAfterCreate. A page opened from "feed" then switches to the feed
        // tab and collapses the header so the feed is in view.
        postDelayed(new Runnable() {

            @Override
            public void run() {
                if (appBarLayout == null) {
                    return;
                }
                if (TextUtils.equals(fromSource, "feed")) {
                    viewPager.setCurrentItem(1);
                    appBarLayout.setExpanded(false);
                }
            }
        }, 300);
    }


    @Override
    public void onGiftPanelClosed() {

    }

    @Override
    public void onOpenGuard() {
        if (giftView != null) {
            // "guard" opens the gift panel in guard mode, unlike the bottom gift button, which
            // passes "".
            giftView.setFr("guard");
            giftView.loadData();
            giftView.show();
        }
    }

    @Override
    public void onRemarkSaved(User user) {
        // The saved remark changes the display name, so the name views are refreshed before the
        // remark dialog is closed and released.
        setName(user);
        if (remarkDialog != null) {
            remarkDialog.dismiss();
            remarkDialog = null;
        }
    }

    /**
     * The display name fills the three name views. The raw nickname appears under it only when a
     * remark is set.
     */
    public void setName(User user) {
        setText(R.id.tv_title_nickname_one, user.getShowName());
        setText(R.id.tv_title_nickname, user.getShowName());
        setText(R.id.tv_nickname, user.getShowName());
        if (TextUtils.isEmpty(user.getRemark())) {
            setVisibility(R.id.tv_sub_nickname, View.GONE);
        } else {
            setVisibility(R.id.tv_sub_nickname, View.VISIBLE);
            setText(R.id.tv_sub_nickname, "" + user.getNickname());
        }
    }

    @Override
    public void onGiftSent(Gift gift) {
        // A sent gift reloads the user, hides the panel and posts the gift event with the viewed
        // user's id.
        presenter.loadUser(userId);
        setVisibility(giftView, View.GONE);
        MainThreadPoster.sendGift(gift, null, null, userId);
    }

    @Override
    public void onDestroy() {
        // Releases the presenter and gift panel and stops any voice playback; nulling the player
        // also stops late download callbacks from playing.
        presenter.release();
        if (giftView != null) {
            giftView.release();
        }
        giftView = null;
        if (voicePlayer != null) {
            voicePlayer.stop();
        }
        voicePlayer = null;
        super.onDestroy();
    }
}
