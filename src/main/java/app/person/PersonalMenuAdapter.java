/*
 * Fills either the top menu strip or the main menu list of the personal centre from
 * PersonalPresenter, chosen by the constructor flag. Binding stores each row's AppMenu on the row
 * view and loads its icon as an SVGA animation or a plain image. It also decides a red dot for
 * each row. A tap reads the stored AppMenu back, records per-user click flags that hide the dot on
 * later binds, and opens the row's URL through the presenter, or shows the row's tip when there is
 * no URL.
 */
package app.person;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;

import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.BaseViewHolder;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.AppMenu;
import com.app.presenter.ImageLoader;
import com.app.svga.SVGAImageView;
import com.app.ui.OnNormalClickListener;
import com.app.util.SPManager;

import java.util.HashMap;

/**
 * 个人中心功能列表adapter
 */
public class PersonalMenuAdapter extends BaseRecyclerAdapter<BaseViewHolder> {


    private PersonalPresenter presenter;
    private ImageLoader imageLoader;
    /**
     * Fixed at construction; it selects the layout, the item source and the count together.
     */
    private boolean topMenu;

    public PersonalMenuAdapter(PersonalPresenter personalPresenter, boolean isTopMenu) {
        this.presenter = personalPresenter;
        imageLoader = new ImageLoader(-1);
        this.topMenu = isTopMenu;
    }

    @Override
    protected int getLayoutId() {
        if (topMenu) {
            return R.layout.item_personal_top_menu_kiwi;
        } else {
            return R.layout.item_personal_menu_kiwi;
        }
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        AppMenu appMenu = null;
        if (topMenu) {
            appMenu = presenter.getTopMenu(position);
        } else {
            appMenu = presenter.getMenu(position);
        }
        if (appMenu == null) {
            return;
        }
        // The click listener reads the menu back from this tag, because it is attached once per
        // holder and must see the current row.
        holder.itemView.setTag(R.id.menu_title, appMenu);
        SVGAImageView svgaImageView = (SVGAImageView) holder.findView(R.id.menu_icon);
        svgaImageView.setLayoutParams(svgaImageView.getLayoutParams());
        String icon_url = appMenu.getIcon_url();
        // Icons whose URL contains .svga go to the SVGA view's loadUrl; all others go through the
        // image loader.
        if (icon_url.contains(".svga")) {
            svgaImageView.loadUrl(icon_url);
        } else {
            imageLoader.load(appMenu.getIcon_url(), holder.getView(R.id.menu_icon));
        }
        holder.setText(R.id.menu_title, appMenu.getTitle());
        holder.setTextContent(R.id.tv_sub_head, Html.fromHtml(appMenu.getSub_head()));
        //menu_unread_count_red_dot red dot
        if (TextUtils.equals("url://m/products/bills", appMenu.getUrl())) {
            // Dot rules: the bills and invitation rows show the dot until their per-user click
            // flag is saved. The tasks row shows it until a guide time from today is saved. Any
            // other row shows it when warning_status is 1.
            if (presenter.hasClickedBills()) {
                holder.setVisibility(R.id.tv_unread_count, View.GONE);
            } else {
                holder.setVisibility(R.id.tv_unread_count, View.VISIBLE);
            }
        } else if (TextUtils.equals("url://m/invitation", appMenu.getUrl())) {
            if (presenter.hasClickedInvitation()) {
                holder.setVisibility(R.id.tv_unread_count, View.GONE);
            } else {
                holder.setVisibility(R.id.tv_unread_count, View.VISIBLE);
            }
        } else if (TextUtils.equals(appMenu.getUrl(), "url://m/tasks?refresh=1")) {
            if (presenter.hasShownRedPacketGuideToday()) {
                holder.setVisibility(R.id.tv_unread_count, View.GONE);
            } else {
                holder.setVisibility(R.id.tv_unread_count, View.VISIBLE);
            }
        } else {
            holder.setVisibility(R.id.tv_unread_count, appMenu.getWarning_status() == 1 ? View.VISIBLE : View.GONE);
        }

        holder.setTextContent(R.id.tv_description, appMenu.getDescription());
        // The last row of the main menu list has no bottom divider.
        if (position == presenter.getMenus().size() - 1) {
            holder.setVisibility(R.id.view_bottom_line, View.GONE);
        } else {
            holder.setVisibility(R.id.view_bottom_line, View.VISIBLE);
        }

    }

    @Override
    public void onViewHolderCreated(BaseViewHolder holder) {
        super.onViewHolderCreated(holder);
        holder.itemView.setOnClickListener(new MenuClickListener(holder));
    }

    /**
     * Records a manual_recharge event with the user id whenever the opened URL contains the
     * diamond products route.
     */
    private void reportDiamondRecharge(final String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (url.contains("url://m/products/diamond")) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("recharge_id", RuntimeData.getInstance().getUserId());
            RuntimeData.getInstance().addStatisticalEvent("manual_recharge", params);
        }
    }

    @Override
    public int getItemCount() {
        if (topMenu) {
            return presenter.getTopMenus().size();

        } else {
            return presenter.getMenus().size();
        }
    }


    /**
     * 功能条目点击监听器
     */
    class MenuClickListener extends OnNormalClickListener {
        private BaseViewHolder holder;

        public MenuClickListener(BaseViewHolder bh) {
            holder = bh;
        }

        @Override
        public void onNormalClick(View view) {
            AppMenu appMenu = (AppMenu) holder.itemView.getTag(R.id.menu_title);
            // These keys, each ending with the login user's id, must match the keys read by
            // hasClickedBills, hasClickedInvitation and hasShownRedPacketGuideToday so that a tap
            // clears the dot. The dot changes only on the next bind, since nothing here notifies
            // the adapter.
            if (TextUtils.equals(appMenu.getUrl(), "url://m/products/bills")) {
                SPManager.getInstance().putBoolean("m_products_bills_hasclick" + presenter.getLoginUser().getId(), true);
            } else if (TextUtils.equals(appMenu.getUrl(), "url://m/invitation")) {
                SPManager.getInstance().putBoolean("m_invitation" + presenter.getLoginUser().getId(), true);
            } else if (TextUtils.equals(appMenu.getUrl(), "url://m/tasks?refresh" +
                    "=1")) {
                SPManager.getInstance().putLong("last_show_redpacket_guide_time" + presenter.getLoginUser().getId(),
                        System.currentTimeMillis());
            }
            // The flags are saved before this check, so a row with no URL still clears its dot; it
            // only shows its tip, if any, and opens nothing.
            if (TextUtils.isEmpty(appMenu.getUrl())) {
                if (!TextUtils.isEmpty(appMenu.getTip())) {
                    presenter.getView().showToast(appMenu.getTip());
                }
                return;
            }
            reportDiamondRecharge(appMenu.getUrl());
            presenter.handleMenuClick(appMenu.getUrl());
        }
    }
}
