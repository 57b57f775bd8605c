/*
 * Binds the presenter's switch rows to a list, one title and one switch per row, and passes each
 * toggle back to the presenter.
 */
package k.i.w.i.m.privacysetting;

import android.widget.CompoundButton;

import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.BaseViewHolder;
import com.app.model.protocol.bean.GeneralMenu;
import com.kyleduo.switchbutton.SwitchButton;

import k.i.w.i.m.mysetting.R;

/**
 * The presenter's switch rows; a row is on when its status is 1.
 */
public class SwitchMenuAdapter extends BaseRecyclerAdapter<BaseViewHolder> {
    private SwitchSettingPresenter presenter;

    public SwitchMenuAdapter(SwitchSettingPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_general_setting;
    }

    @Override
    protected void bindItem(BaseViewHolder holder, final int position) {
        GeneralMenu menu = presenter.getMenu(position);
        holder.setText(R.id.tv_title, menu.getTitle());
        SwitchButton switchButton = holder.getView(R.id.sb_status);
        // Set without firing the listener, so binding or rebinding a recycled row never sends a
        // change to the server.
        switchButton.setCheckedImmediatelyNoEvent(menu.getStatus() == 1);
        // Each bind sets a new listener, which replaces the one from the holder's earlier row.
        switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                presenter.updateStatus(position, isChecked);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count comes straight from the presenter, so rows added there show after a notify.
        return presenter.getItemCount();
    }
}
