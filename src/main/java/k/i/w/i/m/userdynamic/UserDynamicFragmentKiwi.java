/*
 * Fragment that lists one user's dynamics through a DynamicListPresenter, which owns the data;
 * this class only redraws and reports. bind sets the user and starts a refresh. The scroll
 * listener asks for more when a downward scroll reaches the bottom. Each onDataChanged from the
 * presenter updates the last-page flag, the list, the empty label and the count listener.
 */
package k.i.w.i.m.userdynamic;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseFragment;
import com.app.presenter.BasePresenter;
import com.bravatro.kiwi.R;

import k.i.w.i.m.dynamiclist.DynamicAdapter;
import k.i.w.i.m.dynamiclist.DynamicListPresenter;
import k.i.w.i.m.dynamiclist.DynamicListView;

/**
 * The dynamics tab of a profile: the user's dynamics, more as the list reaches its end. The tab
 * title shows how many there are.
 */
public class UserDynamicFragmentKiwi extends BaseFragment implements DynamicListView {

    public interface OnDynamicCountListener {
        void onCountChanged(int count);
    }

    private DynamicListPresenter presenter;
    private DynamicAdapter adapter;
    private OnDynamicCountListener countListener;
    private boolean lastPage;

    @Override
    protected BasePresenter getPresenter() {
        // Created on first use by either getPresenter or bind, so both share one presenter.
        if (presenter == null) {
            presenter = new DynamicListPresenter(this);
        }
        return presenter;
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_user_dynamic);
        RecyclerView recyclerView = rootView.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter = new DynamicAdapter(presenter));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
                // Loads only while scrolling down, once the list can scroll no further down, and
                // never after the last page.
                if (dy > 0 && !lastPage && !view.canScrollVertically(1)) {
                    presenter.loadMore();
                }
            }
        });
    }

    /** Shows this user's dynamics; the count goes to the listener after each load. */
    public void bind(int userId, OnDynamicCountListener listener) {
        countListener = listener;
        // Makes sure the presenter exists before the user is set, since bind may run before this
        // fragment's views are built.
        getPresenter();
        presenter.setUserId(userId);
        presenter.refresh();
    }

    public void refresh() {
        presenter.refresh();
    }

    @Override
    public void onDataChanged(boolean lastPage) {
        this.lastPage = lastPage;
        // Data can arrive before the views exist, so adapter and rootView are checked first. The
        // listener gets the total either way.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        if (rootView != null) {
            rootView.findViewById(R.id.tv_empty).setVisibility(presenter.getDynamics().isEmpty()
                    ? android.view.View.VISIBLE : android.view.View.GONE);
        }
        if (countListener != null) {
            // The count is the presenter's total, not the number of rows loaded so far.
            countListener.onCountChanged(presenter.getTotal());
        }
    }
}
