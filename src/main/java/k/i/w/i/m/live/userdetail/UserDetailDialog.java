/*
 * Shows a bottom-sheet dialog with a live-room user's profile and, depending on who is looking,
 * follow, private chat, report, mute, kick and room-manager actions. The constructor picks a noble
 * or plain layout by noble level and wires the clickable views to one shared listener that
 * dispatches on view id. applyUserMode gives the target id and frame url to the presenter and
 * refreshes it, and the UserDetailView callbacks (bindUser, onFollowChanged, onForbiddenChanged,
 * close) then update the views. Manager actions go from an option menu to a confirm dialog whose
 * key decides which presenter call runs. The viewerIsManager, pkMode, interactable and
 * followAnchorMode flags are read inside bindUser and decide which controls it shows.
 */
package k.i.w.i.m.live.userdetail;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.braletia.shape.AnsenImageView;
import com.braletia.shape.AnsenTextView;
import com.app.controller.ServiceProvider;
import com.app.dialog.BaseDialog;
import com.app.dialog.CommonDialog;
import com.app.dialog.OptionDialog;
import com.app.menu.OptionItem;
import com.app.model.form.UserForm;
import com.app.model.protocol.LiveRoomP;
import com.app.model.protocol.bean.Forbidden;
import com.app.model.protocol.bean.Medals;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter;
import com.app.presenter.ImageLoader;
import com.app.util.BaseUtil;
import com.bravatro.kiwi.adapter.UserTagAdapter;
import com.bravatro.kiwi.dialog.MedalAdapter;
import com.bravatro.kiwi.util.NobleIconHelper;
import com.bravatro.kiwi.view.DrawTextView;
import com.bravatro.kiwi.view.UidTagView;

import java.util.ArrayList;
import java.util.List;

import k.i.w.i.m.live.R;
import k.i.w.i.m.user_tag_m.UserNameplateTagsView;

public class UserDetailDialog extends BaseDialog implements UserDetailView {

    private Context context;

    /**
     * Set by applyUserMode; when true, bindUser shows the manager controls, the report button
     * opens the option dialog instead of reporting, and the look-details click is ignored.
     */
    private boolean viewerIsManager = false;

    /**
     * True when the dialog is opened to follow the anchor: bindUser hides medals, big tags, guard
     * and auth views, and a follow change closes the dialog.
     */
    private boolean followAnchorMode;

    /**
     * Last user passed to bindUser; the medal click reads it, so it is only usable after a bind.
     */
    private User user;

    private ImageLoader imageLoader;

    private AnsenImageView avatarView;

    private TextView privateChatView;

    private AnsenImageView guardAvatarView;
    private ImageView authView;

    private ImageView guardAnonymousEye;

    private TextView nickNameView;

    private AnsenTextView ageView;

    private DrawTextView followView;

    private TextView lookDetailsView;

    private TextView managerView;

    private View managerLineView;

    private View followLineView;

    private ImageView mountView;//座驾

    private TextView forbiddenView;

    private View pkView;

    private View enterLiveView;

    private TextView forbiddenTipView;

    private LinearLayout forbiddenLayout;

    /**
     * Built on the first report click by a manager and reused afterwards.
     */
    private OptionDialog optionDialog;

    private List<OptionItem> optionItems;

    private UserDetailPresenter presenter;

    private FollowListener followListener;

    /**
     * Replaced by every show*Confirm call, so it holds only the latest confirm dialog.
     */
    private CommonDialog confirmDialog;

    //踢出
    private String kickOutKey = "kick_out";
    //禁言
    private String forbiddenKey = "forbidden";
    //设置场控
    private String managerKey = "living_manger";

    private RecyclerView bigTagsView;

    //勋章
    private RecyclerView medalView;
    private TextView medalTitleView;

    /**
     * Read in bindUser: in PK mode a non-manager viewer gets the enter-live and PK views.
     */
    private boolean pkMode = false;

    /**
     * When false, bindUser hides the bottom actions for managers and the manager entry for others.
     */
    private boolean interactable = true;

