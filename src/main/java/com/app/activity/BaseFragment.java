/*
 * Base for fragments that turns three platform signals into its own visibility callbacks.
 * onResume, onPause and onHiddenChanged all pass through changeVisible, which remembers the last
 * reported state so that each change is reported once. Subclasses that assign smartRefreshLayout
 * get refresh and load-more finishing, with giveFooter supplying a footer when the layout has
 * none. The view helpers look up ids within rootView and do nothing on a missing view. setParams
 * and getParams pass one bean through the fragment's arguments under a single key.
 */
package com.app.activity;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.app.iview.BaseView;
import com.app.presenter.BasePresenter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.scwang.smart.refresh.layout.wrapper.RefreshFooterWrapper;

import java.io.Serializable;

/**
 * The fragments' base. onCreateView runs onCreateContent (the fragment sets its layout with
 * setContentView); then onAfterCreate and addViewAction. The first time it shows it gets
 * onFirstLoad (only), and onFragmentVisibleChange whenever it is shown or hidden after that.
 */
public class BaseFragment extends Fragment implements BaseView, OnRefreshLoadMoreListener {
    /**
     * The single Bundle key that setParams writes and getParams reads.
     */
    private static final String PARAM = "param";

    protected String className = getClass().getSimpleName();
    protected View rootView;
    /**
     * Assigned by a subclass; while it is null, the refresh-finishing methods do nothing.
     */
    protected SmartRefreshLayout smartRefreshLayout;
    /**
     * Set in onCreateView; the host must be a CoreActivity, or the cast throws ClassCastException.
     */
    protected CoreActivity activity;
    private LayoutInflater inflater;
    private ViewGroup container;
    /**
     * loaded becomes true once onFirstLoad has fired, and visible holds the last state reported by
     * changeVisible.
     */
    private boolean loaded;
    private boolean visible;
    private boolean showAd = true;
    private boolean needStatistical = true;

    /** Hands a fragment the object it is built for (a Serializable or Parcelable bean). */
    public static void setParams(Fragment fragment, Object param) {
        Bundle args = new Bundle();
        // Anything that is not Parcelable is cast to Serializable, so a value that is neither
        // throws ClassCastException here.
        if (param instanceof Parcelable) {
            args.putParcelable(PARAM, (Parcelable) param);
        } else {
            args.putSerializable(PARAM, (Serializable) param);
        }
        fragment.setArguments(args);
    }

    @SuppressWarnings("unchecked")
    public <T> T getParams(Class<T> type) {
        Bundle args = getArguments();
        if (args == null) {
            return null;
        }
        Object param = args.get(PARAM);
        return type.isInstance(param) ? (T) param : null;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.inflater = inflater;
        this.container = container;
        activity = (CoreActivity) getActivity();
        // The result is discarded; the call lets a subclass's getPresenter build its presenter
        // before the creation hooks run.
        getPresenter();
        onBeforeCreate(savedInstanceState);
        onCreateContent(savedInstanceState);
        // If onCreateContent never called setContentView, this is null and the fragment has no
        // view.
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onAfterCreate(savedInstanceState);
        addViewAction();
    }

    protected void setContentView(int layoutId) {
        // The container gives only the layout parameters; the fragment manager attaches the view
        // itself.
        rootView = inflater.inflate(layoutId, container, false);
    }

    /** Runs after the presenter exists and before the content is built. */
    protected void onBeforeCreate(Bundle savedInstanceState) {
    }

    protected void onCreateContent(Bundle savedInstanceState) {
    }

    protected void onAfterCreate(Bundle savedInstanceState) {
    }

    protected void addViewAction() {
    }

