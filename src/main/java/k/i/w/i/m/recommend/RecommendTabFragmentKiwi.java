/*
 * Runs a recommend tab on the video-dating page: a two-column grid of users with a strip of tag
 * buttons. On first load, the tab's url from the fragment params becomes the presenter keyword,
 * and tapping a tag swaps the keyword and reloads. Each card has a ring button that asks the
 * presenter to send a ring. On success the user's id is remembered so the button stays selected.
 * Tapping elsewhere on a card goes through the presenter to the user's detail page.
 */
package k.i.w.i.m.recommend;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseFragment;
import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.BaseViewHolder;
import com.app.model.protocol.bean.TabMenu;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter;
import com.app.presenter.ImageLoader;
import com.app.ui.OnNormalClickListener;
import com.app.util.BaseUtil;
import com.app.views.WGridLayoutManager;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import k.i.w.i.m.p2pvideo.R;

/** 视频交友页的"推荐"tab：两列用户卡片和标签，卡片上的铃声按钮向该用户发送推荐铃声，点卡片看资料。 */
public class RecommendTabFragmentKiwi extends BaseFragment implements RecommendTabView {
    private RecommendTabPresenter presenter;
    /**
     * Ids of users already rung while this fragment lives. They are stored by id rather than by
     * position, so the mark follows the user when the list reloads or reorders.
     */
    private final Set<Integer> rung = new HashSet<>();
    private RecyclerView.Adapter<BaseViewHolder> adapter;

    public static RecommendTabFragmentKiwi newInstance(TabMenu tabMenu) {
        RecommendTabFragmentKiwi fragment = new RecommendTabFragmentKiwi();
        // Passed as params rather than fields; onFirstLoad reads it back with getParams.
        setParams(fragment, tabMenu);
        return fragment;
    }

    @Override
    protected BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new RecommendTabPresenter(this);
        }
        return presenter;
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_recommend_tab_kiwi);
        super.onCreateContent(savedInstanceState);
        smartRefreshLayout = findViewById(R.id.refreshLayout);
        // Pull-down is off; only load-more pages.
        smartRefreshLayout.setEnableRefresh(false);
        smartRefreshLayout.setEnableLoadMore(true);
        smartRefreshLayout.setOnLoadMoreListener(this);
        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new WGridLayoutManager(getContext(), 2));
        adapter = new UserAdapter();
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onFirstLoad() {
        super.onFirstLoad();
        TabMenu tabMenu = getParams(TabMenu.class);
        // Without params the presenter keeps its current keyword and still refreshes.
        if (tabMenu != null) {
            presenter.setKeyword(tabMenu.getUrl());
        }
        presenter.refresh();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        presenter.loadMore();
    }

    @Override
    public void showEmptyState(boolean show) {
        setVisibility(R.id.tv_empty, show);
        adapter.notifyDataSetChanged();
    }

    /** 标签：点一个标签按它的url重新加载 */
    @Override
    public void showTabs(List<TabMenu> tabs) {
        LinearLayout strip = findViewById(R.id.ll_tabs);
        // Old tags are removed first, so a repeat call replaces the strip rather than adding to
        // it; null tags leave the strip empty.
        strip.removeAllViews();
        if (tabs == null) {
            return;
        }
        for (TabMenu tab : tabs) {
            TextView view = new TextView(getContext());
            view.setText(tab.getTitle());
            // The padding values are raw pixels, not dp.
            view.setPadding(24, 8, 24, 8);
            // Each tag captures its own menu, so a tap reloads the list for that tag's url.
            view.setOnClickListener(v -> {
                presenter.setKeyword(tab.getUrl());
                presenter.refresh();
            });
            strip.addView(view);
        }
    }

    @Override
    public void onRingSent(boolean isSent, int position) {
        User user = presenter.getUser(position);
        // A failed send, or a position that no longer has a user, leaves the card unchanged.
        if (isSent && user != null) {
            rung.add(user.getId());
            adapter.notifyItemChanged(position);
        }
    }

    @Override
    public void showRecommendUser(User user) {
        presenter.getRouter().openUserDetail(user.getId());
    }

    private class UserAdapter extends BaseRecyclerAdapter<BaseViewHolder> {
        private final ImageLoader imageLoader = new ImageLoader();

        @Override
        protected int getLayoutId() {
            return R.layout.item_p2p_recommend_kiwi;
        }

        @Override
        protected void onBindItem(BaseViewHolder holder, int position) {
            User user = presenter.getUser(position);
            if (user == null) {
                return;
            }
            imageLoader.displayImage(user.getAvatar_url(), holder.getImageView(R.id.iv_avatar), BaseUtil.getDefaultAvatar(user.getSex()));
            holder.setText(R.id.tv_nickname, user.getNickname());
            // The call icon is always hidden on this card.
            holder.setVisibility(R.id.iv_call, View.GONE);
            // The ring button shows selected for any user already rung.
            holder.setSelected(R.id.rl_accost, rung.contains(user.getId()));
        }

        @Override
        public void onViewHolderCreated(BaseViewHolder holder) {
            super.onViewHolderCreated(holder);
            OnNormalClickListener listener = new OnNormalClickListener() {
                @Override
                public void onNormalClick(View v) {
                    if (v.getId() == R.id.rl_accost) {
                        // The position is read from the holder at tap time, because the listener
                        // is set once per holder and outlives each rebind.
                        presenter.onRecommendClick(holder.getAdapterPosition());
                    } else {
                        presenter.onUserItemClick(holder.getAdapterPosition());
                    }
                }
            };
            holder.setOnClickListener(R.id.rl_accost, listener);
            holder.itemView.setOnClickListener(listener);
        }

        @Override
        public int getItemCount() {
            // The count follows the presenter's list, so getUsers must not return null.
            return presenter.getUsers().size();
        }
    }
}
