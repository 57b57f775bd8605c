/*
 * Binds the presenter's banner list to image rows and turns row taps into banner clicks. The
 * adapter keeps no copy of the data: the row count and each row come from the presenter, so the
 * presenter must be set before the list binds or counts.
 */
package app.jaldevel;

import android.view.View;

import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.BaseViewHolder;
import com.app.model.protocol.bean.Banner;
import com.app.presenter.ImageLoader;
import com.app.ui.OnNormalClickListener;

// 正能量板块适配器
public class JaldeVelAdapter extends BaseRecyclerAdapter<BaseViewHolder> {

    protected ImageLoader imageLoader;
    protected JaldeVelPresenter presenter;

    public JaldeVelAdapter(JaldeVelPresenter presenter) {
        this.presenter = presenter;
        imageLoader = new ImageLoader();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_positive_energy;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // getBanner returns null for positions outside the list, so a stale position leaves the
        // row unbound.
        Banner bannerItem = this.presenter.getBanner(position);
        if (bannerItem == null) {
            return;
        }
        imageLoader.load(bannerItem.getImage_url(), holder.getView(R.id.iv_banner));
        holder.itemView.setTag(holder);

    }

    @Override
    public void onViewHolderCreated(BaseViewHolder holder) {
        super.onViewHolderCreated(holder);
        // One listener is attached per holder when it is created, not on each bind.
        holder.itemView.setOnClickListener(new BannerClickListener(holder));
    }

    @Override
    public int getItemCount() {
        return this.presenter.getBanners().size();
    }

    /**
     * 图片点击监听器
     *
     */
    private class BannerClickListener extends OnNormalClickListener {
        private BaseViewHolder holder;

        BannerClickListener(BaseViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onNormalClick(View v) {
            // The position is read at tap time so a recycled holder reports its current row; a
            // holder no longer in the adapter gives -1, which getBanner turns into null.
            int position = holder.getAdapterPosition();
            Banner banner = presenter.getBanner(position);
            if (banner == null) {
                return;
            }
            presenter.onBannerClick(position);
        }
    }

}