    protected BasePresenter getPresenter() {
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A fragment resumed while hidden does not count as shown.
        if (!isHidden()) {
            changeVisible(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        changeVisible(false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Being unhidden counts as shown only while the fragment is resumed.
        changeVisible(!hidden && isResumed());
    }

    /**
     * Example: on the first resume, loaded is false, so onFirstLoad runs and visible becomes true,
     * and the second check sees no change. A pause then reports false, and the next resume reports
     * true.
     */
    private void changeVisible(boolean show) {
        if (show && !loaded) {
            loaded = true;
            visible = true;
            onFirstLoad();
        }
        if (show != visible) {
            visible = show;
            onFragmentVisibleChange(show);
        }
    }

    /** The fragment shows for the first time: load its data. */
    public void onFirstLoad() {
    }

    public void onFragmentVisibleChange(boolean isVisible) {
    }

    @Override
    public void onDestroy() {
        // The presenter comes from the same getPresenter hook; one that returns null skips this
        // step.
        BasePresenter presenter = getPresenter();
        if (presenter != null) {
            presenter.onDestroy();
        }
        super.onDestroy();
    }

    public <T extends View> T findViewById(int id) {
        // Returns null before onCreateView has built rootView, which is why each helper below
        // checks for null.
        return rootView == null ? null : rootView.findViewById(id);
    }

    public CoreActivity getCurrentActivity() {
        return (CoreActivity) getActivity();
    }

    public void setShowAd(boolean showAd) {
        this.showAd = showAd;
    }

    public void setNeedStatistical(boolean needStatistical) {
        this.needStatistical = needStatistical;
    }

    public String getResString(int resId) {
        return getString(resId);
    }

    public String getResString(int resId, Object... args) {
        return getString(resId, args);
    }

    /** Hands a page event up to the hosting screen. */
    public void customBus(Object event) {
        // Events are passed on only when the host is a BaseActivity; otherwise they are dropped.
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).customBus(event);
        }
    }

    /** A request ended: stops the pull-to-refresh. */
    @Override
    public void requestDataFinish() {
        // The footer is checked first, so that finishLoadMore on a layout without a footer cannot
        // loop.
        if (smartRefreshLayout != null) {
            giveFooter(smartRefreshLayout);
            smartRefreshLayout.finishRefresh();
            smartRefreshLayout.finishLoadMore();
        }
    }

    /** A page request ended; the last page turns load-more off. */
    public void requestDataFinish(boolean lastPage) {
        if (smartRefreshLayout != null) {
            giveFooter(smartRefreshLayout);
            smartRefreshLayout.finishRefresh();
            smartRefreshLayout.finishLoadMore();
            // true switches load-more off, and a later call with false switches it back on, for
            // example after a fresh first page.
            smartRefreshLayout.setNoMoreData(lastPage);
        }
    }

    /**
     * A plain footer for a layout without one: without it a load-more never leaves loading, and no more data set then
     * finishes that loading, which sets no more data again, until the stack overflows.
     */
    static void giveFooter(SmartRefreshLayout layout) {
        if (layout.getRefreshFooter() == null) {
            layout.setRefreshFooter(new RefreshFooterWrapper(new View(layout.getContext())) {
                @Override
                public boolean setNoMoreData(boolean noMoreData) {
                    return true;
                }
            });
        }
    }

    /** A child list finished refreshing: stops this fragment's pull-to-refresh. */
    public void onFinishRefresh() {
        if (smartRefreshLayout != null) {
            smartRefreshLayout.finishRefresh();
        }
    }

    public void notifyDataSetChanged(RecyclerView.Adapter<?> adapter) {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void setVisibility(int id, int visibility) {
        setVisibility(findViewById(id), visibility);
    }

    public void setVisibility(int id, boolean visible) {
        setVisibility(id, visible ? View.VISIBLE : View.GONE);
    }

    public void setVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    public void setSelected(View view, boolean selected) {
        if (view != null) {
            view.setSelected(selected);
        }
    }

    public void setText(int id, CharSequence text) {
        setText((TextView) findViewById(id), text);
    }

    public void setText(TextView view, CharSequence text) {
        if (view != null) {
            view.setText(text);
        }
    }

    public void setImageResource(ImageView view, int resId) {
        if (view != null) {
            view.setImageResource(resId);
        }
    }

    public void setViewClickListener(int id, View.OnClickListener listener) {
        setViewClickListener(findViewById(id), listener);
    }

    public void setViewClickListener(View view, View.OnClickListener listener) {
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    @Override
    public void showToast(String message) {
        // With no context (the fragment is detached) or an empty message, nothing is shown.
        if (getContext() != null && message != null && message.length() > 0) {
            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showProgress() {
        // The progress dialog belongs to the host activity; once detached, the fragment shows
        // none.
        if (getCurrentActivity() != null) {
            getCurrentActivity().showProgress();
        }
    }

    @Override
    public void hideProgress() {
        if (getCurrentActivity() != null) {
            getCurrentActivity().hideProgress();
        }
    }

    /** Pull-to-refresh hooks for the screens that hand themselves to their SmartRefreshLayout. */
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
    }

    /** The sub-page a tab host shows (tab hosts override it). */
    protected int getCurrentFragmentIndex() {
        // 0 means a fragment without tabs shows its only page.
        return 0;
    }
}
