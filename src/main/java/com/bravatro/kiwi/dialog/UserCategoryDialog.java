/*
 * Builds a bottom-sheet card for one user, showing avatar, nickname, age, real-name badge, a noble
 * background, medals, nameplates, big tags and uid, above a one-row grid of action categories. A
 * "manage" button opens a popup list of more categories. Both lists use the inner CategoryAdapter,
 * which reads the shared isPopupMode flag at bind time to pick its styling. Tapping any item
 * dismisses the dialog, which also closes the popup, and then reports the position, item and user
 * to the listener. Tapping the medal area sends a UserForm built from the user to the listener's
 * optional callback, so setListener must be called before taps matter.
 */
package com.bravatro.kiwi.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.braletia.shape.AnsenTextView;
import com.app.category.CategoryItem;
import com.app.controller.ServiceProvider;
import com.app.dialog.BaseDialog;
import com.app.model.BaseRuntimeData;
import com.app.model.form.UserForm;
import com.app.model.protocol.bean.Medals;
import com.app.model.protocol.bean.User;
import com.app.presenter.ImageLoader;
import com.app.ui.OnNormalClickListener;
import com.app.util.DisplayHelper;
import com.app.util.DividerItemDecoration;
import com.bravatro.kiwi.util.NobleIconHelper;
import com.bravatro.kiwi.R;
import com.bravatro.kiwi.adapter.UserTagAdapter;
import com.bravatro.kiwi.view.UidTagView;

import java.util.List;

import k.i.w.i.m.user_tag_m.UserNameplateTagsView;

public class UserCategoryDialog extends BaseDialog {
    /*
    1. two mode:normal or popup
    2. when popup window, text details change
     */
    private UserCategoryListener listener;
    /**
     * Kept for inflating the popup and building adapters after the constructor has returned.
     */
    private Context context;
    private User user;
    private RecyclerView bigTagsRecycler;
    private RecyclerView medalRecycler;
    private TextView medalTitleView;
    private RecyclerView recyclerView;
    private CategoryAdapter adapter;
    private List<CategoryItem> categories;
    private List<CategoryItem> popupItems;
    /**
     * Colour resource for the dividers between grid cells in the main list.
     */
    private int defaultDividerColor = R.color.dialog_select_category_item_split_d8d8d8;
    private TextView nicknameView;
    private AnsenTextView ageView;
    private TextView lookDetailsView;
    private TextView manageView;
    private ImageLoader avatarPresenter;
    private PopupWindow popupWindow;
    private CategoryAdapter popupAdapter;
    private RecyclerView popupRecycler;
    /**
     * Colour resource for the dividers between rows in the popup list.
     */
    private int popupDividerColor = R.color.dialog_select_category_item_split_pop;
    /**
     * Set by showPopup before the popup adapter binds, so popup rows get white, smaller text. Both
     * adapters read it in bindCategoryItem.
     */
    private boolean isPopupMode = false;

