/*
 * Lists the entries of the "notify" dynamic list, with pull to refresh and load more on the page.
 * Every response goes through load: a null cursor replaces the list, a page reply appends to it,
 * and the reply becomes the cursor for the next load more. The adapter is built inline and reads
 * the notifies list directly.
 */
package k.i.w.i.m.dynamicnotify;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseWidget;
import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.BaseViewHolder;
import com.app.controller.ServiceProvider;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.DynamicListP;
import com.app.model.protocol.bean.DynamicComment;
import com.bravatro.kiwi.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

/** Likes and comments others left on my dynamics, newest first. */
public class KiwiDynamicNotifyWidget extends BaseWidget {
    private final List<DynamicComment> notifies = new ArrayList<>();
    /**
     * Null until the first reply arrives; until then, load more only ends the loading state.
     */
    private DynamicListP page;
    private BaseRecyclerAdapter<BaseViewHolder> adapter;

    public KiwiDynamicNotifyWidget(Context context) {
        super(context);
    }

    public KiwiDynamicNotifyWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KiwiDynamicNotifyWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_dynamic_list);
        // The shared list layout is reused, so only its empty text is changed here.
        setText(R.id.tv_empty, getString(R.string.dynamic_notify_empty));
        // The refresh layout drives onRefresh and onLoadMore, with this widget as its listener.
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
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
                DynamicComment notify = notifies.get(position);
                holder.displayImage(R.id.iv_avatar, notify.getAvatar_url(), R.mipmap.icon_default_avatar);
                holder.setText(R.id.tv_nickname, notify.getNickname() + "  " + notify.getTime_text());
                holder.setText(R.id.tv_description, notify.getContent());
            }

            @Override
            public int getItemCount() {
                return notifies.size();
            }
        });
    }

    @Override
    protected void onAfterCreate() {
        load(null);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        load(null);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // When there is nothing more to load, the loading state is ended without a request.
        if (page == null || page.isLastPaged()) {
            requestDataFinish();
            return;
        }
        load(page);
    }

    private void load(final DynamicListP current) {
        ServiceProvider.getBadgeProvider().fetchDynamicListByName("notify", current, new RequestDataCallback<DynamicListP>() {
            @Override
            public void dataCallback(DynamicListP result) {
                // Called before any check, so the refresh or load more indicator also stops on
                // failures.
                requestDataFinish();
                if (result == null || !result.isErrorNone()) {
                    showToast(result == null ? "网络异常，请稍后重试" : result.getError_reason());
                    return;
                }
                // Refresh and the first load pass null, so only they replace the rows; a failed
                // refresh leaves the old rows.
                if (current == null) {
                    notifies.clear();
                }
                if (result.getNotifies() != null) {
                    notifies.addAll(result.getNotifies());
                }
                page = result;
                adapter.notifyDataSetChanged();
                setVisibility(R.id.tv_empty, notifies.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }
}