    /**
     * Takes noble level and frame url from the user so the matching layout is chosen; the user
     * must be non-null.
     */
    public UserDetailDialog(Context context, User user) {
        this(context, user.getNoble_level(), user.getNoble_frame_url());
    }

    public UserDetailDialog(Context context, int nobleLevel, String nobleFrameUrl) {
        super(context, R.style.bottom_dialog);
        // A level above zero picks the noble layout, e.g. level 3 gives the noble layout and level
        // 0 the plain one.
        setContentView(nobleLevel > 0 ? R.layout.dialog_live_user_detail_noble_kiwi : R.layout.dialog_live_user_detail_kiwi);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.BOTTOM;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        this.context = context;
        // getPresenter also creates a loader if this one is still null.
        imageLoader = new ImageLoader(-1);
        avatarView = findViewById(R.id.iv_avatar);
        privateChatView = findViewById(R.id.tv_private_chat);
        guardAvatarView = findViewById(R.id.iv_guard_avatar);
        guardAnonymousEye = findViewById(R.id.iv_guard_anonymous_eye);
        authView = findViewById(R.id.iv_auth);
        nickNameView = findViewById(R.id.tv_nick_name);
        ageView = findViewById(R.id.tv_age);
        followView = findViewById(R.id.tv_follow_state);
        lookDetailsView = findViewById(R.id.tv_look_details);
        managerView = findViewById(R.id.tv_manager);
        managerLineView = findViewById(R.id.v_material_line_manager);
        followLineView = findViewById(R.id.v_follow_line_material);
        mountView = findViewById(R.id.iv_user_mount);
        forbiddenView = findViewById(R.id.tv_forbidden);
        pkView = findViewById(R.id.view_live_pk);
        enterLiveView = findViewById(R.id.tv_enter_other_live);
        forbiddenTipView = findViewById(R.id.tv_forbidden_tip);
        forbiddenLayout = findViewById(R.id.ll_forbidden);
        bigTagsView = findViewById(R.id.rv_big_tags);
        medalView = findViewById(R.id.rv_medal);
        medalTitleView = findViewById(R.id.tv_medal_title);
        // Every clickable view shares clickListener, which branches on the view id.
        findViewById(R.id.tv_follow_state).setOnClickListener(clickListener);
        findViewById(R.id.tv_manager).setOnClickListener(clickListener);
        findViewById(R.id.tv_look_details).setOnClickListener(clickListener);
        findViewById(R.id.tv_report).setOnClickListener(clickListener);
        findViewById(R.id.atv_follow).setOnClickListener(clickListener);
        findViewById(R.id.tv_private_chat).setOnClickListener(clickListener);
        findViewById(R.id.view_medal_top_click).setOnClickListener(clickListener);
        forbiddenLayout.setOnClickListener(clickListener);
        enterLiveView.setOnClickListener(clickListener);
        lookDetailsView.setOnClickListener(clickListener);

        // Applies the background right away; bindUser applies it again from the loaded user.
        setNobleBg(nobleLevel, nobleFrameUrl);
    }

    //按贵族等级显示背景，没有则隐藏
    public void setNobleBg(int noble_level, String noble_frame_url) {
        // Returns early when the current layout has no noble background view.
        ImageView ivNobleBg = findViewById(R.id.iv_noble_bg);
        if (ivNobleBg == null) {
            return;
        }
        // Levels 1 to 7 each map to their own background, e.g. level 4 shows the fourth; level 0,
        // negatives and anything above 7 make the view invisible.
        if (noble_level > 0) {
            if (noble_level == 1) {
                ivNobleBg.setImageResource(R.mipmap.bg_user_category_one);
            } else if (noble_level == 2) {
                ivNobleBg.setImageResource(R.mipmap.bg_user_category_two);
            } else if (noble_level == 3) {
                ivNobleBg.setImageResource(R.mipmap.bg_user_category_three);
            } else if (noble_level == 4) {
                ivNobleBg.setImageResource(R.mipmap.bg_user_category_four);
            } else if (noble_level == 5) {
                ivNobleBg.setImageResource(R.mipmap.bg_user_category_five);
            } else if (noble_level == 6) {
                ivNobleBg.setImageResource(R.mipmap.bg_user_category_six);
            } else if (noble_level == 7) {
                ivNobleBg.setImageResource(R.mipmap.bg_user_category_seven);
            } else {
                ivNobleBg.setVisibility(View.INVISIBLE);
            }
        } else {
            ivNobleBg.setVisibility(View.INVISIBLE);
        }
    }

