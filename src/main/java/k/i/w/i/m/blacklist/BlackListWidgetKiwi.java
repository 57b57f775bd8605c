/*
 * Lists the users this user has blocked, each row offering to take that user off the list. The
 * presenter is created on the first getPresenter call with the list kind "blacks" and owns the
 * user list. The adapter reads its count and rows straight from that list, so every change reaches
 * the screen through onUsersChanged, which updates the empty label and redraws the list. Pull to
 * refresh and load more go straight to the presenter.
 */
package k.i.w.i.m.blacklist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseWidget;
import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.BaseViewHolder;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter;
import com.app.ui.OnNormalClickListener;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import k.i.w.i.m.mysetting.R;

/**
 * 黑名单: the users this user blocked, each with a button that takes them off the list. The
 * visitors list (WatcherWidgetKiwi) is the same list over other users.
 */
public class BlackListWidgetKiwi extends BaseWidget implements UserListView, OnRefreshLoadMoreListener {
    /**
     * This field is set only by getPresenter and is protected, so subclasses can call the
     * presenter too.
     */
    protected UserListPresenter presenter;
    private BaseRecyclerAdapter<BaseViewHolder> adapter;

    public BlackListWidgetKiwi(Context context) {
        super(context);
    }

    public BlackListWidgetKiwi(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BlackListWidgetKiwi(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The kind is read once, when the presenter is first created, so an override must not depend
     * on state set later.
     */
    protected String getListKind() {
        return "blacks";
    }

    @Override
    public BasePresenter getPresenter() {
        // The presenter is built lazily, and every later call returns the same instance.
        if (presenter == null) {
            presenter = new UserListPresenter(this, getListKind());
        }
        return presenter;
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_user_list_kiwi);
        smartRefreshLayout = findViewById(R.id.refreshLayout);
        smartRefreshLayout.setOnRefreshLoadMoreListener(this);
        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter keeps no copy of the users. Each count and bind reads presenter.getUsers(),
        // so the list shown only changes when notifyDataSetChanged runs.
        adapter = new BaseRecyclerAdapter<BaseViewHolder>() {
            @Override
            protected int getLayoutId() {
                return R.layout.item_user_setting_kiwi;
            }

            @Override
            protected void bindItem(BaseViewHolder holder, int position) {
                // The position indexes into the presenter's current list, so that list must not
                // shrink between notifications.
                bindUser(holder, presenter.getUsers().get(position));
            }

            @Override
            public int getItemCount() {
                return presenter.getUsers().size();
            }
        };
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onAfterCreate() {
        // The first page is requested after creation, through the presenter that getPresenter
        // already created.
        presenter.refresh();
    }

    /**
     * The method is protected, so a subclass can bind each row its own way over the same layout.
     */
    protected void bindUser(BaseViewHolder holder, final User user) {
        holder.displayImage(R.id.iv_avatar, user.getAvatar_url(), R.mipmap.icon_default_avatar);
        holder.setText(R.id.tv_nickname, user.getNickname());
        holder.setText(R.id.tv_action, "移出黑名单");
        holder.setOnClickListener(R.id.tv_action, new OnNormalClickListener() {
            @Override
            public void onNormalClick(View v) {
                // The user for this row is captured when it is bound, and the presenter does the
                // removal, which is then reported back through onUsersChanged.
                presenter.removeBlack(user);
            }
        });
    }

    @Override
    public void onUsersChanged() {
        // The empty label is visible only when the presenter's list has no users.
        setVisibility(R.id.tv_empty, presenter.getUsers().isEmpty());
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // A pull to refresh reloads from the start through the presenter.
        presenter.refresh();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Loading more asks the presenter for the next part of the list.
        presenter.loadMore();
    }
}
