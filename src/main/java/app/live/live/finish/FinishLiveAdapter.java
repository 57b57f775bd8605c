/*
 * Binds each contributor into a grid cell with nickname, avatar, contribution label and a click
 * handler. The adapter keeps no list of its own. Every count and every bind reads
 * presenter.getUsers(), so cells appear only after the presenter fills that list and the view
 * calls notifyDataSetChanged. Taps go back through the presenter to the view.
 */
package app.live.live.finish;

import android.view.View;
import android.view.ViewGroup;

import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.BaseViewHolder;
import com.app.model.protocol.bean.User;
import com.app.util.DisplayHelper;

import k.i.w.i.m.live.R;

public class FinishLiveAdapter extends BaseRecyclerAdapter<BaseViewHolder> {

    private FinishLivePresenter presenter;

    public FinishLiveAdapter(FinishLivePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_finish_live_kiwi;
    }

    @Override
    protected void bindItem(BaseViewHolder holder, final int position) {
        // The position indexes straight into the presenter's list, so it must match what
        // getItemCount reported at the last notify.
        User contributor = presenter.getUsers().get(position);
        holder.setText(R.id.tv_nickname, (CharSequence) contributor.getShowName());
        View avatarView = holder.getView(R.id.rl_avatar);
        if (avatarView!=null) {
            ViewGroup.LayoutParams layoutParams = avatarView.getLayoutParams();
            // The cell is a third of the screen width less 40dp, and its height keeps a 112:143
            // ratio. For example, a 1080px screen at density 3 gives (1080 - 120) / 3 = 320 wide
            // and 320 * 143 / 112 = 408 tall, using integer division after the multiply.
            layoutParams.width = (DisplayHelper.getWidthPixels() - DisplayHelper.dp2px(40)) / 3;
            layoutParams.height = layoutParams.width * 143/112;
            avatarView.setLayoutParams(layoutParams);
        }
        holder.loadImage(R.id.iv_avatar, contributor.getAvatar_url(), R.mipmap.icon_default_avatar);

        // A score of zero or below hides the label with INVISIBLE rather than GONE, so the cell
        // keeps its height and the grid rows stay aligned.
        if (contributor.getScore() > 0) {
            holder.setText(R.id.tv_num, (CharSequence) ("贡献：" + contributor.getScore()));
            holder.setVisibility(R.id.tv_num, View.VISIBLE);
        } else {
            holder.setVisibility(R.id.tv_num, View.INVISIBLE);
        }

        // The listener captures the position given at bind time, and the view later looks the user
        // up by that position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onContributorClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items rather than throwing.
        return presenter.getUsers() == null ? 0 : presenter.getUsers().size();
    }
}
