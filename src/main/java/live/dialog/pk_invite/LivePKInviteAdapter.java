/*
 * Binds each invitable live user held by the presenter into a row showing avatar, nickname, level,
 * age and gender, plus an invite button that is shown selected when the user's fight status is 1.
 * The item count and the row data both come from the presenter, so each row shows whatever its
 * users list holds when the row is bound.
 */
package live.dialog.pk_invite;

import android.view.View;

import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.BaseViewHolder;
import com.app.model.protocol.bean.LiveUser;

import k.i.w.i.m.live.R;

public class LivePKInviteAdapter extends BaseRecyclerAdapter<BaseViewHolder> {

    private LiveInvitePresenter presenter;

    public LivePKInviteAdapter(LiveInvitePresenter p) {
        presenter = p;
    }

    @Override
    protected int getItemLayout() {
        return R.layout.item_live_pk_invit;
    }

    @Override
    protected void convert(BaseViewHolder holder, int position) {
        LiveUser user = presenter.getUser(position);
        if (user == null) {
            return;
        }
        holder.setImage(R.id.iv_avatar, user.getAvatar_url());
        holder.setText(R.id.tv_nickname, user.getNickname());
        holder.getLevelView(R.id.lv_live_level).setLevel(user.getLive_level_info());
        holder.setSelected(R.id.tv_invite, user.getFight_status() == 1);
        holder.setAgeGender(R.id.tv_age, user.getAge(), user.isMan());
        // The row position is stored on the button, so the shared listener can look the user up
        // again when it is clicked.
        holder.setOnClick(R.id.tv_invite, itemClickListener, position);
    }

    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int position = (int) view.getTag(view.getId());
            LiveUser user = presenter.getUser(position);
            if (user == null) {
                return;
            }
            // A user whose fight status is 1 (the selected button) is not invited again.
            if (user.getFight_status() == 1) {
                return;
            }
            presenter.inviteUser(user.getRoom_id());
        }
    };

    @Override
    public int getItemCount() {
        return presenter.getUserCount();
    }
}
