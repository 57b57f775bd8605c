/*
 * Hosts the list of join applications for one family and type, and connects the select-all, agree
 * and ignore controls to the presenter. The type and family id come from the arguments set in
 * newInstance, and loadData hands them to the presenter before each refresh. Data loads on first
 * show and reloads, with selection cleared, whenever the fragment becomes visible again while the
 * presenter is ready. The presenter reports back through updateList and clearSelection.
 */
package com.draviria.family.joinapply;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.braletia.shape.AnsenImageView;
import com.app.activity.BaseFragment;
import com.app.presenter.BasePresenter;
import com.app.ui.OnNormalClickListener;
import com.draviria.family.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

public class FamilyApplyListFragment extends BaseFragment implements FamilyApplyView {
    private RecyclerView recyclerView;
    private LinearLayout llSelectAll;
    private AnsenImageView ivSelectAll;
    private TextView tvIgnore;
    private TextView tvAgree;
    private FamilyApplyAdapter adapter;
    private FamilyApplyPresenter presenter;
    private String type;
    private String familyId;
    /**
     * Agree sends handling type "1" and ignore sends "2", each for the currently selected users.
     * Select-all flips its own icon and then lets the presenter toggle every status-0 user.
     */
    private OnNormalClickListener clickListener = new OnNormalClickListener() {
        @Override
        public void onNormalClick(View v) {
            int id = v.getId();
            if (id == R.id.tv_agree) {
                presenter.handleApply("1");
            } else if (id == R.id.tv_ignore) {
                presenter.handleApply("2");
            } else if (id == R.id.ll_select_all) {
                if (ivSelectAll.isSelected()) {
                    ivSelectAll.setSelected(false);
                } else {
                    ivSelectAll.setSelected(true);
                }
                presenter.toggleSelectAll();
            }
        }
    };

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        setContentView(R.layout.fragment_family_apply);

        // Assigned into the inherited smartRefreshLayout field, which the base class drives
        // alongside the onRefresh and onLoadMore overrides below.
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        // Arguments are read without a null check, so the fragment relies on being built through
        // newInstance.
        type = getArguments().getString("mType");
        familyId = getArguments().getString("mFamilyId");
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        llSelectAll = (LinearLayout) findViewById(R.id.ll_select_all);
        ivSelectAll = (AnsenImageView) findViewById(R.id.iv_select_all);
        tvIgnore = (TextView) findViewById(R.id.tv_ignore);
        tvAgree = (TextView) findViewById(R.id.tv_agree);
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        recyclerView.setItemAnimator(null);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // The adapter keeps whatever presenter reference the field holds at this point. Its
        // getItemCount reads presenter.getUsers(), so the presenter has to be non-null by the time
        // the list is laid out.
        adapter = new FamilyApplyAdapter(presenter);
        recyclerView.setAdapter(adapter);
    }

    public static FamilyApplyListFragment newInstance(String type, String familyId) {
        Bundle args = new Bundle();
        args.putString("mType", type);
        args.putString("mFamilyId", familyId);
        FamilyApplyListFragment fragment = new FamilyApplyListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        tvAgree.setOnClickListener(clickListener);
        tvIgnore.setOnClickListener(clickListener);
        llSelectAll.setOnClickListener(clickListener);
    }

    @Override
    public void onFirstLoad() {
        super.onFirstLoad();
        loadData();
    }

    @Override
    public void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        // When shown again, the list scrolls back to the top and the selection is cleared before
        // the first page is requested again.
        if (presenter != null && presenter.isReady() && isVisible) {
            if (recyclerView != null && adapter != null && presenter.getUsers().size() > 0) {
                recyclerView.scrollToPosition(0);
            }
            clearSelection();
            loadData();
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        presenter.refresh();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        presenter.loadMore();
    }

    private void loadData() {
        // ensures the presenter exists before it is used
        getPresenter();
        // The parameters are set again on every load, before refresh, because the presenter passes
        // them with each request.
        presenter.setParams(type, familyId);
        presenter.refresh();
    }

    @Override
    protected BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new FamilyApplyPresenter(this);
        }
        return presenter;
    }

    @Override
    public void updateList(boolean isEmpty) {
        // The base class is told whether the stored family is on its last page. The empty label
        // appears only when no users are listed, and the whole adapter is redrawn.
        requestDataFinish(presenter.getFamily().isLastPaged());
        setVisibility(R.id.tv_empty, isEmpty);
        notifyDataSetChanged(adapter);
    }

    @Override
    public void clearSelection() {
        if (ivSelectAll != null) {
            ivSelectAll.setSelected(false);
        }
        presenter.clearSelection();
    }
}
