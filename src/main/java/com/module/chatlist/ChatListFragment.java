package com.module.chatlist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseFragment;
import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.BaseViewHolder;
import com.app.dialog.CommonDialog;
import com.app.dialog.MenuDialog;
import com.app.menu.MenuItem;
import com.app.model.dao.bean.ChatListDM;
import com.app.model.protocol.MenuListP;
import com.app.model.protocol.bean.Banner;
import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.InterAction;
import com.app.model.protocol.bean.Menu;
import com.app.model.protocol.bean.OnlineMatching;
import com.app.model.protocol.bean.PurviewNotify;
import com.app.presenter.BasePresenter;
import com.app.util.BaseUtil;
import com.app.util.PictureSelectUtil;
import com.draviria.chatlist.R;
import com.luck.picture.lib.entity.LocalMedia;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * The conversation list of the messages tab (ChatListPresenter in MAIN mode): the menu and banner
 * rows first, then the conversations from the local database, paged as the list scrolls. A tap
 * opens the conversation; a long press offers pin/unpin, peek and delete.
 */
public class ChatListFragment extends BaseFragment implements ChatListView {
    private ChatListPresenter presenter;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private final ChatsAdapter adapter = new ChatsAdapter();
    private OnlineMatching matching;

    @Override
    protected BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new ChatListPresenter(this);
        }
        return presenter;
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_chat_list);
        super.onCreateContent(savedInstanceState);
        recyclerView = findViewById(R.id.recyclerview);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        EventBus.getDefault().register(this);
    }

    /** 10: a conversation changed (a message came or was read), 30: one was deleted: the rows are drawn again. */
    @Subscribe
    public void onEventMainThread(Integer action) {
        if ((action == 10 || action == 30) && presenter != null) {
            adapter.notifyDataSetChanged();
            setVisibility(R.id.tv_empty, presenter.getChatCount() == 0);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void addViewAction() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                int last = layoutManager.findLastVisibleItemPosition() - menuCount();
                if (dy > 0 && last >= presenter.getChatCount() - 1) {
                    presenter.loadNextPage(presenter.getChatCount());
                } else if (dy < 0) {
                    presenter.loadPreviousPage(Math.max(last, 0));
                }
            }
        });
    }

    @Override
    public void onFirstLoad() {
        presenter.loadFirstPage();
        presenter.loadMenus();
        presenter.loadBanners();
        presenter.registerOnlineMatching();
    }

    @Override
    public void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        if (isVisible && presenter != null) {
            presenter.loadFirstPage();
            presenter.requestMenusIfEmpty();
        }
    }

    /** Empties the list: local conversations and messages, and the server's (tv_clear_all_message). */
    public void clearAllMessages() {
        presenter.clearAllMessages();
    }

    private int menuCount() {
        return presenter == null ? 0 : presenter.getMenus().size();
    }

    private void openChat(ChatListDM chat) {
        if (chat.isFamily() || chat.isFamilyTourist()) {
            Family family = new Family();
            family.setId(chat.getExtInfo().getFamily_id());
            presenter.getRouter().enterFamilyChat(family);
        } else {
            presenter.getRouter().openChatWithUserId(chat.getUserId());
        }
    }

    private void showChatMenu(final ChatListDM chat) {
        List<MenuItem> items = new ArrayList<>();
        items.add(chat.getTop() == 1 ? new MenuItem("取消置顶", "cancel_top") : new MenuItem("置顶", "set_top"));
        if (!chat.isFamily() && !chat.isFamilyTourist()) {
            items.add(new MenuItem("偷偷看", "check"));
        }
        items.add(new MenuItem("删除对话", "delete_chat"));
        MenuDialog dialog = new MenuDialog(getContext(), items);
        dialog.setOnItemClickListener((position, item) -> {
            presenter.onChatAction(item.getAction(), chat);
            adapter.notifyDataSetChanged();
        });
        dialog.show();
    }

    @Override
    public void showDeleteChatConfirm(final ChatListDM chat) {
        new CommonDialog(getContext(), "确定删除与" + chat.getNickname() + "的对话吗？", "delete_chat",
                new CommonDialog.CommonDialogListener() {
                    @Override
                    public void onConfirm(String tag, String content) {
                        presenter.deleteChat(chat);
                    }
                }).show();
    }

    @Override
    public void setLoading(boolean loading) {
        adapter.notifyDataSetChanged();
        setVisibility(R.id.tv_empty, presenter.getChatCount() == 0);
        EventBus.getDefault().post(10);
    }

    @Override
    public void reloadData() {
        presenter.loadMenus();
        presenter.loadBanners();
        presenter.loadFirstPage();
    }

    @Override
    public void onChatDeleted(ChatListDM chat) {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onMessageSent() {
        presenter.loadFirstPage();
    }

    @Override
    public void showUnreadCount(int count) {
        EventBus.getDefault().post(10);
    }

    @Override
    public void showMenus(MenuListP menuListP) {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void notifyMenusChanged() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showBanners(List<Banner> banners) {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showInteraction(InterAction interaction) {
        if (!TextUtils.isEmpty(interaction.getContent())) {
            showToast(interaction.getContent());
        }
    }

    /** The users online and matched now: the bar offers to send them a picture (picked for request 15). */
    @Override
    public void showMatching(OnlineMatching matching) {
        this.matching = matching;
        TextView bar = findViewById(R.id.tv_online_matching);
        bar.setText("有" + (matching.getUsers() == null ? 0 : matching.getUsers().size()) + "位在线用户与你匹配，发张照片打个招呼吧");
        bar.setVisibility(View.VISIBLE);
        bar.setOnClickListener(v -> startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), 15));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 15 && resultCode == Activity.RESULT_OK) {
            List<LocalMedia> picked = PictureSelectUtil.getSelectResult(data);
            if (!picked.isEmpty()) {
                presenter.sendMatchingFile(picked.get(0).getPath(), 1, matching);
            }
        }
    }

    @Override
    public void showPurviewNotify(PurviewNotify purviewNotify) {
    }

    @Override
    public void showSecretlySeeTip(ChatListDM chat) {
        openChat(chat);
    }

    @Override
    public void showNetworkConnecting() {
        setVisibility(R.id.tv_network_connecting, true);
    }

    @Override
    public void hideNetworkConnecting() {
        setVisibility(R.id.tv_network_connecting, false);
    }

    @Override
    public void showTip(int tipId) {
        showToast(tipId);
    }

    private class ChatsAdapter extends BaseRecyclerAdapter<BaseViewHolder> {
        private static final int TYPE_MENU = 1;
        private static final int TYPE_CHAT = 2;

        @Override
        public int getItemViewType(int position) {
            return position < menuCount() ? TYPE_MENU : TYPE_CHAT;
        }

        @Override
        protected int getLayoutId(int viewType) {
            return viewType == TYPE_MENU ? R.layout.item_chat_list_menu : R.layout.item_chat_list;
        }

        @Override
        public int getItemCount() {
            return presenter == null ? 0 : menuCount() + presenter.getChatCount();
        }

        @Override
        protected void bindItem(BaseViewHolder holder, int position) {
            if (position < menuCount()) {
                bindMenu(holder, presenter.getMenus().get(position));
                return;
            }
            final ChatListDM chat = presenter.getChat(position - menuCount());
            holder.displayImage(R.id.iv_avatar, chat.getAvatar_url(), BaseUtil.getDefaultAvatar(chat.getSex()));
            holder.setText(R.id.tv_nickname, chat.getNickname());
            String draft = presenter.getLastContent(chat.getUserId());
            holder.setText(R.id.tv_content, TextUtils.isEmpty(draft) ? chat.getContent() : "[草稿] " + draft);
            holder.setText(R.id.tv_time, BaseUtil.getP2PChatTime(chat.getUpdated_at(), holder.itemView.getContext()));
            holder.setText(R.id.tv_unread_count, chat.getUnReadCount() > 99 ? "99+" : String.valueOf(chat.getUnReadCount()));
            holder.setVisibility(R.id.tv_unread_count, chat.getUnReadCount() > 0 ? View.VISIBLE : View.INVISIBLE);
            holder.setVisibility(R.id.iv_top, chat.getTop() == 1 ? View.VISIBLE : View.GONE);
            holder.itemView.setOnClickListener(v -> openChat(chat));
            holder.itemView.setOnLongClickListener(v -> {
                showChatMenu(chat);
                return true;
            });
        }

        private void bindMenu(BaseViewHolder holder, final Menu menu) {
            if (menu.getBanner() != null) {
                final Banner banner = menu.getBanner().isEmpty() ? null : menu.getBanner().get(0);
                holder.setVisibility(R.id.iv_banner, banner != null ? View.VISIBLE : View.GONE);
                holder.setVisibility(R.id.rl_menu, View.GONE);
                if (banner != null) {
                    holder.displayImage(R.id.iv_banner, banner.getImage_url());
                    holder.itemView.setOnClickListener(v -> presenter.getRouter().openUrl(banner.getRedirect_url()));
                }
                return;
            }
            holder.setVisibility(R.id.iv_banner, View.GONE);
            holder.setVisibility(R.id.rl_menu, View.VISIBLE);
            if (menu.getRes_id() != 0) {
                holder.setImageResource(R.id.iv_icon, menu.getRes_id());
            } else {
                holder.displayImage(R.id.iv_icon, menu.getIcon());
            }
            holder.setText(R.id.tv_title, menu.getTitle());
            holder.setText(R.id.tv_sub_title, menu.getSub_title());
            holder.setText(R.id.tv_tip_num, String.valueOf(menu.getTip_num()));
            holder.setVisibility(R.id.tv_tip_num, menu.getTip_num() > 0 ? View.VISIBLE : View.GONE);
            holder.itemView.setOnClickListener(v -> {
                if (!TextUtils.isEmpty(menu.getClick_url())) {
                    presenter.getRouter().openUrl(menu.getClick_url());
                }
            });
        }
    }
}
