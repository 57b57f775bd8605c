/*
 * Binds each settings menu held by GeneralSettingPresenter to a titled switch row and forwards
 * switch toggles back to the presenter, which owns the list and its count.
 */
package app.general;

import android.widget.CompoundButton;

import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.BaseViewHolder;
import com.app.model.protocol.bean.GeneralMenu;
import com.kyleduo.switchbutton.SwitchButton;

import k.i.w.i.m.mysetting.R;

public class GeneralMenuAdapter extends BaseRecyclerAdapter<BaseViewHolder> {
    private GeneralSettingPresenter presenter;

    public GeneralMenuAdapter(GeneralSettingPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_general_setting;
    }

    @Override
    protected void bindItem(BaseViewHolder holder, int position) {
        GeneralMenu menu = presenter.getMenu(position);
        // Positions outside the presenter's list return null and leave the row unbound.
        if (menu == null) {
            return;
        }
        holder.setText(R.id.tv_title, (CharSequence) menu.getTitle());
        // status 0 means the switch is on
        ((SwitchButton)holder.getView(R.id.sb_status)).setCheckedImmediatelyNoEvent(menu.getStatus() == 0);
        ((SwitchButton)holder.getView(R.id.sb_status)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The menu is looked up again at toggle time, so a position no longer in the list
                // is ignored.
                GeneralMenu menu1 = presenter.getMenu(position);
                if (menu1 == null) {
                    return;
                }
                presenter.updateStatus(position, isChecked);
            }
        });
    }


    @Override
    public int getItemCount() {
        return  presenter.getItemCount();
    }
}