    public void applyUserModeDefault(int userId, String userFrameUrl, boolean viewerIsManager) {
        applyUserMode(userId, userFrameUrl, viewerIsManager, false);
    }

    /**
     * Needs the presenter to exist already (getPresenter creates it), since the first steps
     * dereference it.
     */
    public void applyUserMode(int userId, String userFrameUrl, boolean viewerIsManager, boolean followAnchor) {
        this.viewerIsManager = viewerIsManager;
        presenter.setUserId(userId);
        presenter.setFrameUrl(userFrameUrl);
        presenter.refresh();

        followAnchorMode = followAnchor;
        // The follow-anchor bar is hidden first and shown again only in the follow-anchor branch
        // below.
        findViewById(R.id.ll_bottom_follow_anchor_container).setVisibility(View.GONE);
        // Viewing one's own profile hides the bottom action bar, report button and divider.
        if (userId == presenter.getViewer().getId()) {// 看自己用户数据
            findViewById(R.id.ll_bottom_container).setVisibility(View.GONE);
            findViewById(R.id.tv_report).setVisibility(View.GONE);
            findViewById(R.id.v_line_bottom_top).setVisibility(View.GONE);
        } else {
            // Follow-anchor mode swaps the normal bottom bar for the follow-anchor bar and hides
            // report, divider, big tags and medals.
            if (followAnchor) {
                presenter.setUserId(userId);
                findViewById(R.id.ll_bottom_follow_anchor_container).setVisibility(View.VISIBLE);
                findViewById(R.id.ll_bottom_container).setVisibility(View.GONE);
                findViewById(R.id.tv_report).setVisibility(View.GONE);
                findViewById(R.id.v_line_bottom_top).setVisibility(View.GONE);
                findViewById(R.id.rv_big_tags).setVisibility(View.GONE);
                findViewById(R.id.arl_medal).setVisibility(View.GONE);
            } else {
                // Normal viewing of another user: follow button, bottom bar, report and divider
                // are shown.
                followView.setVisibility(View.VISIBLE);
                findViewById(R.id.ll_bottom_container).setVisibility(View.VISIBLE);
                findViewById(R.id.tv_report).setVisibility(View.VISIBLE);
                findViewById(R.id.v_line_bottom_top).setVisibility(View.VISIBLE);
            }
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.tv_look_details) {
                // Managers do not get the profile page from here, and nothing happens before a
                // user is loaded.
                if (viewerIsManager || presenter.getUser() == null) {
                    return;
                }
                // Opens the full profile with the "fromlive" source, then closes this dialog.
                UserForm userForm = new UserForm(presenter.getUser().getId(), "",
                        "fromlive");
                presenter.getNavigator().openUserDetail(userForm);
                dismiss();
            } else if (v.getId() == R.id.tv_follow_state) {
                // Both follow buttons run the same toggle; the result comes back through
                // onFollowChanged.
                presenter.toggleFollow();
            } else if (v.getId() == R.id.tv_manager) {
                showManagerMenu();
            } else if (v.getId() == R.id.atv_follow) {
                presenter.toggleFollow();
            } else if (v.getId() == R.id.tv_private_chat) {//跳转私信聊天页
                // Ignored until the presenter has a user, since the chat form needs its id and
                // avatar.
                if (presenter.getUser() == null) {
                    return;
                }
                UserForm userForm = new UserForm();
                userForm.setUserid(presenter.getUser().getId());
                userForm.setAvatar_url(presenter.getUser().getAvatar_url());
                ServiceProvider.getChatProvider().openPrivateChat(userForm);
            } else if (v.getId() == R.id.tv_report) {
                // Managers get the option dialog for this user; others go straight to reporting.
                if (presenter.getUser() != null) {
                    if (viewerIsManager) {
                        showOptionDialog(presenter.getUser().getId());
                    } else {
                        presenter.getNavigator().reportUser(presenter.getUser().getId());
                    }
                }
            } else if (v.getId() == R.id.ll_forbidden) {
                // Toggles the mute directly, without the confirm dialog that the manager menu path
                // shows.
                presenter.toggleForbidden();
            } else if (v.getId() == R.id.tv_enter_other_live) {
                if (presenter.getUser() == null) {
                    return;
                }
                // Wraps the user's room into a one-room list so the live-room screen can open it,
                // then closes this dialog.
                LiveRoomP p = new LiveRoomP();
                List rooms = new ArrayList<>();
                rooms.add(presenter.getUser().toRoom());
                p.setRooms(rooms);
                presenter.getNavigator().openLiveRoom(p);
                dismiss();
            } else if (v.getId() == R.id.view_medal_top_click) {
                // Reads the field set by bindUser, not the presenter's user.
                UserForm userForm = new UserForm();
                userForm.setUserid(user.getId());
                userForm.setSex(user.getSex());
                userForm.setNickName(user.getNickname());
                userForm.setAvatar_url(user.getAvatar_url());
                presenter.getNavigator().openMedalDetail(userForm);
            }
        }
    };

    private void showOptionDialog(int userId) {
        // The option list is built once and reused on later opens.
        if (optionItems == null) {
            optionItems = new ArrayList<>();
            optionItems.add(new OptionItem("", "7"));
            optionItems.add(new OptionItem("", "4"));
            optionItems.add(new OptionItem("", "1"));
            optionItems.add(new OptionItem("", "6"));
            optionItems.add(new OptionItem("", "2"));
            optionItems.add(new OptionItem("", "5"));
            optionItems.add(new OptionItem("", context.getResources().getColor(R.color.color_tab_text_unselect)));
        }
        // The dialog and its listener are created once, so the listener keeps the userId from the
        // call that created it.
        if (optionDialog == null) {
            optionDialog = new OptionDialog(context, optionItems);
            optionDialog.setListener(new OptionDialog.OptionListener() {
                @Override
                public void onOptionSelected(int position, OptionItem tag) {
                    // Options with an empty value only close the dialog; others are sent to the
                    // presenter for that user.
                    if (!TextUtils.isEmpty(tag.getValue())) {
                        presenter.applyOption("", userId, tag.getValue());
                    }
                    optionDialog.dismiss();
                }
            });
        }
        optionDialog.show();
    }

    /**
     * Hands every manager menu choice to onManagerMenuSelected.
     */
    private OptionDialog.OptionListener menuListener = (integer, option) -> onManagerMenuSelected(integer, option);

    /**
     * Routes the confirmed action by the dialog's key: mute toggle, manager toggle or kick; cancel
     * does nothing.
     */
    CommonDialog.CommonDialogListener confirmListener = new CommonDialog.CommonDialogListener() {
        @Override
        public void onConfirm(String key, String extra) {
            if (TextUtils.equals(key, forbiddenKey)) {
                presenter.toggleForbidden();
            } else if (TextUtils.equals(key, managerKey)) {//设置场控
                presenter.setManager();
            } else if (TextUtils.equals(key, kickOutKey)) {
                presenter.kickUser();
            }
        }

        @Override
        public void onCancel(String key) {

        }
    };

    /**
     * Builds a fresh menu from the user's current flags each time, so entries match the latest
     * loaded state.
     */
    private void showManagerMenu() {
        User user = presenter.getUser();
        if (user == null) {
            return;
        }
        List<OptionItem> items = new ArrayList<>();
        // The manager entry appears only for managers; mute and kick entries appear only when the
        // user's flags allow them, each with its server-provided count text.
        if (viewerIsManager) {
            String first = user.isIs_operator() ? "" : "";
            items.add(new OptionItem(first, managerKey, -1));
        }
        if (user.isCan_forbidden()) {
            String second = user.isForbidden() ? "" : "";
            String text = TextUtils.isEmpty(user.getPunish_free_num_text()) ? "" : user.getPunish_free_num_text();
            items.add(new OptionItem(second, forbiddenKey, -1, text));
        }
        if (user.isCan_kick()) {
            String third = "";
            String text = TextUtils.isEmpty(user.getKick_surplus_num_text()) ? "" : user.getKick_surplus_num_text();
            items.add(new OptionItem(third, kickOutKey, -1, text));
        }
        // Its value "cancle" matches no action key, so choosing it does nothing in
        // onManagerMenuSelected.
        items.add(new OptionItem(context.getString(R.string.cancel), "cancle", -1));
        OptionDialog menu = new OptionDialog(context, items);
        menu.setListener(menuListener);
        menu.show();
    }

    /**
     * Each action key opens its own confirm dialog; any other value is ignored.
     */
    private void onManagerMenuSelected(int integer, OptionItem option) {
        if (TextUtils.equals(option.getValue(), managerKey)) {
            showManagerConfirm();
        } else if (TextUtils.equals(option.getValue(), kickOutKey)) {
            showKickConfirm();
        } else if (TextUtils.equals(option.getValue(), forbiddenKey)) {//禁言
            showForbiddenConfirm();
        }
    }

    //弹出禁言弹框
    public void showForbiddenConfirm() {
        User user = presenter.getUser();
        if (user == null) {
            return;
        }
        String content;
        String title;
        // The wording follows the current mute state, and a non-empty forbidden tip from the user
        // replaces the built-in text in both cases.
        if (user.isForbidden()) {
            title = "" + user.getNickname() + "恢复发言吗？";//恢复发言
            if (TextUtils.isEmpty(user.getForbidden_tip())) {
                content = "恢复后，此用户可以继续在房间发言";
            } else {
                content = user.getForbidden_tip();
            }
        } else {
            title = "" + user.getNickname() + "";//禁言
            if (TextUtils.isEmpty(user.getForbidden_tip())) {
                content = "禁言后，此用户15分钟之内不可在此房间发言";
            } else {
                content = user.getForbidden_tip();
            }
        }
        // Uses forbiddenKey, so confirming runs toggleForbidden in confirmListener.
        confirmDialog = new CommonDialog(context, title, content, "", "", forbiddenKey,
                confirmListener);
        confirmDialog.show();
    }

    public void showManagerConfirm() {
        User user = presenter.getUser();
        if (user == null) {
            return;
        }

        String content;
        // The message depends on whether the user is already an operator.
        if (user.isIs_operator()) {
            content = "";//去除场控
        } else {
            content = "" + user.getNickname() + "设置为场控吗？";//设置场控
        }
        // Uses managerKey, so confirming runs setManager.
        confirmDialog = new CommonDialog(context, content, managerKey, confirmListener);
        confirmDialog.setContent(content);
        confirmDialog.setConfirmText("");
        confirmDialog.show();
    }

    public void showKickConfirm() {
        User user = presenter.getUser();
        if (user == null) {
            return;
        }

        String content;
        String title = "" + user.getNickname() + "";
        // A non-empty kick tip from the user replaces the built-in message.
        if (TextUtils.isEmpty(user.getKick_tip())) {
            content = "踢出后，此用户本场直播间不可进入";
        } else {
            content = user.getKick_tip();
        }
        // Uses kickOutKey, so confirming runs kickUser.
        confirmDialog = new CommonDialog(context, title, content, "", "", kickOutKey,
                confirmListener);
        confirmDialog.setContentColor(context.getResources().getColor(R.color.body_color));
        confirmDialog.show();
    }

    @Override
    public void onFollowChanged(boolean isFollowing) {
        // The outside listener is told first, even if the follow view is missing.
        if (followListener != null) {
            followListener.onFollowChanged(isFollowing);
        }
        if (followView != null) {
            followView.setSelected(isFollowing);
            // The selected state shows the follow result, and the button icon is removed when
            // following.
            if (isFollowing) followView.setCompoundDrawables(null, null, null, null);
            // In follow-anchor mode the dialog closes 200 ms after the new state is shown.
            if (followAnchorMode) {
                followView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                    }
                }, 200);
            }
        }
    }

    @Override
    public void close() {
        dismiss();
    }

    @Override
    public void bindUser(User user) {
        this.user = user;
        final UidTagView uidTagView = (UidTagView) findViewById(R.id.uid_tag_view);
        // The uid tag shows only a special number and cannot be copied here.
        uidTagView.setSuperNumberOnly(true);
        uidTagView.setCopyEnabled(false);
        uidTagView.bindUser(user);
        imageLoader.loadAvatar(user.getAvatar_url(), avatarView, BaseUtil.getDefaultAvatar(user.getSex()));
        // Html.fromHtml renders any markup in the nickname instead of showing it as raw text.
        nickNameView.setText(Html.fromHtml(user.getNickname()));
        ageView.setText(String.valueOf(user.getAge()));
        // Sex value 1 puts the age badge in its selected style.
        ageView.setSelected(user.getSex() == 1, true);

        setNobleBg(user.getNoble_level(), user.getNoble_frame_url());

        followView.setSelected(user.isFollowing());
        if (user.isFollowing()) {
            followView.setCompoundDrawables(null, null, null, null);
        }
        authView.setVisibility(user.isRealAuthPerson() ? View.VISIBLE : View.GONE);
        // The guard is hidden when there is no guard info, or when the user hides their guard and
        // the viewer is someone else.
        if (user.getGuard_info() == null || (user.isHiddenMyGuard() && user.getId() != presenter.getViewer().getId())) {
            guardAvatarView.setVisibility(View.GONE);
            guardAnonymousEye.setVisibility(View.GONE);
        } else {
            if (user.getGuard_info().getAvatar_url() != null) {
                guardAvatarView.setVisibility(View.VISIBLE);
                imageLoader.loadAvatar(user.getGuard_info().getAvatar_url(), guardAvatarView, BaseUtil.getDefaultAvatar(user.getSex()));
            } else {
                guardAvatarView.setVisibility(View.GONE);
            }

            // Anonymous status 1 shows the eye icon over the guard.
            if (user.getGuard_info().getAnonymous_status() == 1) {
                setViewVisibility(guardAnonymousEye, View.VISIBLE);
            } else {
                setViewVisibility(guardAnonymousEye, View.GONE);
            }
        }
        // Branches are tried in order: manager, PK mode, non-interactable, ordinary viewer or
        // anchor target, then the operator/emperor case.
        if (viewerIsManager) {
            followLineView.setVisibility(View.GONE);
            privateChatView.setVisibility(View.GONE);
            lookDetailsView.setVisibility(View.GONE);
            managerLineView.setVisibility(View.VISIBLE);
            managerView.setVisibility(View.VISIBLE);
            // In PK mode or when not interactable, managers lose the bottom bar but keep the
            // report button, which opens the option dialog.
            if (isPkMode() || !isInteractable()) {
                findViewById(R.id.ll_bottom_container).setVisibility(View.GONE);
                findViewById(R.id.v_line_bottom_top).setVisibility(View.GONE);
                findViewById(R.id.tv_report).setVisibility(View.VISIBLE);
            }
        } else if (isPkMode()) {
            followLineView.setVisibility(View.VISIBLE);
            privateChatView.setVisibility(View.VISIBLE);
            lookDetailsView.setVisibility(View.VISIBLE);
            enterLiveView.setVisibility(View.VISIBLE);
            pkView.setVisibility(View.VISIBLE);
        } else if (!isInteractable()) {
            followLineView.setVisibility(View.VISIBLE);
            privateChatView.setVisibility(View.VISIBLE);
            lookDetailsView.setVisibility(View.VISIBLE);
            managerLineView.setVisibility(View.GONE);
            managerView.setVisibility(View.GONE);
        } else if (!presenter.getViewer().isIs_operator() && !presenter.getViewer().isEmperor() || user.isAnchor()) {
            if (followAnchorMode) {
                guardAvatarView.setVisibility(View.GONE);
                authView.setVisibility(View.GONE);
            } else {
                // Only a viewer with the king flag gets the direct mute toggle and its
                // remaining-count tip.
                if (presenter.getViewer().isKing()) {
                    findViewById(R.id.view_forbidden).setVisibility(View.VISIBLE);
                    forbiddenLayout.setVisibility(View.VISIBLE);
                    forbiddenView.setSelected(user.isForbidden());
                    setForbiddenTip(user.getPunish_free_num_text());
                }
                privateChatView.setVisibility(View.VISIBLE);
                followLineView.setVisibility(View.VISIBLE);
                lookDetailsView.setVisibility(View.VISIBLE);
                managerLineView.setVisibility(View.GONE);
                managerView.setVisibility(View.GONE);
            }
        } else {
            followLineView.setVisibility(View.VISIBLE);
            privateChatView.setVisibility(View.VISIBLE);
            lookDetailsView.setVisibility(View.VISIBLE);
            managerLineView.setVisibility(View.VISIBLE);
            managerView.setVisibility(View.VISIBLE);
        }
        // The mount image is shown only when there is mount info with a non-empty image url.
        if (user.getMount_info() != null && !TextUtils.isEmpty(user.getMount_info().getImage_url())) {
            imageLoader.loadImage(user.getMount_info().getImage_url(), mountView);
            mountView.setVisibility(View.VISIBLE);
        }

        List<Medals> medals = user.getMedals();
        // Medals are shown only when the list is non-empty and the dialog is not in follow-anchor
        // mode.
        if (medals != null && medals.size() > 0
            && !followAnchorMode) {
            String medalNum = "" + user.getMedal_num() + "";
            medalTitleView.setText(NobleIconHelper.buildTitle("", medalNum, "", "", 14, 11, true, false));
            setVisibilityById(R.id.arl_medal, View.VISIBLE);
            MedalAdapter medalAdapter = new MedalAdapter(getContext(), medals);
            // A reversed horizontal layout stacked from the end places the medals from the right
            // edge.
            LinearLayoutManager medalLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, true);
            medalLayoutManager.setStackFromEnd(true);
            medalView.setLayoutManager(medalLayoutManager);
            medalView.setAdapter(medalAdapter);
        }

        //名牌
        final UserNameplateTagsView untv = findViewById(R.id.untv);
        untv.setTags(user.getNameplate_urls());

        //贵族标签
        if (user.getNoble_big_tags() != null && user.getNoble_big_tags().size() > 0
            && !followAnchorMode) {
            setVisibilityById(R.id.rv_big_tags, View.VISIBLE);
            UserTagAdapter transparentTagAdapter = new UserTagAdapter(user.getNoble_big_tags(), null);
            bigTagsView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
            bigTagsView.setAdapter(transparentTagAdapter);
        } else {
            setVisibilityById(R.id.rv_big_tags, View.GONE);
        }
    }

    private void setForbiddenTip(String tip) {
        // INVISIBLE rather than GONE keeps the tip's space, so the mute row does not shift when
        // the tip appears.
        if (TextUtils.isEmpty(tip)) {
            forbiddenTipView.setVisibility(View.INVISIBLE);
        } else {
            forbiddenTipView.setVisibility(View.VISIBLE);
            forbiddenTipView.setText(tip);
        }
    }

    @Override
    public void onForbiddenChanged(User user, Forbidden forbidden) {
        // The mute button follows the user's new state, and the tip comes from the forbidden
        // result, not the user.
        forbiddenView.setSelected(user.isForbidden());
        setForbiddenTip(forbidden.getPunish_free_num_text());
    }

    public interface FollowListener {
        void onFollowChanged(boolean isFollowing);
    }

    @Override
    public BasePresenter getPresenter() {
        // Presenter and loader are created lazily on first call and reused afterwards.
        if (presenter == null) {
            presenter = new UserDetailPresenter(this);
        }
        if (imageLoader == null) {
            imageLoader = new ImageLoader(-1);
        }
        return presenter;
    }

    public void setFollowListener(FollowListener followListener) {
        this.followListener = followListener;
    }

    public boolean isPkMode() {
        return pkMode;
    }

    /**
     * Must be set before bindUser runs to affect which controls it shows.
     */
    public void setPkMode(boolean pkMode) {
        this.pkMode = pkMode;
    }

    public boolean isInteractable() {
        return interactable;
    }

    /**
     * Like pkMode, only read during bindUser.
     */
    public void setInteractable(boolean interactable) {
        this.interactable = interactable;
    }
}
