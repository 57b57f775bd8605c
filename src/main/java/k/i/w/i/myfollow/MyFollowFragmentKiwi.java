/*
 * Shows one paged list of users, fetched by kind through the badge provider, in a RecyclerView.
 * First load and pull-to-refresh request page 1 and replace the list; load-more requests the page
 * after the last successful reply and appends it. Subclasses pick another list through the
 * protected constructor, and the no-argument constructor uses "follows".
 */
package k.i.w.i.myfollow;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseFragment;
import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.BaseViewHolder;
import com.app.controller.ServiceProvider;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter;
import com.bravatro.kiwi.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A relationship tab: the users I follow. The other tabs (close friends, fans, friends) are the
 * same list of another kind. Pull to refresh, more at the end; a row opens the user's profile.
 */
public class MyFollowFragmentKiwi extends BaseFragment {
    private final String kind;
    /**
     * A plain presenter, used here only for its router to open profiles.
     */
    private final BasePresenter presenter = new BasePresenter();
    private final List<User> users = new ArrayList<>();
    private UserListP page;
    private BaseRecyclerAdapter<BaseViewHolder> adapter;

    public MyFollowFragmentKiwi() {
        this("follows");
    }

    protected MyFollowFragmentKiwi(String kind) {
        this.kind = kind;
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_relation_list);
        smartRefreshLayout = findViewById(R.id.refreshLayout);
        // The fragment itself serves as the refresh and load-more listener.
        smartRefreshLayout.setOnRefreshLoadMoreListener(this);
        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter = new BaseRecyclerAdapter<BaseViewHolder>() {
            @Override
            protected int getLayoutId() {
                return R.layout.item_relation_user;
            }

            @Override
            protected void onBindItem(BaseViewHolder holder, int position) {
                final User user = users.get(position);
                holder.displayImage(R.id.iv_avatar, user.getAvatar_url(), R.mipmap.icon_default_avatar);
                holder.setText(R.id.tv_nickname, user.getShowName());
                holder.setText(R.id.tv_description, user.getDescription());
                // Captures this row's user, so a rebound holder opens the user it now shows.
                holder.itemView.setOnClickListener(v -> presenter.getRouter().openUserDetailById(user.getId()));
            }

            @Override
            public int getItemCount() {
                return users.size();
            }
        });
    }

    @Override
    public void onFirstLoad() {
        load(null);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        load(null);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // With no successful load yet, or past the last page, the footer switches to no-more-data
        // and no request goes out.
        if (page == null || page.isLastPaged()) {
            smartRefreshLayout.finishLoadMoreWithNoMoreData();
            return;
        }
        load(page);
    }

    private void load(final UserListP current) {
        UserListP request = new UserListP();
        request.setApiUrl(kind);
        // The page number comes from the last successful reply: after page 2 the next request asks
        // for 3.
        request.setCurrent_page(current == null ? 1 : current.getCurrent_page() + 1);
        ServiceProvider.getBadgeProvider().fetchUserListByQuery(request, new RequestDataCallback<UserListP>() {
            @Override
            public void dataCallback(UserListP result) {
                // A reply arriving after the fragment's view is gone is dropped before any view is
                // touched.
                if (getView() == null) {
                    return;
                }
                // Called before the error check, so it runs for failed replies as well.
                requestDataFinish();
                if (result == null || !result.isErrorNone()) {
                    showToast(result == null ? "网络异常，请稍后重试" : result.getError_reason());
                    return;
                }
                if (current == null) {
                    users.clear();
                }
                if (result.getUsers() != null) {
                    users.addAll(result.getUsers());
                }
                // Saved only on success, so a failed load-more asks for the same page next time.
                page = result;
                adapter.notifyDataSetChanged();
                // The empty notice follows the merged list, so it shows only when no user is
                // loaded at all.
                setVisibility(R.id.tv_empty, users.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }
}
