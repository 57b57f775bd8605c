/*
 * Shows one guard list screen, either the users this account guards or the users guarding it,
 * depending on guardType, with a header for the top guard and a ranked list below it.
 * GuardPresenter holds the data and the selected user id. This fragment draws what the presenter
 * reports through the GuardView callbacks and sends refresh, click and menu actions back to it.
 * The host must call setGuardType before the fragment is created, and must call bindTabViews so
 * that switchTabs can restyle its tabs and title icons. Menu actions either call the presenter
 * directly or open the gift view, whose send callback refreshes the list.
 */
package app.guard.guards;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.braletia.shape.AnsenTextView;
import com.app.activity.BaseFragment;
import com.app.controller.ServiceProvider;
import com.app.dialog.CommonDialog;
import com.app.dialog.MenuDialog;
import com.app.menu.MenuItem;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.GuardInfo;
import com.app.model.protocol.bean.GuardRemove;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter;
import com.app.presenter.ImageLoader;
import com.app.svga.SVGAImageView;
import com.app.ui.OnNormalClickListener;
import com.app.util.BaseUtil;
import com.app.util.MLog;
import com.app.util.SpaceItemDecoration;
import com.app.util.Util;
import com.flyco.tablayout.SlidingTabLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.bravatro.giftview.GiftView;
import com.bravatro.kiwi.helper.MainThreadPoster;
import com.bravatro.kiwi.helper.NobleIconHelper;

import java.util.ArrayList;
import java.util.List;

import k.i.w.i.m.guard.R;

public class GuardFragmentKiwi extends BaseFragment implements GiftView.Callback, GuardView {

    private ImageView nobleIcon;
    private ProgressBar progressBar;
    private TextView ratioText;
    private TextView describeText;
    private TextView guardDaysText;
    private TextView nicknameText;//昵称
    private AnsenTextView ageText;
    private TextView emptyText;//"还没有守护的人"
    private SVGAImageView nameplateView;
    private ImageView topGuardView;//第一名大头像
    private ImageView guardBgView;//大头像的框
    private RecyclerView recyclerView;
    private TextView noGuardText;
    private ImageLoader avatarLoader;
    private GuardListAdapter guardAdapter;
    /**
     * Single-column grid, so each guard takes a full row.
     */
    protected GridLayoutManager layoutManager;
    private GuardPresenter guardPresenter;
    private ImageView backView;
    private ImageView questionIcon;
    private SlidingTabLayout normalTabs;
    private SlidingTabLayout emptyTabs;
    private GiftView giftView;
    /**
     * Null until setGuardType runs. Any value other than GuardInfo.MY_GUARD or GuardInfo.GUARD_ME
     * skips every type-specific branch below.
     */
    private String guardType;

    /**
     * Action keys attached to the menu items in showUserMenu and matched against the clicked
     * item's action to choose the presenter call.
     */
    private static String TAIL_INFO = "tail_info";
    private static String RELEASE_ANONYMOUS_GUARD = "release_anonymous_guard";
    private static String RELEASE_GUARD = "release_guard";
    private static String UP_INTIMACY = "up_intimacy";
    private static String ANONYMOUS_GUARD = "anonymous_guard";
    private static String DELETE_GUARD = "delete_guard";

