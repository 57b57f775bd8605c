/*
 * Binds each user from P2pNearbyPresenter into a card with a sized avatar, a coloured nickname, an
 * auth badge, an age and city line and an online status, and takes the item count from the
 * presenter's user list. Click listeners are attached once per view holder and look up the user at
 * click time. The call button starts a video call directly, and every other clickable view passes
 * the position to presenter.onItemClick.
 */
package k.i.w.i.m.nearby;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.braletia.shape.AnsenTextView;
import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.BaseViewHolder;
import com.app.model.protocol.bean.User;
import com.app.presenter.ImageLoader;
import com.app.ui.OnNormalClickListener;
import com.app.controller.ServiceProvider;
import com.app.util.BaseUtil;
import com.app.util.DisplayHelper;
import com.bravatro.kiwi.util.NobleIconHelper;

import k.i.w.i.m.p2pvideo.R;

public class P2pNearbyAdapter extends BaseRecyclerAdapter<BaseViewHolder> {
    protected P2pNearbyPresenter presenter;
    protected ImageLoader imageLoader;

    @Override
    protected int getLayoutId() {
        return R.layout.item_p2p_nearby_kiwi;
    }

    public P2pNearbyAdapter(P2pNearbyPresenter presenter) {
        this.presenter = presenter;
        imageLoader = new ImageLoader();
    }

    @Override
    public void onBindItem(final BaseViewHolder holder, int position) {
        // A missing user leaves the holder showing whatever it was last bound to.
        final User user = presenter.getUser(position);
        if (user == null)
            return;
        ImageView ivAvatar = (ImageView) holder.getImageView(R.id.iv_avatar);
        ViewGroup.LayoutParams params = ivAvatar.getLayoutParams();
        // Two cards fill the width minus 31dp of gaps, and the height keeps a 172:218 ratio; for a
        // 1080px screen at density 3, (1080 - 93) / 2 = 493 wide and 493 * 218 / 172 = 624 high
        // after integer division.
        int width = (DisplayHelper.getWidthPixels() - DisplayHelper.dp2px(31)) / 2;
        int height = width * 218 / 172;
        params.width = width;
        params.height = height;
        ivAvatar.setLayoutParams(params);
        holder.itemView.setTag(R.id.iv_avatar, position);
        imageLoader.displayImage(user.getAvatar_url(), ivAvatar,
                BaseUtil.getDefaultAvatar(user.getSex()));
        holder.setText(R.id.tv_nickname, (CharSequence) user.getNickname());
        // The colour string must be in a form Color.parseColor accepts, such as #RRGGBB; an empty
        // value falls back to white.
        if (!TextUtils.isEmpty(user.getVideo_nickname_color())) {
            holder.setTextColor(R.id.tv_nickname, Color.parseColor(user.getVideo_nickname_color()));
        } else {
            holder.setTextColor(R.id.tv_nickname, Color.WHITE);
        }
        holder.setVisibility(R.id.iv_auth, user.isRealAuthPerson() ? View.VISIBLE : View.GONE);
        // Builds "age岁·city"; for example age "25" and city "Xi" give "25岁·Xi", while an empty age
        // gives "·Xi" with no age suffix.
        String userInfo =
                user.getAge() + (TextUtils.isEmpty(user.getAge()) ? "" : "岁")
                        + "·" + user.getCity_name();

        // When both parts are empty the text is exactly the separator and is replaced with an
        // empty string; trimEdgeChar cannot take a string that trims down to empty, because
        // lastIndexOf then returns -1 and the substring end becomes -1.
        String result = TextUtils.equals(userInfo, "·") ? "" :
                trimEdgeChar(userInfo, '·');
        holder.setText(R.id.tv_user_info, (CharSequence) result);
        // The status badge is shown only when there is status text, and its icon is set from the
        // numeric online status.
        holder.setVisibility(R.id.tv_status, TextUtils.isEmpty(user.getOnline_status_text()) ? View.GONE : View.VISIBLE);
        if (!TextUtils.isEmpty(user.getOnline_status_text())) {
            AnsenTextView tvStatus = (AnsenTextView) holder.getView(R.id.tv_status);
            holder.setText(R.id.tv_status, (CharSequence) user.getOnline_status_text());
            NobleIconHelper.setOnlineStatus(tvStatus, user.getOnline_status(), true);
        }
        holder.itemView.setTag(holder);
    }

    @Override
    public void onViewHolderCreated(BaseViewHolder holder) {
        super.onViewHolderCreated(holder);
        ItemClickListener clickListener = new ItemClickListener(holder);
        holder.setOnClickListener(R.id.iv_call, clickListener);
        holder.setOnClickListener(R.id.rl_accost, clickListener);
        holder.setOnClickListener(R.id.tv_audio_container, clickListener);
        holder.itemView.setOnClickListener(clickListener);
    }

    @Override
    public int getItemCount() {
        // The count always reflects the presenter's current list, so a redraw after the presenter
        // changes the list shows the new size.
        return presenter.getUsers().size();
    }

    /**
     * 去掉字符串首尾的symbol字符
     */
    public String trimEdgeChar(String target, char symbol) {
        // Each pass removes at most one symbol from each end, and the loop repeats until neither
        // end is the symbol; for example "··25岁·" becomes "·25岁" after the first pass and "25岁"
        // after the second.
        boolean isStart;//判断字符串首位是否为symbol
        boolean isEnd;//判断字符串尾部是否为symbol
        do {
            isStart = target.indexOf(symbol) == 0;
            if (isStart) {
                target = target.substring(1, target.length());
            }
            // A match at the last index means the string ends with the symbol; cutting at
            // lastIndexOf removes only that final character.
            isEnd = target.lastIndexOf(symbol) + 1 == target.length();
            if (isEnd) {
                target = target.substring(0, target.lastIndexOf(symbol));
            }
            isStart = target.indexOf(symbol) == 0;
            isEnd = target.lastIndexOf(symbol) + 1 == target.length();
        } while (isStart || isEnd);
        return target;
    }


    private class ItemClickListener extends OnNormalClickListener {

        private BaseViewHolder holder;

        ItemClickListener(BaseViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onNormalClick(View v) {
            // The position is read when the click happens rather than captured at bind time, so it
            // matches the holder's current place in the adapter.
            int position = holder.getAdapterPosition();
            User user = presenter.getUser(position);
            if (user == null) {
                return;
            }
            // The call button starts a video call with fixed call-type tags, while every other
            // attached view defers to the presenter.
            if (v.getId() == R.id.iv_call) {
                ServiceProvider.getChatProvider().startCall(user, "video",
                        "video_dating");
            } else {
                presenter.onItemClick(position);
            }
        }
    }
}
