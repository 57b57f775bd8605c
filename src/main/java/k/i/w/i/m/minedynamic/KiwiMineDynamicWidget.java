/*
 * Lists the signed-in user's dynamics through the shared DynamicListPresenter and DynamicAdapter.
 * Pull-to-refresh, load-more and each onResume go to the presenter. The presenter answers through
 * onDataChanged, which ends the refresh state and redraws the list.
 */
package k.i.w.i.m.minedynamic;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseWidget;
import com.app.presenter.BasePresenter;
import com.bravatro.kiwi.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import k.i.w.i.m.dynamiclist.DynamicAdapter;
import k.i.w.i.m.dynamiclist.DynamicListPresenter;
import k.i.w.i.m.dynamiclist.DynamicListView;

/** The current user's own dynamics, refreshed each time the page shows (after publishing too). */
public class KiwiMineDynamicWidget extends BaseWidget implements DynamicListView {
    /**
     * Created lazily in getPresenter. onCreateContent reads this field directly, so it relies on
     * getPresenter having run first.
     */
    private DynamicListPresenter presenter;
    private DynamicAdapter adapter;

    public KiwiMineDynamicWidget(Context context) {
        super(context);
    }

    public KiwiMineDynamicWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KiwiMineDynamicWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new DynamicListPresenter(this);
        }
        return presenter;
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_dynamic_list);
        // Registering this widget as the listener sends pull-down gestures to onRefresh and
        // pull-up gestures to onLoadMore.
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        smartRefreshLayout.setOnRefreshLoadMoreListener(this);
        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter = new DynamicAdapter(presenter));
        // Narrows the shared list presenter to the current user's id, so only that user's dynamics
        // are fetched.
        presenter.setUserId(presenter.getCurrentUser().getId());
    }

    @Override
    public void onResume() {
        // Starts again from the first page on every resume, not only on the first show.
        presenter.refresh();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        presenter.refresh();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        presenter.loadMore();
    }

    @Override
    public void onDataChanged(boolean lastPage) {
        // Ends the refresh or load-more state before redrawing the whole list. The empty hint
        // shows only when the presenter holds no dynamics after this load.
        requestDataFinish();
        adapter.notifyDataSetChanged();
        setVisibility(R.id.tv_empty, presenter.getDynamics().isEmpty() ? View.VISIBLE : View.GONE);
    }
}
