package com.draviria.groupchat.members;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseWidget;
import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.BaseViewHolder;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.GroupChat;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter;
import com.app.util.BaseUtil;
import com.bravatro.giftview.GiftView;
import com.bravatro.kiwi.util.MainThreadPoster;
import com.draviria.groupchat.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

/**
 * A group's members. A row opens the member's profile; in select mode (the "send gift" text of the
 * top bar) a row picks that member for a gift in the group instead.
 */
public class GroupMembersWidget extends BaseWidget {
    private GroupMembersPresenter presenter;
    private RecyclerView.Adapter<BaseViewHolder> adapter;
    private GiftView giftView;
    private boolean selectMode;

    private final Runnable onLoaded = new Runnable() {
        @Override
        public void run() {
            adapter.notifyDataSetChanged();
            setVisibility(R.id.tv_empty, presenter.getUsers().isEmpty());
        }
    };

    public GroupMembersWidget(Context context) {
        super(context);
    }

    public GroupMembersWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GroupMembersWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new GroupMembersPresenter(this);
        }
        return presenter;
    }

    @Override
    protected void onCreateContent() {
        if (!(getParam() instanceof GroupChat)) {
            finish();
            return;
        }
        presenter.setGroup((GroupChat) getParam());
        loadLayout(R.layout.widget_group_members);
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        giftView = (GiftView) findViewById(R.id.giftview);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new BaseRecyclerAdapter<BaseViewHolder>() {
            @Override
            protected int getLayoutId() {
                return R.layout.item_group_member;
            }

            @Override
            public int getItemCount() {
                return presenter.getUsers().size();
            }

            @Override
            protected void convert(BaseViewHolder holder, int position) {
                final User user = presenter.getUsers().get(position);
                holder.displayImage(R.id.iv_avatar, user.getAvatar_url(), BaseUtil.getDefaultAvatar(user.getSex()));
                holder.setText(R.id.tv_nickname, user.getNickname());
                holder.setText(R.id.tv_role, user.getRole_text());
                holder.setVisible(R.id.tv_gift, selectMode);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (selectMode) {
                            openGift(user);
                        } else {
                            presenter.getRouter().openUserDetail(user.getId());
                        }
                    }
                });
            }
        };
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void addViewAction() {
        if (presenter.getGroup() == null) {
            return;
        }
        smartRefreshLayout.setOnRefreshListener(this);
        smartRefreshLayout.setOnLoadMoreListener(this);
        giftView.setCallback(new GiftView.GiftCallback() {
            @Override
            public void onGiftSent(Gift gift) {
                setVisibility(giftView, GONE);
                MainThreadPoster.sendGift(gift, String.valueOf(presenter.getGroup().getId()), "groupchat",
                        gift.getReceiver_id(), giftView.getOptionType());
            }
        });
    }

    @Override
    protected void onAfterCreate() {
        if (presenter.getGroup() == null) {
            return;
        }
        giftView.init(mActivity, -1, "groupchat", false);
        giftView.setOptionId(String.valueOf(presenter.getGroup().getId()));
        presenter.load(false, onLoaded);
    }

    /** Select mode marks every row as a gift target. */
    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
        adapter.notifyDataSetChanged();
    }

    private void openGift(User user) {
        giftView.setOptionType("groupchat_personal");
        giftView.setAll(false);
        giftView.setUserId(user.getId());
        giftView.setNickName(user.getNickname());
        giftView.show();
        giftView.open();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        presenter.load(false, onLoaded);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        presenter.load(true, onLoaded);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (giftView != null) {
            giftView.release();
        }
    }
}
