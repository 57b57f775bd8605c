/*
 * Feeds a strip of story thumbnails from a DynamicListPresenter, which supplies the stories and
 * opens their links. With more than four stories the adapter reports a practically endless count
 * and folds every position back into range with a modulo, so the strip can keep scrolling. Item
 * width is a fraction of the screen width minus 24dp, a quarter above three stories and a third
 * otherwise, with a fixed aspect ratio. A click looks up the same story by modulo and opens its
 * click URL when one is set.
 */
package live.story;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.BaseViewHolder;
import com.app.model.protocol.bean.LoveStory;
import com.app.ui.OnNormalClickListener;
import com.app.util.DisplayHelper;
import com.bravatro.kiwi.R;

import k.i.w.i.m.dynamiclist.DynamicListPresenter;

public class StoryAdapter extends BaseRecyclerAdapter<BaseViewHolder> {

    private DynamicListPresenter dataSource;

    private int recyclerWidth = 0;

    public StoryAdapter(DynamicListPresenter dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    public int getItemCount() {
        // 超过 4 条时无限循环滚动
        return dataSource.getStoryCount() > 4 ? Integer.MAX_VALUE : dataSource.getStoryCount();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_auto_recycleview;
    }

    @Override
    protected void onBindItem(BaseViewHolder holder, int position) {
        // With no stories nothing is bound. This guard also avoids the modulo by zero below.
        if (dataSource.getStoryCount() <= 0) {
            return;
        }
        View container = holder.getView(R.id.cl_container);
        ViewGroup.LayoutParams params = container.getLayoutParams();
        // For example, with a 1080 px screen and 24dp equal to 72 px, more than three stories
        // gives a width of 1008 / 4 = 252 and a height of 252 * 57 / 83 = 173. Three or fewer
        // gives 1008 / 3 = 336 and 336 * 32 / 55 = 195. Exactly four stories get quarter widths
        // but do not loop.
        if (dataSource.getStoryCount() > 3) {
            params.width = (DisplayHelper.getWidthPixels() - DisplayHelper.dp2px(24)) / 4;
            params.height = params.width * 57 / 83;
        } else {
            params.width = (DisplayHelper.getWidthPixels() - DisplayHelper.dp2px(24)) / 3;
            params.height = params.width * 32 / 55;
        }
        container.setLayoutParams(params);

        LoveStory story = dataSource.getStory(position % dataSource.getStoryCount());
        if (story != null) {
            holder.loadImage(R.id.iv_img, story.getPreview_url());
        }
        // The raw position, which may be far beyond the story count, is what the click handler
        // later reads back from the view's tag.
        holder.setClickListener(itemClickListener, position);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerWidth = recyclerView.getWidth();
    }


    private OnNormalClickListener itemClickListener = new OnNormalClickListener() {
        @Override
        public void onNormalClick(View view) {
            // The position is read from the tag stored under the view's own id and reduced by the
            // same modulo used in binding. Nothing is opened when the story is null or has an
            // empty click URL.
            int position = (Integer) view.getTag(view.getId());
            LoveStory story = dataSource.getStory(position % dataSource.getStoryCount());
            if (story == null) {
                return;
            }
            //点击后的事件
            if (!TextUtils.isEmpty(story.getClick_url())) {
                dataSource.openUrl(story.getClick_url());
            }
        }
    };
}
