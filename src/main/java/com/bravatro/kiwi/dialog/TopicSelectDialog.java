/*
 * Offers a bottom sheet where the user picks a topic from tabbed categories that a TopicPresenter
 * loads. The constructor shows a progress indicator and asks for the tabs. onTabsLoaded fills the
 * tab bar, applies the preselected category and only then shows the dialog. Tab taps and the
 * change-batch button reload page 1 of topics for a category. A topic tap sends the topic's
 * content to the TopicSelectListener and dismisses the dialog.
 */
package com.bravatro.kiwi.dialog;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.dialog.BaseDialog;
import com.app.model.protocol.bean.Topic;
import com.app.model.protocol.bean.TopicTab;
import com.app.util.MLog;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.bravatro.iview.TopicView;
import com.bravatro.kiwi.R;
import com.bravatro.kiwi.adapter.TopicAdapter;
import com.bravatro.presenter.TopicPresenter;

import java.util.ArrayList;
import java.util.List;

public class TopicSelectDialog extends BaseDialog implements View.OnClickListener, TopicView {

    private RecyclerView recyclerView;
    private TopicAdapter adapter;
    private CommonTabLayout tabLayout;
    private TopicPresenter presenter;
    private TopicSelectListener listener;

    public TopicSelectDialog(AppCompatActivity activity, String fromWhere) {
        this(activity, R.style.bottom_dialog, fromWhere);
    }

    public TopicSelectDialog(AppCompatActivity activity, int themeStyle, String fromWhere) {
        super(activity, themeStyle);
        setContentView(R.layout.dialog_select_topic);// 设置窗口弹出页面

        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;

        window.setAttributes(params);
        setCancelable(true);
        setCanceledOnTouchOutside(true);

        recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new TopicAdapter(presenter);
        recyclerView.setAdapter(adapter);
        tabLayout = findViewById(R.id.commonTabLayout);
        tabLayout.setOnTabSelectListener(tabSelectListener);
        findViewById(R.id.tv_change_batch).setOnClickListener(this);

        showProgress("",false);
        // The dialog is not shown here; show() runs in onTabsLoaded once the tabs arrive.
        presenter.loadTabs(fromWhere);
    }

    @Override
    public void onTabsLoaded(List<TopicTab> tabList) {
        ArrayList<com.flyco.tablayout.listener.CustomTabEntity> entityList = new ArrayList<>();
        // Stays -1 when no tab has is_select set to 1, which leaves the tab bar on its own current
        // tab. If several tabs are marked, the last one sets both the category and the index.
        int index = -1;
        for (int i = 0; i < tabList.size(); i++) {
            TopicTab tab = tabList.get(i);
            entityList.add(new com.flyco.tablayout.listener.TabEntity(tab.getName(), tab.getCategory_id()));
            if (tab.getIs_select() == 1) {
                presenter.setCategoryId(tab.getCategory_id());
                index = i;
            }
        }
        tabLayout.setTabData(entityList);
        if (index != -1) {
            tabLayout.setCurrentTab(index);
        }
        // The adapter is refreshed and the dialog shown only after the tab data is set; later
        // topic loads refresh the list through onTopicsLoaded.
        adapter.notifyDataSetChanged();
        show();
    }

    @Override
    public com.app.presenter.BasePresenter getBasePresenter() {
        return getPresenter();
    }

    @Override
    public void onTopicsLoaded(boolean isLoadingMore) {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onTopicClick(int position) {
        Topic topic = presenter.getTopic(position);
        // A missing topic or listener still dismisses the dialog, only without a selection.
        if(listener != null && topic != null){
            listener.onTopicSelected(topic.getContent());
        }
        dismiss();
    }

    @Override
    synchronized public void dismiss() {
        // The listener receives onDismiss after every dismissal, so a topic tap delivers
        // onTopicSelected first and onDismiss second.
        super.dismiss();
        if(listener != null){
            listener.onDismiss();
        }
    }

    public void setListener(TopicSelectListener listener) {
        this.listener = listener;
    }

    private OnTabSelectListener tabSelectListener = new OnTabSelectListener() {

        @Override
        public void onTabReselect(int position) {

        }

        @Override
        public void onTabSelect(int position) {
            MLog.d("songjun", "选中的position:" + position);
            List<TopicTab> tabList = presenter.getTabs();
            // Positions beyond the presenter's tab list are ignored; a valid position sets its
            // category and reloads from page 1.
            if (tabList.size() > position) {
                TopicTab tab = tabList.get(position);
                presenter.setCategoryId(tab.getCategory_id());
                presenter.loadTopics(1);
            }
        }
    };

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_change_batch) {
            // Reloads page 1 for the current category and keeps the selected tab.
            presenter.loadTopics(1);
        }

    }

    public TopicPresenter getPresenter() {
        // Created on the first call and reused afterwards, so this method and getBasePresenter
        // return the same instance.
        if (presenter == null) {
            presenter = new TopicPresenter(this);
        }
        return presenter;
    }

    public interface TopicSelectListener {
        void onDismiss();

        void onTopicSelected(String s);
    }
}
