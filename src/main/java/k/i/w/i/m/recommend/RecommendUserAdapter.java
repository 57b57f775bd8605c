/*
 * Binds each user from a RecommendUserPresenter into a list row showing a sized avatar, the
 * nickname, an age and city line, and the online status, and routes clicks on the row. Row count
 * and contents come straight from the presenter's users list, so the rows reflect whatever that
 * list holds when they are bound. A click on the call button starts a video call. Any other click
 * goes to presenter.onUserClick, which hands the position to the view's openUserDetail.
 */
package k.i.w.i.m.recommend;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.braletia.shape.AnsenTextView;
import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.BaseViewHolder;
import com.app.controller.ServiceProvider;
import com.app.model.protocol.bean.User;
import com.app.presenter.ImageLoader;
import com.app.ui.OnNormalClickListener;
import com.app.util.BaseUtil;
import com.app.util.DisplayHelper;
import com.bravatro.kiwi.util.NobleIconHelper;

import k.i.w.i.m.p2pvideo.R;

public class RecommendUserAdapter extends BaseRecyclerAdapter<BaseViewHolder> {
    /** 图片加载器 */
    protected ImageLoader imageLoader;
    /** 逻辑处理类 */
    protected RecommendUserPresenter presenter;

    public RecommendUserAdapter(RecommendUserPresenter presenter) {
        super();
        this.presenter = presenter;
        this.imageLoader = new ImageLoader();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_p2p_recommend_kiwi;
    }

    @Override
    public void onBindItem(final BaseViewHolder holder, final int position) {
        final User user = presenter.getUser(position);
        if (user == null) return;
        ImageView iv_avatar = holder.getImageView(R.id.iv_avatar);
        ViewGroup.LayoutParams layoutParams = iv_avatar.getLayoutParams();
        // Avatar width is half of the screen width less 31dp, and height keeps a 218:172 ratio to
        // it; e.g. a 1080 px screen with dp2px(31)=93 gives width 987/2=493 and height
        // 218*493/172=624 after integer division.
        int tempWidth = DisplayHelper.getWidthPixels() - DisplayHelper.dp2px(31);
        layoutParams.width = tempWidth / 2;
        layoutParams.height = 218 * layoutParams.width / 172;
        iv_avatar.setLayoutParams(layoutParams);
        holder.itemView.setTag(R.id.iv_avatar, position);
        imageLoader.loadImage(user.getAvatar_url(), iv_avatar, BaseUtil.getDefaultAvatar(user.getSex()));
        holder.setText(R.id.tv_nickname, user.getNickname());
        if (!TextUtils.isEmpty(user.getVideo_nickname_color())) {
            // A colour string from the user is used when present; otherwise the nickname is white.
            holder.setTextColor(R.id.tv_nickname, Color.parseColor(user.getVideo_nickname_color()));
        } else {
            holder.setTextColor(R.id.tv_nickname, Color.parseColor("#FFFFFF"));
        }
        holder.setVisibility(R.id.iv_auth, user.isRealAuthPerson() ? View.VISIBLE : View.GONE);
        // Joins age with its suffix, a middle dot, then city; e.g. age 25 with no city gives 25岁·
        // and no age with city X gives ·X, and trimChar later removes the stray dot.
        String info = user.getAge() + (TextUtils.isEmpty(user.getAge()) ? "" : "岁") + "·" + user.getCity_name();
        // When both parts are empty only the dot remains, and it is cleared here instead of being
        // passed to trimChar.
        if (TextUtils.equals(info, "·")) {
            info = "";
        } else info = trimChar(info, '·');
        holder.setText(R.id.tv_user_info, info);
        // The status badge is hidden when there is no status text, and its text and style are set
        // only when there is.
        holder.setVisibility(R.id.tv_status, TextUtils.isEmpty(user.getOnline_status_text()) ? View.GONE : View.VISIBLE);
        if (!TextUtils.isEmpty(user.getOnline_status_text())) {
            AnsenTextView tv_status = (AnsenTextView) holder.getView(R.id.tv_status);
            holder.setText(R.id.tv_status, user.getOnline_status_text());
            NobleIconHelper.setOnlineStatus(tv_status, user.getOnline_status(), true);
        }
        // The plain tag holds the holder itself; the position above uses a keyed tag, so the two
        // don't overwrite each other.
        holder.itemView.setTag(holder);
    }

    @Override
    public void onHolderCreated(BaseViewHolder holder) {
        super.onHolderCreated(holder);
        // One listener per holder serves the call button, the two other buttons and the whole row;
        // it reads the position at click time, so it needs no rebinding.
        RecommendItemClickListener clickListener = new RecommendItemClickListener(holder);
        holder.setOnClickListener(R.id.iv_call, clickListener);
        holder.setOnClickListener(R.id.rl_accost, clickListener);
        holder.setOnClickListener(R.id.tv_audio_container, clickListener);
        holder.itemView.setOnClickListener(clickListener);
    }

    @Override
    public int getItemCount() {
        // Counts the presenter's own list, so the adapter must be notified after the presenter
        // changes that list.
        return presenter.getUsers().size();
    }

    private class RecommendItemClickListener extends OnNormalClickListener {
        private BaseViewHolder holder;

        RecommendItemClickListener(BaseViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onNormalClick(View v) {
            // The position is read at click time, so rows that have moved stay correct; a holder
            // no longer in the adapter gives -1, which getUser turns into null, and the click is
            // ignored.
            int pos = holder.getAdapterPosition();
            User user = presenter.getUser(pos);
            if (user == null) return;
            // 视频通话
            if (v.getId() == R.id.iv_call) {
                ServiceProvider.getChatProvider().startCall(user, "video",
                        "video_dating");
            } else {
                presenter.onUserClick(pos);
            }
        }
    }

    /**
     * Strips c from both ends, at most one from each end per pass, and repeats while either end
     * still holds c; e.g. for 25岁· the first dot is at 3 so the start stays, the last dot is the
     * final character so the end drops it, giving 25岁 and ending the loop.
     */
    public String trimChar(String str, char c) {
        boolean f = false;
        boolean t = false;
        do {
            int b = str.indexOf(c);

            // b is 1 only when str starts with c, so that character is skipped.
            if (b == 0) {
                b = 1;
            } else {
                b = 0;
            }
            int e = str.lastIndexOf(c);
            // The end stops before the last character when that character is c; otherwise it is
            // the full length.
            if (e + 1 == str.length()) {
                e = str.lastIndexOf(c);
            } else {
                e = str.length();
            }
            str = str.substring(b, e);
            // f and t record whether the new ends still hold c, and either one keeps the loop
            // going.
            int fb = str.indexOf(c);
            if (fb == 0) {
                f = true;
            } else {
                f = false;
            }
            int te = str.lastIndexOf(c);
            if (te + 1 == str.length()) {
                t = true;
            } else {
                t = false;
            }
        } while (f || t);
        return str;
    }
}
