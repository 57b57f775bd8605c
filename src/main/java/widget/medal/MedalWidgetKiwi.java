/*
 * Shows one user's medal wall full-screen. After creation it reads a UserForm parameter, titles
 * the page with the nickname and points the presenter at that user's list before the first
 * refresh. The presenter owns the medal list and the three-column grid adapter reads it directly,
 * so result callbacks only redraw. Pull-to-refresh and load-more go straight to the presenter.
 * Tapping a medal ends in a reused detail dialog, and a change reported by that dialog triggers a
 * fresh refresh.
 */
package widget.medal;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.helper.ImageCacheHelper;
import com.app.activity.BaseWidget;
import com.app.model.form.UserForm;
import com.app.model.protocol.MedalsListP;
import com.app.model.protocol.bean.Medals;
import com.app.presenter.BasePresenter;
import com.app.ui.OnNormalClickListener;
import com.app.util.SpaceItemDecoration;
import com.app.util.StatusBarHelper;
import com.app.util.Util;
import com.module.medal.R;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.bravatro.kiwi.dialog.MedalDialog;

import widget.medal.fragment.MedalListPresenter;
import widget.medal.fragment.MedalListView;

/**
 * 勋章墙页面。
 */
public class MedalWidgetKiwi extends BaseWidget implements MedalListView {
    protected MedalListPresenter presenter;
    private MedalOptionAdapter adapter;
    private RecyclerView recyclerView;
    protected GridLayoutManager layoutManager;
    private MedalDialog dialog;
    /**
     * autoRefresh plays the refresh animation and fires onRefresh, which reloads the list from the
     * first page.
     */
    MedalDialog.Listener dialogListener = new MedalDialog.Listener() {
        @Override
        public void onMedalChanged(int position) {
            if (smartRefreshLayout != null) {
                smartRefreshLayout.autoRefresh();
            }
        }
    };

    /**
     * 返回键
     */
    OnNormalClickListener clickListener = new OnNormalClickListener() {
        @Override
        public void onNormalClick(View view) {
            // Only the top-left back area is handled, and clicks from other view ids do nothing.
            int id = view.getId();
            if (id == R.id.view_top_left) {
                finish();
            }
        }
    };

    @Override
    public void onCreateContent() {
        loadLayout(R.layout.widget_medal_kiwi);
        StatusBarHelper.setStatusBarColor(getActivity(), android.R.color.transparent, true);
        StatusBarHelper.setStatusBarDarkMode(getActivity());
        smartRefreshLayout = findViewById(R.id.refreshLayout);
        recyclerView = findViewById(R.id.recyclerview);
        View layout_title = findViewById(R.id.layout_title);
        layout_title.setBackgroundColor(getResources().getColor(R.color.picture_color_transparent));
        ImageCacheHelper.getInstance().adjustTitleBar(getActivity(), layout_title);
        setupRecyclerView();
    }

    public void setupRecyclerView() {
        layoutManager = new GridLayoutManager(getActivity(), 3);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new SpaceItemDecoration(Util.dip2px(5), 0, 1));
        // The adapter keeps the presenter field as it is now, so getPresenter must already have
        // created it or binding will fail.
        adapter = new MedalOptionAdapter(presenter);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        // A missing or wrongly typed parameter leaves userForm null, and the method returns before
        // any request, so the grid stays empty.
        UserForm userForm = null;
        try {
            userForm = (UserForm) getParam();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (userForm == null) {
            return;
        }
        if (!TextUtils.isEmpty(userForm.getNickName())) {
            setText(R.id.txt_top_center, userForm.getNickName() + "的勋章");
        } else {
            setText(R.id.txt_top_center, "勋章墙");
        }
        // setUrl also pulls the user_id query value into the presenter's userId, which loadMedal
        // sends. For userid 42 the URL is normal?user_id=42 and userId becomes "42".
        presenter.setUrl("normal?user_id=" + userForm.userid);
        setTextColor(R.id.txt_top_center, getResources().getColor(R.color.white_normal));
        setImageResource(R.id.iv_top_left, R.mipmap.icon_chat_white_back);

        presenter.refresh();
    }

    @Override
    public void addViewAction() {
        smartRefreshLayout.setOnRefreshLoadMoreListener(this);
        setViewOnClick(R.id.view_top_left, clickListener);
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
    public void showMedalDialog(Medals medal) {
        // Only one dialog is ever built, with this first medal and the listener. Later taps just
        // swap the medal in through setMedal.
        if (dialog == null) {
            dialog = new MedalDialog(getActivity(), medal, dialogListener);
        }
        dialog.setMedal(medal);
        dialog.show();
    }

    public MedalWidgetKiwi(Context context) {
        super(context);
    }

    public MedalWidgetKiwi(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MedalWidgetKiwi(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void showMedalList(MedalsListP medalsList) {
        // The argument is ignored because the adapter already reads the presenter's merged list.
        adapter.notifyDataSetChanged();
    }

    @Override
    public BasePresenter getPresenter() {
        // Created on first request and then returned unchanged, so the adapter and this widget
        // share one presenter.
        if (presenter == null) {
            presenter = new MedalListPresenter(this);
        }
        return presenter;
    }
}
