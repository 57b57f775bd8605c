/*
 * Renders the presenter's main room list as cards, reading each row by position from
 * LiveListPresenter, and passes a tapped card's position to selectRoom. Header rows keep their
 * layout but get no data bound.
 */
package app.live.livelist;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.BaseViewHolder;
import com.app.model.protocol.bean.Room;
import com.app.util.DisplayHelper;
import com.bravatro.kiwi.view.AutoSizeImgeView;

import k.i.w.i.m.live.R;

public class LiveRoomAdapter extends BaseRecyclerAdapter {

    protected Context context;
    protected LiveListPresenter presenter;


    /**
     * Chosen by getItemViewType from the room's title flag and mapped to a layout in getLayoutId.
     */
    private final int titleViewType = 1;//tag
    private final int roomViewType = 2;//room

    public LiveRoomAdapter(Context context, LiveListPresenter presenter) {
        this.context = context;
        this.presenter = presenter;
    }

    @Override
    protected int getLayoutId(int viewType) {
        if (titleViewType == viewType) {
            return R.layout.item_livelist_title_kiwi;
        }
        return R.layout.item_livelist_kiwi;
    }

    @Override
    public int getItemViewType(int position) {
        // Out-of-range positions give null and are treated as ordinary cards.
        Room room = presenter.getRoom(position);
        if (room != null) {
            if (room.isTitle()) {
                return titleViewType;
            }
            return roomViewType;
        }
        return roomViewType;
    }

    @Override
    protected int getDefaultLayoutId() {
        return R.layout.item_livelist_kiwi;
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder viewHolder) {
        attachViewHolder((BaseViewHolder) viewHolder);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }


    public void attachViewHolder(BaseViewHolder viewHolder) {
        super.onViewAttachedToWindow(viewHolder);
    }

    @Override
    protected void bindItem(final BaseViewHolder holder, final int position) {
        // Nothing is bound to title rows, so they show only what their layout holds.
        if (holder.getItemViewType() == titleViewType) {
            return;
        }
        Room room = presenter.getRoom(position);

        holder.setText(R.id.tv_nickname, (CharSequence) room.getShowName());

        View avatarLayout = holder.getView(R.id.rl_avatar);
        ViewGroup.LayoutParams layoutParams = avatarLayout.getLayoutParams();
        // Uses the same sizing as the follow list: two cards per screen width after a 10dp gap,
        // with height 128% of width. That gives 525 by 672 px on a 1080px screen at 3x density.
        layoutParams.width = (DisplayHelper.getWidthPixels() - DisplayHelper.dp2px(10)) / 2;
        layoutParams.height=layoutParams.width*128/100;

        avatarLayout.setLayoutParams(layoutParams);


        holder.displayImage(R.id.iv_avatar, room.getAvatar_url(), R.mipmap.icon_default_avatar);


        holder.showText(R.id.tv_location, (CharSequence) room.getLocation_text());

        holder.setTextWithDefault(R.id.tv_num,String.valueOf(room.getHot_text()),"0");

        AutoSizeImgeView ivPkStatus = (AutoSizeImgeView) holder.getView(R.id.iv_pk_status);
        if (room.isPkFight()) {
            ivPkStatus.setImageResource(R.mipmap.icon_live_list_pk_status);
            ivPkStatus.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the badge's space, unlike the tag's GONE below.
            ivPkStatus.setVisibility(View.INVISIBLE);
        }

        AutoSizeImgeView ivTag = (AutoSizeImgeView) holder.getView(R.id.iv_tag);
        if(room.getTag_info()!=null && !TextUtils.isEmpty(room.getTag_info().getIcon()))
        {
            ivTag.setImageUrl(room.getTag_info().getIcon());
            ivTag.setVisibility(View.VISIBLE);
        }
        else
        {
            ivTag.setVisibility(View.GONE);
        }


        // The plain tag holds the position that the click listener reads back and passes to
        // selectRoom, which range-checks it again.
        holder.itemView.setTag(position);
        holder.setItemClickListener(itemClickListener, position);
    }

    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int index = (int) v.getTag();
            presenter.selectRoom(index);
        }
    };

    @Override
    public int getItemCount() {
        // Counts the presenter's main room list, the same list bindItem reads by position.
        return presenter.getRooms().size();
    }
}
