/*
 * Binds a presenter-owned user list into ranking rows and shows each user's rank, nickname,
 * contribution, avatar, level, optional noble icon and nameplate. Positions 0 to 2 are collapsed
 * to zero size, so only fourth place onward is visible. The adapter keeps no list of its own: item
 * count, binding and clicks all read presenter.getUsers(). That list must therefore match what the
 * RecyclerView was last notified about. A row click finds its user through the position stored in
 * the view tag and hands it to the presenter's showUserDetail.
 */
package app.live.ranking;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.BaseViewHolder;
import com.app.model.protocol.bean.User;
import com.app.presenter.ImageLoader;
import com.app.svga.SVGAImageView;
import com.app.ui.OnNormalClickListener;
import com.app.views.LevelView;

import k.i.w.i.m.live.R;

public class RankingAdapter extends BaseRecyclerAdapter<BaseViewHolder> {
    private ImageLoader imageLoader;

    /**
     * The position comes from the tag that onBindItem stores through setClickListener, keyed by
     * the view's own id, and a null user at that index is ignored.
     */
    private OnNormalClickListener itemClickListener = new OnNormalClickListener() {
        @Override
        public void onNormalClick(View v) {
            int position = (Integer) v.getTag(v.getId());
            User user = presenter.getUsers().get(position);
            if(user == null)
                return;
            openUserProfile(user);
        }
    };
    private RankingPresenter presenter;

    public RankingAdapter(RankingPresenter rankingPresenter) {
        presenter = rankingPresenter;
        imageLoader = new ImageLoader(-1);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_live_ranking_kiwi;
    }

    @Override
    protected void onBindItem(BaseViewHolder helper, int position) {
        // The first three places are not shown in this list
        if(position == 0 || position == 1 || position == 2) {
            // Collapsing the row instead of leaving it out keeps positions aligned with
            // presenter.getUsers(), so position 3 still binds the user at index 3.
            setItemVisible(helper, false);
            return;
        }

        // A recycled holder may have been collapsed by an earlier bind at positions 0 to 2, so
        // visibility and size must be restored on every bind.
        setItemVisible(helper, true);
        User user = presenter.getUsers().get(position);
        if(user == null)
            return;


        // Ranks are shown 1-based: position 3 displays "4".
        helper.setText(R.id.tv_num, (position + 1) + "");
        helper.setText(R.id.tv_nickname, user.getNickname());
        helper.setText(R.id.tv_contribution, getString(R.string.live_ranking_contribution, new Object[]{user.getRank_value()}));
        helper.loadImage(R.id.iv_avatar, user.getAvatar_url(), R.mipmap.icon_home_default);
        ((LevelView) helper.getView(R.id.lv_level)).setLevel(user.getFortune_level_info());
        if (user.isNoble()) {
            // The SVGA URL is preferred, and the static icon URL is used only when the SVGA URL is
            // null or empty.
            String nobleIcon = TextUtils.isEmpty(user.getNoble_icon_svga_url()) ?
                    user.getNoble_icon_url() : user.getNoble_icon_svga_url();
            helper.displayImage(R.id.iv_noble, nobleIcon);
            helper.setVisibility(R.id.iv_noble, View.VISIBLE);
        } else {
            helper.setVisibility(R.id.iv_noble, View.GONE);
        }
        SVGAImageView nameplateView = (SVGAImageView) helper.getView(R.id.svga_nameplate_tag);
        loadNameplate(nameplateView, user.getNameplate_url());
        // The divider is hidden only under the last row; with 10 users, position 9 hides it and
        // positions 3 to 8 show it.
        helper.setVisibility(R.id.view_line_split, presenter.getUsers().size() - 1 == position ? View.GONE : View.VISIBLE);
        helper.setClickListener(itemClickListener, position);
    }

    private void openUserProfile(User user) {
        presenter.showUserDetail(user);
    }

    @Override
    public int getItemCount() {
        return presenter.getUsers().size();
    }

    /**
     * Setting GONE alone would leave the row's space, so hiding also zeroes width and height, and
     * showing restores wrap-content height and match-parent width; the params are written back in
     * both cases.
     */
    public void setItemVisible(BaseViewHolder helper, boolean visible) {
        RecyclerView.LayoutParams param = (RecyclerView.LayoutParams) helper.itemView.getLayoutParams();
        if(visible) {
            param.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            param.width = ViewGroup.LayoutParams.MATCH_PARENT;
            helper.itemView.setVisibility(View.VISIBLE);
        } else {
            helper.itemView.setVisibility(View.GONE);
            param.height = 0;
            param.width = 0;
        }
        helper.itemView.setLayoutParams(param);
    }

    /**
     * A null view is ignored and an empty URL hides it. A URL containing ".svga" plays as an
     * animation; otherwise any animation left from a recycled row is cleared before the static
     * image loads.
     */
    private void loadNameplate(SVGAImageView nameplateView, String nameplateUrl) {
        if (nameplateView == null) return;
        if (TextUtils.isEmpty(nameplateUrl)) {
            nameplateView.setVisibility(View.GONE);
        } else {
            nameplateView.setVisibility(View.VISIBLE);
            if (nameplateUrl.contains(".svga")) {
                nameplateView.startSvga(nameplateUrl);
            } else {
                nameplateView.clearSvga(true);
                imageLoader.displayImage(nameplateUrl, nameplateView);
            }
        }
    }
}