    /**
     * Preconditions: user and categoryItems must be non-null, and categoryItems must be non-empty
     * because its size becomes the grid's span count, which GridLayoutManager rejects below 1.
     * popupItems may be null or empty, in which case the manage popup is disabled.
     */
    public UserCategoryDialog(Context context, List<CategoryItem> categoryItems, List<CategoryItem> popupItems, User user) {
        super(context, R.style.bottom_dialog);
        // Noble users (level above 0) get a separate layout; that layout must hold iv_noble_bg,
        // which the next block looks up.
        boolean isNoble = user.getNoble_level() > 0;
        setContentView(isNoble ? R.layout.dialog_voice_room_user_category_noble :
                R.layout.dialog_voice_room_user_category);
        avatarPresenter = new ImageLoader(-1);
        this.context = context;
        this.user = user;
        this.categories = categoryItems;
        this.popupItems = popupItems;
        ImageView avatarView = findViewById(R.id.iv_avatar);
        avatarPresenter.displayImageWithDefault(user.getAvatar_url(), avatarView, R.mipmap.icon_default_avatar);

        // Levels 1 to 7 each map to their own background; any higher level keeps whatever image
        // the noble layout sets.
        if (user.getNoble_level() > 0) {
            ImageView bgView = findViewById(R.id.iv_noble_bg);
            if (user.getNoble_level() == 1) {
                bgView.setImageResource(R.mipmap.bg_user_category_one);
            } else if (user.getNoble_level() == 2) {
                bgView.setImageResource(R.mipmap.bg_user_category_two);
            } else if (user.getNoble_level() == 3) {
                bgView.setImageResource(R.mipmap.bg_user_category_three);
            } else if (user.getNoble_level() == 4) {
                bgView.setImageResource(R.mipmap.bg_user_category_four);
            } else if (user.getNoble_level() == 5) {
                bgView.setImageResource(R.mipmap.bg_user_category_five);
            } else if (user.getNoble_level() == 6) {
                bgView.setImageResource(R.mipmap.bg_user_category_six);
            } else if (user.getNoble_level() == 7) {
                bgView.setImageResource(R.mipmap.bg_user_category_seven);
            }
        }
        ImageView confirmView = findViewById(R.id.iv_auth);
        if (user.isRealAuthPerson()) {
            confirmView.setVisibility(View.VISIBLE);
        } else {
            confirmView.setVisibility(View.GONE);
        }

        nicknameView = findViewById(R.id.tv_nickname);
        // The nickname is parsed as HTML, so markup inside it renders as styling rather than
        // literal text.
        nicknameView.setText(Html.fromHtml(user.getNickname()));
        ageView = findViewById(R.id.tv_age);
        lookDetailsView = findViewById(R.id.tv_look_details);
        manageView = findViewById(R.id.tv_manage);
        ageView.setText(user.getAge());
        ageView.setSelected(user.isMan(), true);
        manageView.setOnClickListener(clickListener);
        lookDetailsView.setOnClickListener(clickListener);
        // Manage is only forced visible when there are popup actions; otherwise the layout's own
        // visibility applies.
        if (popupItems != null && !popupItems.isEmpty()) {
            manageView.setVisibility(View.VISIBLE);
        }
        // Runs after the visibility step above, so on the viewer's own card both actions stay
        // hidden even when popup items exist.
        if (TextUtils.equals(BaseRuntimeData.getInstance().getUserId(), String.valueOf(user.getId()))) {
            manageView.setVisibility(View.GONE);
            lookDetailsView.setVisibility(View.GONE);
        }

        // Pins the dialog to the bottom edge at full screen width, with height following its
        // content.
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
        setCancelable(true);
        setCanceledOnTouchOutside(true);

        bigTagsRecycler = findViewById(R.id.rv_big_tags);
        medalRecycler = findViewById(R.id.rv_medal);
        medalTitleView = findViewById(R.id.tv_medal_title);
        recyclerView = findViewById(R.id.recyclerview);
        // No item animator, so rebinding cells changes them in place with no animation.
        recyclerView.setItemAnimator(null);
        recyclerView.setHasFixedSize(true);
        // One column per category puts every action on a single row, for example 4 items give 4
        // equal columns.
        recyclerView.setLayoutManager(new GridLayoutManager(context, categoryItems.size()));
        adapter = new CategoryAdapter(context, categoryItems);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), 0,
                defaultDividerColor));

        List<Medals> medals = user.getMedals();
        // The medal section is only made visible when the user has at least one medal; otherwise
        // arl_medal keeps its layout visibility.
        if (medals != null && medals.size() > 0) {
            medalTitleView.setText(NobleIconHelper.buildSpannable("", "" + user.getMedal_num() + "",
                    "", "", 14, 11, true, false));
            setViewVisibility(R.id.arl_medal, View.VISIBLE);
            MedalAdapter medalAdapter = new MedalAdapter(getContext(), medals);
            // Horizontal list with reverseLayout true and stackFromEnd true, which sets the order
            // and anchoring of the medal icons.
            LinearLayoutManager manager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, true);
            manager.setStackFromEnd(true);
            medalRecycler.setLayoutManager(manager);
            medalRecycler.setAdapter(medalAdapter);
        }

        // Attached even when the medal section stayed hidden; a tap then still builds and sends
        // the UserForm.
        findViewById(R.id.view_medal_top_click).setOnClickListener(clickListener);

        // 加载昵称牌
        UserNameplateTagsView userNameplateTagsView = findViewById(R.id.untv);
        userNameplateTagsView.setTags(user.getNameplate_urls());

        // The big-tags row is shown only for a non-empty tag list and hidden explicitly otherwise.
        if (user.getNoble_big_tags() != null && user.getNoble_big_tags().size() > 0) {
            setViewVisibility(R.id.rv_big_tags, View.VISIBLE);
            UserTagAdapter userTagAdapter = new UserTagAdapter(user.getNoble_big_tags(), null);
            bigTagsRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            bigTagsRecycler.setAdapter(userTagAdapter);
        } else {
            setViewVisibility(R.id.rv_big_tags, View.GONE);
        }

        // 加载uid
        UidTagView uidTagView = findViewById(R.id.uid_tag_view);
        uidTagView.setLightStyle(false);
        uidTagView.setShowTag(true);
        uidTagView.setUser(user);
    }

    /**
     * Routes taps by view id: details opens the user's profile, manage opens the popup anchored at
     * the tapped view, and the medal area forwards the user's form.
     */
    private OnNormalClickListener clickListener = new OnNormalClickListener() {
        @Override
        public void onNormalClick(View v) {
            if (v.getId() == R.id.tv_look_details) {
                ServiceProvider.getInstance().getUserProvider().openUserDetail("" + user.getId());
            } else if (v.getId() == R.id.tv_manage) {
                showPopup(v);
            } else if (v.getId() == R.id.view_medal_top_click) {
                notifyUserForm();
            }
        }
    };

    /**
     * Does nothing when there are no popup items. The PopupWindow is built once and reused; later
     * calls only swap in the current popupItems and rebind, because setItems does not notify on
     * its own.
     */
    public void showPopup(View view) {
        if (popupItems == null || popupItems.isEmpty()) {
            return;
        }
        isPopupMode = true;
        if (popupWindow == null) {
            View contentView = LayoutInflater.from(context).inflate(R.layout.popup_dynamic_item, null);
            popupRecycler = contentView.findViewById(R.id.recyclerview);
            popupRecycler.setItemAnimator(null);
            popupRecycler.setHasFixedSize(true);
            popupRecycler.setLayoutManager(new LinearLayoutManager(context));
            popupRecycler.setAdapter(popupAdapter = new CategoryAdapter(context, popupItems));
            popupRecycler.addItemDecoration(new DividerItemDecoration(getContext(), 1,
                    popupDividerColor, 0.5f));
            // The popup is 80dp wide, wraps its height, and is focusable so it takes touches while
            // open.
            popupWindow = new PopupWindow(contentView, DisplayHelper.dp2px(80),
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
            // A transparent background drawable is set so the popup can be dismissed by touches
            // outside it, together with setOutsideTouchable.
            popupWindow.setBackgroundDrawable(new ColorDrawable(0));
            popupWindow.setOutsideTouchable(true);
        } else {
            popupAdapter.setItems(popupItems);
            popupAdapter.notifyDataSetChanged();
        }
        int[] locations = new int[2];
        view.getLocationOnScreen(locations);
        // Shifts the popup left by 40dp, half its 80dp width, below the anchor view.
        popupWindow.showAsDropDown(view, -DisplayHelper.dp2px(40), 0, Gravity.NO_GRAVITY);
    }

    public void setListener(UserCategoryListener listener) {
        this.listener = listener;
    }

    /**
     * Copies id, sex, nickname and avatar into a new form. Without a listener the form is built
     * and dropped.
     */
    private void notifyUserForm() {
        UserForm userForm = new UserForm();
        userForm.setUserid(user.getId());
        userForm.setSex(user.getSex());
        userForm.setNickName(user.getNickname());
        userForm.setAvatar_url(user.getAvatar_url());
        if (listener != null) {
            listener.onUserFormRequested(userForm);
        }
    }

    /**
     * Closes and forgets the popup before the dialog goes away. Item taps inside the popup call
     * this dismiss, so both windows close together, and the next showPopup builds a fresh popup.
     */
    @Override
    public synchronized void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
        super.dismiss();
    }

    /**
     * onCategoryClick must be implemented; onUserFormRequested defaults to doing nothing, so
     * listeners only override it if they handle medal taps.
     */
    public interface UserCategoryListener {
        void onCategoryClick(int position, CategoryItem item, User user);

        default void onUserFormRequested(UserForm userForm) {
        }
    }

    /**
     * Inner, non-static class, so it can read isPopupMode, listener and user and call the dialog's
     * dismiss.
     */
    public class CategoryAdapter extends RecyclerView.Adapter {
        private Context context;
        private List<CategoryItem> items;

        public CategoryAdapter(Context context, List<CategoryItem> items) {
            this.context = context;
            this.items = items;
        }

        /**
         * Only replaces the list; the caller must call notifyDataSetChanged, as showPopup does.
         */
        public void setItems(List<CategoryItem> items) {
            this.items = items;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return createCategoryViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            bindCategoryItem((CategoryViewHolder) holder, position);
        }

        public CategoryViewHolder createCategoryViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.item_select_category, parent, false);
            return new CategoryViewHolder(itemView);
        }

        /**
         * Text colour is set in layers, and the last one wins: first the mode colour, then pink
         * for the send-gift entry, then the item's own colour resource if it has one. A value of
         * -1 for icon or colour resource means the item has none.
         */
        public void bindCategoryItem(CategoryViewHolder holder, int position) {
            CategoryItem item = items.get(position);
            holder.nameView.setText(item.getName());
            if (TextUtils.isEmpty(item.getTip())) {
                holder.tipView.setVisibility(View.GONE);
            } else {
                holder.tipView.setText(item.getTip());
                holder.tipView.setVisibility(View.VISIBLE);
            }
            // Popup rows get white 12sp names with translucent 9sp tips. Grid rows get 13sp names
            // and 12sp tips, and the tip colour comes from the layout.
            if (isPopupMode) {
                holder.nameView.setTextColor(context.getResources().getColor(R.color.white_normal));
                holder.tipView.setTextColor(Color.parseColor("#99FFFFFF"));
                holder.nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);
                holder.tipView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9f);
            } else {
                holder.nameView.setTextColor(context.getResources().getColor(R.color.other_color));
                holder.nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f);
                holder.tipView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);
            }
            // Matched by comparing the displayed name with the localized send_gift string, so the
            // override follows the current language.
            if (item.getName().equals(context.getString(R.string.send_gift))) {
                holder.nameView.setTextColor(Color.parseColor("#FF5E9A"));
            }
            if (item.getIconRes() != -1) {
                holder.iconView.setVisibility(View.VISIBLE);
                holder.iconView.setImageResource(item.getIconRes());
            }
            if (item.getTextColorRes() != -1) {
                holder.nameView.setTextColor(context.getResources().getColor(item.getTextColorRes()));
            }
            // Captures the bound position. Dismiss runs first, so the dialog and popup are closed
            // before the listener reacts.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (listener != null) {
                        listener.onCategoryClick(position, items.get(position), user);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public class CategoryViewHolder extends RecyclerView.ViewHolder {
            private View containerView;
            private TextView tipView;
            private TextView nameView;
            private ImageView iconView;

            public CategoryViewHolder(@NonNull View itemView) {
                super(itemView);
                nameView = itemView.findViewById(R.id.tv_name);
                tipView = itemView.findViewById(R.id.tv_tip);
                iconView = itemView.findViewById(R.id.iv_image);
                containerView = itemView.findViewById(R.id.category_main_container);
            }
        }
    }
}