    @Override
    protected void onBeforeCreate(Bundle savedInstanceState) {
        super.onBeforeCreate(savedInstanceState);
        MLog.d("devtag", "guardType onBeforeCreate " + guardType);
        // The presenter receives the type here, so setGuardType must be called on the fragment
        // before this step.
        guardPresenter.setGuardType(guardType);
        setShowAd(false);
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_guard_kiwi);
        super.onCreateContent(savedInstanceState);
        nameplateView = (SVGAImageView) findViewById(R.id.svga_nameplate_tag);
        topGuardView = (ImageView) findViewById(R.id.iv_guard_no1);
        guardBgView = (ImageView) findViewById(R.id.iv_guard_bg);
        nicknameText = (TextView) findViewById(R.id.tv_nickname);
        ageText = (AnsenTextView) findViewById(R.id.tv_age);
        nobleIcon = (ImageView) findViewById(R.id.iv_noble);
        noGuardText = (TextView) findViewById(R.id.tv_no_guard);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar_guard);
        ratioText = (TextView) findViewById(R.id.tv_ratio);
        describeText = (TextView) findViewById(R.id.tv_describe);
        guardDaysText = (TextView) findViewById(R.id.tv_guard_days);
        emptyText = (TextView) findViewById(R.id.tv_empty);
        giftView = (GiftView) findViewById(R.id.giftview);
        giftView.init(getActivity(), -1, null, false);
        // Stored in an inherited field. The load-more gesture is turned off, which leaves
        // pull-to-refresh to trigger onRefresh.
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        smartRefreshLayout.setEnableLoadMore(false);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        // With no item animator, the full notifyDataSetChanged in onGuardListLoaded rebinds rows
        // without change animations.
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(layoutManager = new GridLayoutManager(getActivity(), 1));
        recyclerView.addItemDecoration(new SpaceItemDecoration(Util.dip2px(1.0F), 0, 0));
        // The adapter reads its rows from the presenter, so the fragment and the adapter share one
        // list.
        recyclerView.setAdapter(guardAdapter = new GuardListAdapter(guardPresenter));
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        // Only the top guard avatar gets a click listener here; list rows send their clicks
        // through the adapter to the presenter.
        topGuardView.setOnClickListener(clickListener);
        if (giftView != null) {
            // Lets the fragment receive onGiftSent after a gift is sent.
            giftView.setCallback(this);
        }
    }

    private OnNormalClickListener clickListener = new OnNormalClickListener() {
        @Override
        public void onNormalClick(View view) {
            if (view.getId() == R.id.iv_guard_no1) {
                // Does nothing while the presenter has no top guard.
                GuardInfo guardInfo = guardPresenter.getTopGuard();
                if (guardInfo == null) {
                    return;
                }
                // A JSON round trip copies the GuardInfo fields whose names match User into a new
                // User, which is the type showUserMenu takes.
                String jsonString = JSON.toJSONString(guardInfo);
                User user = JSON.parseObject(jsonString, User.class);
                showUserMenu(user);
            }
        }
    };

    @Override
    public void onFirstLoad() {
        super.onFirstLoad();
        showProgress();
        guardPresenter.refresh();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshlayout) {
        guardPresenter.loadMore();
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        guardPresenter.refresh();
    }

    @Override
    public void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        // Skipped until the presenter has loaded once, so the first load is left to onFirstLoad.
        if (guardPresenter != null && guardPresenter.hasLoaded()) {
            if (isVisible) {
                //切换到当前页时回到第一个
                if (recyclerView != null && guardAdapter != null && guardPresenter.getGuardUsers().size() > 0) {
                    recyclerView.scrollToPosition(0);
                }
                //请求数据
                guardPresenter.refresh();
            }
        }
    }

    @Override
    public BasePresenter getPresenter() {
        // The presenter is created once and then reused, but the avatar loader is replaced on
        // every call.
        if (guardPresenter == null) {
            guardPresenter = new GuardPresenter(this);
        }
        avatarLoader = new ImageLoader(-1);
        return guardPresenter;
    }

    @Override
    public void onGuardListLoaded(boolean isEmpty) {
        // Tells the refresh layout whether the last page has been reached.
        requestDataFinish(guardPresenter.getGuardListResult().isLastPaged());
        if (guardAdapter != null) {
            guardAdapter.notifyDataSetChanged();
        }

        GuardInfo info = guardPresenter.getTopGuard();
        // The screen counts as empty only when there is no top guard and no list entries. For
        // example, a list with three users but no top guard still shows the header, in its
        // placeholder form.
        switchTabs(info == null && isEmpty);
        if (info == null && isEmpty) {
            setVisibility(R.id.tv_empty, true);
            setVisibility(R.id.fragment_guard_header, false);
            Drawable drawable = null;
            // Only the two known guard types get an empty message and image; any other type leaves
            // the text and drawable unchanged.
            if (TextUtils.equals(guardType, GuardInfo.MY_GUARD)) {
                emptyText.setText("还没有守护的人");
                drawable = getResources().getDrawable(R.mipmap.icon_i_guard_avatar_bg_kiwi);
            } else if (TextUtils.equals(guardType, GuardInfo.GUARD_ME)) {
                emptyText.setText("暂时没有人守护");
                drawable = getResources().getDrawable(R.mipmap.icon_guard_me_empty_bg_kiwi);
            }
            if (drawable != null) {
                // setCompoundDrawables draws nothing without bounds, so the bounds are first set
                // to the drawable's minimum size.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                emptyText.setCompoundDrawables(null, drawable,
                        null, null);
            }
        } else {
            setVisibility(R.id.tv_empty, false);
            setVisibility(R.id.fragment_guard_header,true);
            bindGuardInfo(info);
        }
    }

    private void bindGuardInfo(GuardInfo info) {
        // Placeholder header, reached when the list has entries but the presenter has no top
        // guard.
        if (info == null) {
            topGuardView.setVisibility(View.INVISIBLE);
            setVisibility(R.id.ll_other_guard, View.VISIBLE);
            setVisibility(R.id.ll_i_guard, View.GONE);
            setVisibility(R.id.ll_progress, View.GONE);
            setVisibility(R.id.ll_describe, View.GONE);
            setVisibility(R.id.ll_nickname, View.GONE);
            setVisibility(R.id.tv_no_guard, View.VISIBLE);
            if (TextUtils.equals(guardType, GuardInfo.MY_GUARD)) {
                noGuardText.setText("还没有守护的人");
                guardBgView.setImageResource(R.mipmap.icon_i_guard_avatar_bg_kiwi);
            } else if (TextUtils.equals(guardType, GuardInfo.GUARD_ME)) {
                noGuardText.setText("暂时没有人守护");
                guardBgView.setImageResource(R.mipmap.icon_guard_me_empty_bg_kiwi);
            }
            return;
        }
        topGuardView.setVisibility(View.VISIBLE);
        if (TextUtils.equals(guardType, GuardInfo.MY_GUARD)) {
            setVisibility(R.id.ll_other_guard, View.GONE);
            setVisibility(R.id.ll_i_guard, View.VISIBLE);
        } else if (TextUtils.equals(guardType, GuardInfo.GUARD_ME)) {
            // When the top guard is the current user, the guard-me screen uses the same layout as
            // the my-guard screen.
            if (info.getId() == guardPresenter.getCurrentUser().getId()) {
                setVisibility(R.id.ll_other_guard, View.GONE);
                setVisibility(R.id.ll_i_guard, View.VISIBLE);
            } else {
                setVisibility(R.id.ll_other_guard, View.VISIBLE);
                setVisibility(R.id.ll_i_guard, View.GONE);
            }
        }
        setVisibility(R.id.ll_progress, View.VISIBLE);
        setVisibility(R.id.ll_nickname, View.VISIBLE);
        setVisibility(R.id.ll_describe, View.VISIBLE);
        setVisibility(R.id.tv_no_guard, View.GONE);
        // Each type picks its own avatar frame and badge: the anonymous mark when anonymous_status
        // is 1, or the tag image when a tag URL is present.
        if (TextUtils.equals(guardType, GuardInfo.MY_GUARD)) {
            guardBgView.setImageResource(R.mipmap.icon_i_guard_avatar_bg_kiwi);
            setVisibility(R.id.iv_guard_anonymous,
                    info.getAnonymous_status() == 1 ? View.VISIBLE : View.INVISIBLE);
        } else if (TextUtils.equals(guardType, GuardInfo.GUARD_ME)) {
            guardBgView.setImageResource(R.mipmap.icon_guard_me_avatar_bg_kiwi);
            setVisibility(R.id.iv_guard_tag, !TextUtils.isEmpty(info.getTag_url()) ?
                    View.VISIBLE : View.INVISIBLE);
        }
        avatarLoader.loadImage(info.getAvatar_url(), topGuardView,
                BaseUtil.getDefaultAvatar(info.getSex()));
        nicknameText.setText(info.getNickname());
        ageText.setText(info.getAge() + "");
        ageText.setSelected(info.getSex() == 1, true);
        NobleIconHelper.loadNameplate(nameplateView, info.getNameplate_url());

        // The noble badge needs both the noble flag and a static icon URL, and the SVGA URL is
        // used instead when one exists.
        if (info.isNoble() && !TextUtils.isEmpty(info.getNoble_icon_url())) {
            nobleIcon.setVisibility(View.VISIBLE);
            avatarLoader.loadImage(TextUtils.isEmpty(info.getNoble_icon_svga_url()) ? info.getNoble_icon_url()
                    : info.getNoble_icon_svga_url(), nobleIcon);
        } else {
            nobleIcon.setVisibility(View.GONE);
        }

        // Percentage by integer division. For example, molecule 30 and denominator 120 give 3000 /
        // 120 = 25. A zero or negative denominator shows 0 rather than dividing.
        if (info.getDenominator() > 0) {
            progressBar.setProgress(info.getMolecule() * 100 / info.getDenominator());
        } else {
            progressBar.setProgress(0);
        }
        ratioText.setText(getResString(R.string.guard_ratio, info.getMolecule() + "", info.getDenominator() + ""));
        describeText.setText(info.getDescribe());
        guardDaysText.setText(getResString(R.string.guard_days, info.getGuard_days() + ""));

        // The guard days and describe values also fill the second set of header fields below.
        setText(R.id.tv_guard_day_bottom,info.getGuard_days() + "");
        setText(R.id.tv_intimacy, info.getIntimacy_text());
        setText(R.id.tv_guard_level, info.getDescribe());
        setText(R.id.tv_upgrade_intimacy, info.getUpgrade_score_text());
    }

    public void switchTabs(boolean switchToEmptyTabs) {
        // Does nothing until bindTabViews has supplied these views. Only backView and normalTabs
        // are checked, so bindTabViews must pass all four views.
        if (backView == null || normalTabs == null) {
            return;
        }
        // The empty state uses the dark back arrow, the empty-style question icon and the second
        // tab strip.
        if (switchToEmptyTabs) {
            backView.setImageResource(R.mipmap.icon_back_black);
            questionIcon.setImageResource(R.mipmap.icon_guard_question_empty_kiwi);
            emptyTabs.setVisibility(View.VISIBLE);
            normalTabs.setVisibility(View.GONE);
        } else {
            backView.setImageResource(R.mipmap.icon_title_back);
            questionIcon.setImageResource(R.mipmap.icon_guard_question_kiwi);
            emptyTabs.setVisibility(View.GONE);
            normalTabs.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Confirm handler for the removal error dialog opened by showRemoveError.
     */
    CommonDialog.CommonDialogListener deleteGuardListener = new CommonDialog.CommonDialogListener() {
        @Override
        public void onCancel(String text) {

        }

        @Override
        public void onConfirm(String text, String relationData) {
            // Needs a user selected through showUserMenu. It calls removeGuard again with the
            // dialog text and 1, where the menu actions pass a type string and 0.
            if (guardPresenter.getSelectedUserId() > 0) {
                guardPresenter.removeGuard(guardPresenter.getSelectedUserId(), text, 1);
            }
        }
    };

    @Override
    public void showUserMenu(final User user) {
        // Stored so that loadGiftView, onGiftSent and the removal dialog act on this user after
        // the menu closes.
        guardPresenter.setSelectedUserId(user.getId());
        List<MenuItem> list = new ArrayList<>();
        // The list starts with a blank-label item and ends with the cancel item.
        list.add(new MenuItem(""));
        list.add(new MenuItem("提升亲密度", UP_INTIMACY, getResources().getColor(R.color.black_color)));
        if (TextUtils.equals(guardType, GuardInfo.MY_GUARD)) {
            list.add(new MenuItem("解除守护", RELEASE_GUARD,
                    getResources().getColor(R.color.black_color)));
        } else if (TextUtils.equals(guardType, GuardInfo.GUARD_ME)) {
            list.add(new MenuItem("剔除守护", DELETE_GUARD,
                    getResources().getColor(R.color.black_color)));
        }
        list.add(new MenuItem("查看资料", TAIL_INFO,
                getResources().getColor(R.color.black_color)));
        // The anonymous toggle appears only on the my-guard screen, for a user whose guard status
        // is GUARDING_KNIGHT, and its label follows the current anonymous_status.
        if (TextUtils.equals(guardType, GuardInfo.MY_GUARD) &&
                user.getGuard_status() == GuardInfo.GUARDING_KNIGHT) {
            if (user.getAnonymous_status() == 1) {
                list.add(new MenuItem("解除匿名守护", RELEASE_ANONYMOUS_GUARD,
                        getResources().getColor(R.color.black_color)));
            } else {
                list.add(new MenuItem("匿名守护", ANONYMOUS_GUARD,
                        getResources().getColor(R.color.black_color)));
            }
        }
        list.add(new MenuItem(getResString(R.string.cancel)));
        MenuDialog menu = new MenuDialog(getContext(), list, 0, user);
        menu.setOnItemClickListener(new MenuDialog.OnItemClickListener() {
            @Override
            public void itemClick(int position, MenuItem user1) {
                // Raising intimacy opens the gift view for the selected user instead of calling
                // the presenter.
                if (TextUtils.equals(user1.getAction(), UP_INTIMACY)) {
                    loadGiftView();
                } else if (TextUtils.equals(user1.getAction(), RELEASE_GUARD)) {
                    // Both removal actions pass 0 and a type string. A failure that reaches
                    // showRemoveError can then be confirmed through deleteGuardListener.
                    guardPresenter.removeGuard(user.getId(), "my_guard", 0);
                } else if (TextUtils.equals(user1.getAction(), ANONYMOUS_GUARD)) {
                    guardPresenter.setAnonymousGuard(user.getId(), 1);
                } else if (TextUtils.equals(user1.getAction(), RELEASE_ANONYMOUS_GUARD)) {
                    guardPresenter.setAnonymousGuard(user.getId(), 0);
                } else if (TextUtils.equals(user1.getAction(), TAIL_INFO)) {
                    guardPresenter.getAppController().showUserDetail(user.getId());
                } else if (TextUtils.equals(user1.getAction(), DELETE_GUARD)) {
                    guardPresenter.removeGuard(user.getId(), "guard_me", 0);
                }
            }
        });
        menu.show();
    }

    @Override
    public void showRemoveError(GuardRemove guardRemove, String message) {
        // Nothing is shown when the presenter reports no removal details.
        if (guardRemove != null) {
            new CommonDialog(getContext(), guardRemove.getError_reason(), message, deleteGuardListener).show();
        }
    }

    public void setGuardType(String type) {
        this.guardType = type;
    }

    public void bindTabViews(SlidingTabLayout normalTabs, SlidingTabLayout emptyTabs,
                             ImageView backView, ImageView questionIcon) {
        this.normalTabs = normalTabs;
        this.emptyTabs = emptyTabs;
        this.backView = backView;
        this.questionIcon = questionIcon;
    }

    public void loadGiftView() {
        // Requires a user selected by showUserMenu; an id of zero or below is ignored.
        if (giftView != null && guardPresenter.getSelectedUserId() > 0) {
            giftView.setUserId(guardPresenter.getSelectedUserId());
            giftView.setFr("guard");
            giftView.loadData();
            giftView.show();
        }
    }

    @Override
    public void onGiftSent(Gift gift) {
        if (giftView != null) {
            giftView.setVisibility(View.GONE);
        }
        // Refreshes the list and then posts the sent gift together with the selected user id.
        guardPresenter.refresh();
        MainThreadPoster.post(gift, null, null, guardPresenter.getSelectedUserId());
    }

    @Override
    public void onDestroy() {
        // The gift view and the chat provider are released before the base fragment's own teardown
        // runs.
        if (giftView != null) {
            giftView.destroy();
        }
        ServiceProvider.getChatProvider().release();
        super.onDestroy();
    }
}
