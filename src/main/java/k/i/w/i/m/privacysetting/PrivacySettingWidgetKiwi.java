/*
 * Shows switch rows for the user's privacy settings in a vertical list. getPresenter creates the
 * presenter lazily, and the presenter feeds the adapter. After creation the rows are added through
 * addMenus and the list is redrawn, and the presenter calls refreshItem when a toggle settles.
 */
package k.i.w.i.m.privacysetting;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseWidget;
import com.app.presenter.BasePresenter;

import app.general.GeneralSettingView;
import k.i.w.i.m.mysetting.R;

/**
 * Switch rows of what others may see of the user. Subclasses choose other rows (addMenus).
 */
public class PrivacySettingWidgetKiwi extends BaseWidget implements GeneralSettingView {
    protected SwitchSettingPresenter presenter;
    private SwitchMenuAdapter adapter;

    public PrivacySettingWidgetKiwi(Context context) {
        super(context);
    }

    public PrivacySettingWidgetKiwi(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PrivacySettingWidgetKiwi(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new SwitchSettingPresenter(this);
        }
        return presenter;
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_general_setting);
        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter reads rows from the presenter field, so getPresenter must have created it
        // before this point.
        adapter = new SwitchMenuAdapter(presenter);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onAfterCreate() {
        // Rows are added after the adapter exists, and then one full refresh shows them all.
        addMenus();
        adapter.notifyDataSetChanged();
    }

    /**
     * Subclasses override this to show other rows; by default it adds one row, for the
     * hidden_my_guard key.
     */
    protected void addMenus() {
        presenter.addMenu("隐藏我的守护", "hidden_my_guard");
    }

    @Override
    public void refreshItem(int position) {
        adapter.notifyItemChanged(position);
    }
}
