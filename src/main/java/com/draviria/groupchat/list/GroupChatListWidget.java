package com.draviria.groupchat.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseWidget;
import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.BaseViewHolder;
import com.app.model.protocol.bean.GroupChat;
import com.app.presenter.BasePresenter;
import com.draviria.groupchat.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

/** The user's group chats; a row opens that group's chat. */
public class GroupChatListWidget extends BaseWidget {
    private GroupChatListPresenter presenter;
    private RecyclerView.Adapter<BaseViewHolder> adapter;

    private final Runnable onLoaded = new Runnable() {
        @Override
        public void run() {
            adapter.notifyDataSetChanged();
            setVisibility(R.id.tv_empty, presenter.getGroups().isEmpty());
        }
    };

    public GroupChatListWidget(Context context) {
        super(context);
    }

    public GroupChatListWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GroupChatListWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new GroupChatListPresenter(this);
        }
        return presenter;
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_group_chat_list);
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new BaseRecyclerAdapter<BaseViewHolder>() {
            @Override
            protected int getLayoutId() {
                return R.layout.item_group_chat_list;
            }

            @Override
            public int getItemCount() {
                return presenter.getGroups().size();
            }

            @Override
            protected void convert(BaseViewHolder holder, int position) {
                final GroupChat group = presenter.getGroups().get(position);
                holder.displayImage(R.id.iv_avatar, group.getIcon_url());
                holder.setText(R.id.tv_name, group.getName());
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        presenter.getRouter().openGroupChat(group);
                    }
                });
            }
        };
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void addViewAction() {
        smartRefreshLayout.setOnRefreshListener(this);
        smartRefreshLayout.setOnLoadMoreListener(this);
    }

    @Override
    protected void onAfterCreate() {
        presenter.load(false, onLoaded);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        presenter.load(false, onLoaded);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        presenter.load(true, onLoaded);
    }
}
