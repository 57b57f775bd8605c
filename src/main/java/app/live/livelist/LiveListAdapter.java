/*
 * Renders the presenter's followed-room list in a RecyclerView as a header row for the title
 * placeholder, followed by one card per room. Every count, view type and bound row is read back
 * from the presenter's follow list by position, so the adapter keeps no room data of its own.
 * Tapping a header refresh control spins the refresh icon, and the follow list is reloaded only
 * when that spin ends. Tapping a card asks the presenter to open that room.
 */
package app.live.livelist;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.recyclerview.widget.RecyclerView;

import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.BaseViewHolder;
import com.app.model.protocol.bean.Room;
import com.app.ui.OnNormalClickListener;
import com.app.util.DisplayHelper;
import com.bravatro.kiwi.view.AutoSizeImgeView;

import k.i.w.i.m.live.R;

public class LiveListAdapter extends BaseRecyclerAdapter {

    protected Context context;
    protected LiveListPresenter presenter;
    /**
     * View type ids returned by getItemViewType and mapped to layouts in getLayoutId: 1 marks the
     * header placeholder and 2 any room card.
     */
    private final int  titleViewType = 1;
    private final int  roomViewType = 2;

    public LiveListAdapter(Context context, LiveListPresenter presenter) {
        this.context = context;
        this.presenter = presenter;

    }

    @Override
    protected int getLayoutId(int viewType) {
        if (titleViewType == viewType){
            return R.layout.item_livelist_title_kiwi;
        }
        return R.layout.item_livelist_kiwi;
    }

    @Override
    public int getItemViewType(int position) {
        // An out-of-range position gives null from getFollowRoom and falls through to the card
        // type.
        Room room = presenter.getFollowRoom(position);
        if (room != null) {
            if (room.isTitle()) {
                return titleViewType;
            }
           return  roomViewType;
        }
        return roomViewType;
    }

    @Override
    protected int getDefaultLayoutId() {
        return R.layout.item_livelist_kiwi;
    }

    @Override
    public  void onViewAttachedToWindow(RecyclerView.ViewHolder viewHolder) {
        attachViewHolder((BaseViewHolder)viewHolder);
    }

    @Override
    public  void onAttachedToRecyclerView( RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }


    public  void attachViewHolder(
            BaseViewHolder viewHolder) {
        super.onViewAttachedToWindow(viewHolder);
    }

    @Override
    protected void bindItem(final BaseViewHolder holder, final int position) {
        // Header rows carry no room data. Both refresh controls only start the spin, and the
        // reload itself waits for refreshListener.
        if (holder.getItemViewType() == titleViewType){
            holder.setClickListener(R.id.tv_refresh, new OnNormalClickListener(){
                @Override
                public void onNormalClick(View view) {
                    // The text control animates the separate icon, so it first checks that the
                    // icon exists in this layout.
                    if (holder.getView(R.id.iv_refresh)!=null){
                        startRefreshAnimation(holder.getView(R.id.iv_refresh));
                    }
                }
            });
            holder.setClickListener(R.id.iv_refresh, new OnNormalClickListener(){
                @Override
                public void onNormalClick(View view) {
                    startRefreshAnimation(view);
                }
            });
            return;
        }
        Room room = presenter.getFollowRoom(position);
        if (null == room){
            return;
        }

        holder.setText(R.id.tv_nickname, (CharSequence) room.getShowName());

        View avatarLayout = holder.getView(R.id.rl_avatar);
        ViewGroup.LayoutParams layoutParams = avatarLayout.getLayoutParams();
        // Two cards fit per screen width after a 10dp gap, and each is 1.28 times as tall as it is
        // wide. For example, a 1080px screen at 3x density gives (1080-30)/2 = 525 wide and
        // 525*128/100 = 672 tall.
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
            // INVISIBLE keeps the badge's space so the card layout stays fixed, whereas the tag
            // below uses GONE and frees its space.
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

        // The click listener reads this position back from the clicked view's tag keyed by that
        // view's id.
        holder.setItemClickListener(itemClickListener, position);


    }

    private  void startRefreshAnimation(View view){
        // A fresh animation is loaded for each tap, but all of them share refreshListener, so
        // every finished spin triggers a reload.
        Animation refreshAnimation = AnimationUtils.loadAnimation(context, R.anim.refresh_roate);
        refreshAnimation.setAnimationListener(refreshListener);
       view.startAnimation(refreshAnimation);
    }

    private Animation.AnimationListener refreshListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            presenter.loadFollowRooms();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };

    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // The position comes from the tag keyed by the view id. A stale index past the list
            // end gives null and is dropped, and the title row is never opened.
            int index = (int) v.getTag(v.getId());
            Room room = (Room) presenter.getFollowRoom( index);
            if (room==null) return;
            if (!room.isTitle()){
                presenter.selectFollowRoom(index);
            }

        }
    };

    @Override
    public int getItemCount() {
        // Includes the title placeholder when present, so three followed rooms give four rows.
        return presenter.getFollowRooms().size();
    }
}
