/*
 * Settings screen showing the general menus as a vertical list of switches. getPresenter lazily
 * creates the presenter, and onCreateContent builds the adapter around it. onAfterCreate adds the
 * single feed notice menu from the current user before redrawing the list. Later status changes
 * redraw one row through refreshItem.
 */
package app.general;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseWidget;
import com.app.model.protocol.bean.GeneralMenu;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter;

import k.i.w.i.m.mysetting.R;

public class GeneralSettingWidget extends BaseWidget implements GeneralSettingView {
    private GeneralSettingPresenter presenter;

    private RecyclerView recyclerView;
    private GeneralMenuAdapter adapter;

    public GeneralSettingWidget(@NonNull Context context) {
        super(context);
    }

    public GeneralSettingWidget(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public GeneralSettingWidget(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_general_setting);
        recyclerView = findViewById(R.id.recyclerview);
        LinearLayoutManager manager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);

        // The adapter takes whatever the presenter field holds now, so getPresenter must have run
        // before this.
        adapter = new GeneralMenuAdapter(presenter);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        User user = presenter.getCurrentUser();
        // The menu key matches the field the presenter reads back from the server reply, and its
        // starting status comes from the current user.
        GeneralMenu menu1 = new GeneralMenu("点赞评论开启私信提醒", "feed_notice_status", user.getFeed_notice_status());
        presenter.addMenu(menu1);
        // A full refresh is needed because the menu is added after the adapter was attached.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void refreshItem(int position) {
        if (adapter != null) {
            adapter.notifyItemChanged(position);
        }
    }

    @Override
    public BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new GeneralSettingPresenter(this);
        }

        return presenter;
    }
}
