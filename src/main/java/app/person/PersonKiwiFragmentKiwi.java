/*
 * Shows the signed-in user's personal page: nickname, avatar, badges, follow and fan counts,
 * wallet texts, background and two menu lists. onCreateContent finds the views and registers with
 * EventBus, onAfterCreate attaches the menu adapters and addViewAction wires the shared click
 * listener. onFirstLoad creates the presenter and image loader through getPresenter and asks the
 * presenter to load the data. onResume and every visible change reload it, and each result arrives
 * in onUserLoaded, which fills the views. That method also posts an Integer on EventBus that this
 * same fragment receives in onEventMainThread to toggle the fan tip.
 */
package app.person;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.braletia.shape.AnsenRelativeLayout;
import com.app.helper.ImageCacheHelper;
import com.app.activity.BaseActivity;
import com.app.activity.BaseFragment;
import com.app.model.protocol.bean.CustomBus;
import com.app.model.protocol.bean.RealPersonInfo;
import com.app.model.protocol.bean.TaskGuide;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter;
import com.app.presenter.ImageLoader;
import com.app.svga.AutoSvgaImageView;
import com.app.svga.SVGAImageView;
import com.app.ui.OnNormalClickListener;
import com.app.util.BaseUtil;
import com.app.util.DisplayHelper;
import com.app.views.FrameAvatarView;
import com.app.views.WGridLayoutManager;
import com.app.views.WLinearLayoutManager;
import com.bravatro.kiwi.helper.NobleIconHelper;
import com.bravatro.kiwi.view.UidTagView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class PersonKiwiFragmentKiwi extends BaseFragment implements PersonalView {
    private RecyclerView menuList;
    private RecyclerView topMenuList;

    private PersonalPresenter presenter;
    private PersonalMenuAdapter menuAdapter;
    private PersonalMenuAdapter topMenuAdapter;
    private TextView nicknameView;
    private FrameAvatarView avatarView;
    private AutoSvgaImageView nameplateView;
    private ImageView avatarInReviewView;
    private ImageView redPacketView;
    private ImageView backgroundView;
    private ImageView nobleView;

    private ImageLoader imageLoader;
    /**
     * Routes clicks by view id. realPersonView is matched by reference instead, and the nickname
     * branch deliberately does nothing. The redpacket branch reads getUser2 while the profile
     * branch reads getCurrentUser.
     */
    private final OnNormalClickListener clickListener = new OnNormalClickListener() {
        @Override
        public void onNormalClick(View v) {
            if (v.getId() == R.id.tv_profile || v.getId() == R.id.iv_avatar || v.getId() == R.id.cl_info) {
                presenter.getRouter().openProfile(presenter.getCurrentUser().getId());
            } else if (v.getId() == R.id.tv_follow) {
                presenter.getRouter().openUserList("");
            } else if (v.getId() == R.id.tv_fans) {
                presenter.getRouter().openUserList("");
            } else if (v.getId() == R.id.tv_friends) {
                presenter.getRouter().openUserList("");
            } else if (v.getId() == R.id.tv_likes) {
                presenter.getRouter().openUserList("");
            } else if (v.getId() == R.id.iv_redpacket) {
                TaskGuide guide = presenter.getUser2().getTask_guide();
                // When the task guide has no client url, the redpacket click falls back to opening
                // the user's profile.
                if (guide != null && !TextUtils.isEmpty(guide.getMine_client_url())) {
                    presenter.getRouter().openUrl(guide.getMine_client_url());
                } else {
                    presenter.getRouter().openProfile(presenter.getUser2().getId());

                }
            } else if (v == realPersonView) {
                onClickRealPerson();
            } else if (v.getId() == R.id.tv_nickname) {
                // clicking the nickname has no action
            } else if (v.getId() == R.id.svga_name_guide) {
                onShowGuideDialog();
            }

        }
    };
    private SVGAImageView realPersonView;
    private SVGAImageView nameGuideView;
    private AnsenRelativeLayout infoLayout;

    /**
     * Nothing happens when the user has no real-person info. handleRealPersonStatus may consume
     * the click; only when it does not is the info's client url opened.
     */
    private void onClickRealPerson() {
        User userDetailImp = presenter.getUser2();
        RealPersonInfo info = userDetailImp.getReal_person_info();
        if (info == null) {
            return;
        }
        if (handleRealPersonStatus(info.getReal_person_status(), info.getReal_person_status_text())) {
            return;
        }
        presenter.getRouter().openUrl(info.getClient_url());
    }

    private void onShowGuideDialog() {
        presenter.getRouter().showNameGuide();
    }

    /**
     * Returns true, meaning handled, for status 1 (no action) and status 0 (shows the status text
     * as a toast). Any other status, for example 2, returns false, so the caller opens the client
     * url.
     */
    private boolean handleRealPersonStatus(int real_person_status, String real_person_status_text) {
        if (real_person_status == 1) {
            // nothing to open
        } else if (real_person_status == 0) {
            showToast(real_person_status_text);
        } else {
            return false;
        }
        return true;
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_kiwi_person_kiwi);
        super.onCreateContent(savedInstanceState);
        setShowAd(false);

        // Balanced by the unregister in onDestroy. EventBus only accepts this registration because
        // onEventMainThread carries @Subscribe.
        EventBus.getDefault().register(this);
        avatarView = findViewById(R.id.iv_avatar);
        backgroundView = findViewById(R.id.iv_persaon_bg);
        menuList = findViewById(R.id.rv_menus);
        topMenuList = findViewById(R.id.rv_top_menus);
        redPacketView = findViewById(R.id.iv_redpacket);
        smartRefreshLayout = findViewById(R.id.refreshLayout);
        nicknameView = findViewById(R.id.tv_nickname);
        nobleView = findViewById(R.id.iv_noble);
        nameplateView = findViewById(R.id.svga_tag);
        realPersonView = findViewById(R.id.svga_real_person);
        nameGuideView = findViewById(R.id.svga_name_guide);
        avatarInReviewView = findViewById(R.id.iv_avatar_in_review);
        infoLayout = findViewById(R.id.rl_info);
        ImageCacheHelper.getInstance().setup(getActivity(), infoLayout);
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        // The same adapter class serves both lists and is told apart by its boolean argument. Both
        // share the presenter, and onUserLoaded refreshes both.
        menuAdapter = new PersonalMenuAdapter(presenter, false);
        menuList.setItemAnimator(null);
        menuList.setHasFixedSize(true);
        menuList.setLayoutManager(new WLinearLayoutManager(getContext()));
        menuList.setAdapter(menuAdapter);

        topMenuAdapter = new PersonalMenuAdapter(presenter, true);

        topMenuList.setLayoutManager(new WGridLayoutManager(getContext(), 4, 1, false));

        topMenuList.setItemAnimator(null);
        topMenuList.setHasFixedSize(true);
        topMenuList.setAdapter(topMenuAdapter);
    }

    @Override
    protected void addViewAction() {
        setViewClickListener(avatarView, clickListener);
        setViewClickListener(R.id.iv_redpacket, clickListener);
        setViewClickListener(R.id.tv_profile, clickListener);
        setViewClickListener(R.id.tv_follow, clickListener);
        setViewClickListener(R.id.tv_fans, clickListener);
        setViewClickListener(R.id.tv_friends, clickListener);
        setViewClickListener(R.id.rl_wallet, clickListener);
        setViewClickListener(R.id.rl_account, clickListener);
        setViewClickListener(R.id.tv_likes, clickListener);
        setViewClickListener(R.id.cl_info, clickListener);
        setViewClickListener(realPersonView, clickListener);
        setViewClickListener(R.id.tv_nickname, clickListener);
        setViewClickListener(R.id.svga_name_guide, clickListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Relies on presenter already existing, since unlike onFragmentVisibleChange there is no
        // null check here.
        presenter.loadPersonalCenter();

    }

    @Override
    public void onFirstLoad() {
        super.onFirstLoad();
        // getPresenter must run before loading, because it also creates the imageLoader that
        // onUserLoaded needs.
        getPresenter();
        showProgress();
        presenter.loadPersonalCenter();
    }


    @Override
    public void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        // The null check skips visibility changes that arrive before getPresenter has created the
        // presenter.
        if (isVisible && presenter != null) {
            presenter.loadPersonalCenter();
        }
    }

    private void updateRealPersonIcon() {
        if (realPersonView == null) {
            return;
        }

        // The view is made visible first, but the male, not-authenticated branch hides it again.
        // The layout params are applied in all three branches.
        realPersonView.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams params = realPersonView.getLayoutParams();

        User user = presenter.getUser2();
        if (user.isRealAuthPerson()) {
            realPersonView.setImageResource(R.mipmap.icon_main_auth_person);
            // Authenticated users get a static 14×14 dp icon; otherwise a woman's account gets the
            // padding-free animation at 110×19 dp.
            params.width = DisplayHelper.dp2px(14);
            params.height = DisplayHelper.dp2px(14);
        } else {
            if (user.isMan()) {
                setVisibility(realPersonView, View.GONE);
            } else {
                realPersonView.setPadding(0, 0, 0, 0);
                realPersonView.play("");
                params.width = DisplayHelper.dp2px(110);
                params.height = DisplayHelper.dp2px(19);
            }
        }

        realPersonView.setLayoutParams(params);
    }

    @Override
    public void onUserLoaded(User user) {
        // Ignores results for a missing user or for a fragment no longer attached, since the later
        // steps need getContext and the views.
        if (user == null || !isAdded()) return;

        // With a task-guide icon, the redpacket image replaces the tv_profile entry. Without one,
        // the image is made INVISIBLE, so it keeps its space, and tv_profile is shown.
        if (redPacketView != null && user.getTask_guide() != null && !TextUtils.isEmpty(user.getTask_guide().getMine_icon_url())) {
            imageLoader.displayImage(user.getTask_guide().getMine_icon_url(), redPacketView);
            redPacketView.setVisibility(View.VISIBLE);
            setVisibility(R.id.tv_profile, View.GONE);
        } else {
            redPacketView.setVisibility(View.INVISIBLE);
            setVisibility(R.id.tv_profile, View.VISIBLE);

        }

        // A nickname guide text takes the nickname's place and shows the 70×23 dp guide animation.
        // Otherwise the real nickname is shown in its own color.
        if (!TextUtils.isEmpty(user.getNickname_guide())) {
            setText(nicknameView, user.getNickname_guide());
            nicknameView.setTextColor(getContext().getResources().getColor(R.color.title_color));
            nameGuideView.setVisibility(View.VISIBLE);
            nameGuideView.play("");
            ViewGroup.LayoutParams params = nameGuideView.getLayoutParams();
            params.width = DisplayHelper.dp2px(70);
            params.height = DisplayHelper.dp2px(23);
            nameGuideView.setLayoutParams(params);
        } else {
            nameGuideView.setVisibility(View.GONE);
            setText(nicknameView, user.getNickname());

            // 昵称颜色
            if (!TextUtils.isEmpty(user.getNickname_color())) {
                // Color.parseColor throws IllegalArgumentException for a string it cannot parse,
                // so a malformed nickname_color ends this update here.
                nicknameView.setTextColor(Color.parseColor(user.getNickname_color()));
            } else {
                // 默认颜色
                nicknameView.setTextColor(getContext().getResources().getColor(R.color.title_color));
            }
        }


        updateRealPersonIcon();

        // The in-review badge is shown only while avatar_status is 0.
        avatarInReviewView.setVisibility(user.getAvatar_status() == 0 ? View.VISIBLE : View.GONE);

        if (!TextUtils.isEmpty(user.getNoble_icon_url())) {
            nobleView.setVisibility(View.VISIBLE);
            imageLoader.displayImage(user.getNoble_icon_url(), nobleView);
        } else {
            nobleView.setVisibility(View.GONE);
        }


        NobleIconHelper.loadNameplate(nameplateView, user.getNameplate_url());

        // The 7 dp bottom margin is set only when a frame exists and is not reset when a later
        // load has none.
        if (user.getAvatar_frame_info() != null) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) avatarInReviewView.getLayoutParams();
            lp.setMargins(0, 0, 0, DisplayHelper.dp2px(7));
            avatarInReviewView.setLayoutParams(lp);
        }

        avatarView.loadAvatar(user.getAvatar_url(), BaseUtil.getDefaultAvatar(user.getSex()), user.getAvatar_frame_info(), false);

        UidTagView tagView = findViewById(R.id.uid_tag_view);
        tagView.setSuperNumberOnly(true);
        tagView.setCopyEnabled(true);
        tagView.bindUser(user);
        final int smallSize = 12;

        // 亲密度
        setText(R.id.tv_likes, NobleIconHelper.buildCountText("", user.getIntimacy_num(), "", "", smallSize, 15));

        setText(R.id.tv_follow, NobleIconHelper.buildCountText("", user.getMy_follow_num(), "", "", smallSize, 15));
        setText(R.id.tv_fans, NobleIconHelper.buildCountText("", user.getFollow_me_num(), "", "", smallSize, 15));
        setText(R.id.tv_friends, NobleIconHelper.buildCountText("", user.getFriend_num(), "", "", smallSize, 15));

        // Posting through EventBus, and not toggling directly, lets other registered subscribers
        // react to the fan tip as well.
        postFansTipEvent(user.getNew_follow_me_num() > 0);
        customBus(new CustomBus(39));

        if (user.getGold_info() != null) {
            setText(R.id.tv_wallet, user.getGold_info().getTitle());
            setText(R.id.tv_coins, user.getGold_info().getDescription());
        }

        if (user.getDiamond_info() != null) {
            setText(R.id.tv_recharge, user.getDiamond_info().getTitle());
            setText(R.id.tv_diamond, user.getDiamond_info().getDescription());
        }


        // Both adapters were built around the presenter, and notifyDataSetChanged makes them
        // rebind every visible row against the newly loaded data.
        if (menuAdapter != null) {
            menuAdapter.notifyDataSetChanged();
        }

        if (topMenuAdapter != null) {
            topMenuAdapter.notifyDataSetChanged();
        }

        // The background image is read from the presenter, not from the user. Without one, the
        // info panel falls back to a plain white background.
        if (presenter.getBackgroundInfo() != null && !TextUtils.isEmpty(presenter.getBackgroundInfo().getSelf_bg_url())) {
            imageLoader.displayImage(presenter.getBackgroundInfo().getSelf_bg_url(), backgroundView);
            backgroundView.setVisibility(View.VISIBLE);
        } else {
            infoLayout.setSolidColor(Color.WHITE);
            infoLayout.resetBackground();
        }

        // These sections are only made visible here, after the first data load has arrived.
        setVisibility(R.id.rl_top_menus, View.VISIBLE);
        setVisibility(R.id.rl_menus, View.VISIBLE);
        setVisibility(R.id.rl_info, View.VISIBLE);
    }

    // 37 shows the new-fans tip, 38 hides it
    private void postFansTipEvent(boolean hasTips) {
        if (hasTips) {
            EventBus.getDefault().post(37);
        } else {
            EventBus.getDefault().post(38);
        }
    }

    /**
     * With no threadMode set, EventBus uses its default posting mode, so this runs on the posting
     * thread. It receives every Integer posted on the default bus and ignores codes other than 37
     * and 38.
     */
    @Subscribe
    public void onEventMainThread(Integer code) {
        if (code == 38) {
            setVisibility(R.id.tv_fans_tip, View.INVISIBLE);
        } else if (code == 37) {
            setVisibility(R.id.tv_fans_tip, View.VISIBLE);
        }
    }

    /**
     * Lazily creates the presenter and image loader once, and later calls return the same
     * presenter.
     */
    @Override
    public BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new PersonalPresenter(this);
        }
        if (imageLoader == null) {
            imageLoader = new ImageLoader(R.mipmap.icon_circle_avatar_default);
        }
        return presenter;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unregistering here stops the bus from delivering events to a destroyed fragment.
        EventBus.getDefault().unregister(this);

    }

    @Override
    public void customBus(Object extra) {
        // Only CustomBus instances are forwarded. The host activity must be a BaseActivity, or the
        // cast throws ClassCastException, and nothing is sent while the fragment is detached.
        if (extra instanceof CustomBus) {
            CustomBus customBus = (CustomBus) extra;
            if (getActivity() != null) {
                ((BaseActivity) getActivity()).customBus(customBus);
            }
        }
    }
}
