package com.module.chatlist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.BaseViewHolder;
import com.app.model.dao.bean.ChatListDM;
import com.app.model.protocol.MenuListP;
import com.app.model.protocol.bean.Banner;
import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.InterAction;
import com.app.model.protocol.bean.OnlineMatching;
import com.app.model.protocol.bean.PurviewNotify;
import com.app.util.BaseUtil;
import com.bravatro.kiwi.navigation.BaseNavigator;
import com.draviria.chatlist.R;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.List;

/**
 * The conversation list as a bottom sheet over the current page (ChatListPresenter in DIALOG
 * mode: no menus or banners). A tap opens that conversation and closes the sheet.
 */
public class ChatListDialog extends BottomSheetDialogFragment implements ChatListView {

    private ChatListPresenter presenter;
    private RecyclerView recyclerView;
    private final ChatAdapter adapter = new ChatAdapter();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_chat_list, container, false);
        recyclerView = root.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
                LinearLayoutManager manager = (LinearLayoutManager) rv.getLayoutManager();
                if (dy > 0 && manager.findLastVisibleItemPosition() >= presenter.getChatCount() - 1) {
                    presenter.loadNextPage(presenter.getChatCount());
                }
            }
        });
        presenter = new ChatListPresenter(this);
        presenter.setMode(ChatListPresenter.ChatMode.DIALOG);
        presenter.loadFirstPage();
        return root;
    }

    public boolean isDialogShowing() {
        return getDialog() != null && getDialog().isShowing();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        presenter.onDestroy();
    }

    private void openChat(ChatListDM chat) {
        if (chat.isFamily() || chat.isFamilyTourist()) {
            Family family = new Family();
            family.setId(chat.getExtInfo().getFamily_id());
            BaseNavigator.getInstance().enterFamilyChat(family);
        } else {
            BaseNavigator.getInstance().openChatWithUserId(chat.getUserId());
        }
        dismissAllowingStateLoss();
    }

    @Override
    public void setLoading(boolean loading) {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void reloadData() {
        adapter.notifyDataSetChanged();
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
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showMenus(MenuListP menuListP) {
    }

    @Override
    public void notifyMenusChanged() {
    }

    @Override
    public void showInteraction(InterAction interaction) {
    }

    @Override
    public void showMatching(OnlineMatching matching) {
    }

    @Override
    public void showPurviewNotify(PurviewNotify purviewNotify) {
    }

    @Override
    public void showBanners(List<Banner> banners) {
    }

    @Override
    public void showSecretlySeeTip(ChatListDM chat) {
    }

    @Override
    public void showNetworkConnecting() {
    }

    @Override
    public void hideNetworkConnecting() {
    }

    @Override
    public void showTip(int tipId) {
        showToast(tipId);
    }

    @Override
    public void showDeleteChatConfirm(ChatListDM chat) {
        presenter.deleteChat(chat);
    }

    private class ChatAdapter extends BaseRecyclerAdapter<BaseViewHolder> {

        @Override
        protected int getLayoutId() {
            return R.layout.item_chat_list_dialog;
        }

        @Override
        protected void bindItem(BaseViewHolder holder, int position) {
            final ChatListDM chat = presenter.getChat(position);
            holder.displayImage(R.id.iv_avatar, chat.getAvatar_url(), BaseUtil.getDefaultAvatar(chat.getSex()));
            holder.setText(R.id.tv_nickname, chat.getNickname());
            holder.setText(R.id.tv_content, chat.getContent());
            holder.setText(R.id.tv_unread_count, chat.getUnReadCount() > 99 ? "99+" : String.valueOf(chat.getUnReadCount()));
            holder.setVisibility(R.id.tv_unread_count, chat.getUnReadCount() > 0 ? View.VISIBLE : View.INVISIBLE);
            holder.itemView.setOnClickListener(v -> openChat(chat));
        }

        @Override
        public int getItemCount() {
            return presenter == null ? 0 : presenter.getChatCount();
        }
    }
}
