/*
 * Binds each grid cell to the medal at the same position in the presenter's list, and reads the
 * item count from that same list, so the adapter keeps no data of its own. Each cell shows an
 * animation or a fallback icon, an owned or not-owned background, the name and an optional
 * progress bar. Tapping the image asks the presenter to load that medal's details.
 */
package widget.medal;

import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.BaseViewHolder;
import com.app.model.protocol.bean.Medals;
import com.app.svga.AutoSvgaImageView;
import com.app.ui.OnNormalClickListener;
import com.module.medal.R;

import widget.medal.fragment.MedalListPresenter;

public class MedalOptionAdapter extends BaseRecyclerAdapter<BaseViewHolder> {
    private MedalListPresenter presenter;

    public MedalOptionAdapter(MedalListPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_medal_option_kiwi;
    }

    @Override
    protected void onBindView(BaseViewHolder helper, int position) {
        // The position always lies within the presenter's list, because getItemCount reads the
        // same list, so getMedal does not return null here.
        Medals medal = presenter.getMedal(position);
        AutoSvgaImageView svgaImageView = helper.getView(R.id.svga_medal);
        // The SVGA animation is used when both URLs are set. The static icon goes into the same
        // view only as a fallback, and when neither URL is set nothing is loaded.
        if (!TextUtils.isEmpty(medal.getSvga_url())) {
            svgaImageView.loadSvga(medal.getSvga_url());
        } else if (!TextUtils.isEmpty(medal.getIcon_url())) {
            helper.displayImage(svgaImageView, medal.getIcon_url(), -1);
        }
        if (medal.isIs_possess()) {
            helper.setImageResource(R.id.iv_medal_bg, R.mipmap.icon_medal_possess_kiwi);
        } else {
            helper.setImageResource(R.id.iv_medal_bg, R.mipmap.icon_medal_no_possess_kiwi);
        }
        helper.setText(R.id.tv_name, medal.getName());
        ProgressBar pb_level = helper.getView(R.id.pb_level);
        if (medal.isIs_show_progress()) {
            pb_level.setVisibility(View.VISIBLE);
            pb_level.setProgress(medal.getProgress());
        } else {
            pb_level.setVisibility(View.GONE);
        }
        svgaImageView.setOnClickListener(new OnNormalClickListener() {
            @Override
            public void onNormalClick(View view) {
                presenter.loadMedal(medal.getId());
            }
        });
    }

    @Override
    public int getItemCount() {
        return presenter.getMedals().size();
    }
}
