/*
 * Loads the comment options for the anchor named by the screen parameter into a three-column grid,
 * lets the user toggle any of them, and then submits a star score with the chosen options. The
 * options list feeds the adapter, and the chosen list records taps in order; both hold plain
 * strings, so an option is matched by its text. A successful submit closes the page.
 */
package k.i.w.i.m.evaluate;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.RatingBar;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseWidget;
import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.BaseViewHolder;
import com.app.controller.ServiceProvider;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.CommentOptionListP;

import java.util.ArrayList;
import java.util.List;

import k.i.w.i.m.assemble.R;

/**
 * After a call the caller rates the anchor (the activity's parameter is the anchor's user id):
 * a score of 1-5 stars and any of the comment options the server offers, sent through
 * CallApi.commentCall(score, toUserId, options joined by ",").
 */
public class AnchorEvaluateWidgetKiwi extends BaseWidget {
    private final List<String> options = new ArrayList<>();
    /**
     * Selected option texts in the order they were tapped; this order is kept when they are joined
     * for the request.
     */
    private final List<String> chosen = new ArrayList<>();
    private final OptionAdapter adapter = new OptionAdapter();
    private RatingBar scoreBar;
    /**
     * Set while a submit is in flight so further taps send nothing; it is cleared in the callback
     * on any reply.
     */
    private boolean submitting;

    public AnchorEvaluateWidgetKiwi(Context context) {
        super(context);
    }

    public AnchorEvaluateWidgetKiwi(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnchorEvaluateWidgetKiwi(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_anchor_evaluate_kiwi);
        scoreBar = findViewById(R.id.rb_score);
        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        recyclerView.setAdapter(adapter);
        setViewOnClick(R.id.iv_close, v -> finish());
        setViewOnClick(R.id.tv_submit, v -> submit());
    }

    @Override
    protected void onAfterCreate() {
        ServiceProvider.getCallProvider().getCommentOptions(getParamStr(), new RequestDataCallback<CommentOptionListP>() {
            @Override
            public void dataCallback(CommentOptionListP p) {
                // A failed or empty reply leaves the grid as it is, which is empty on first load,
                // and the user can still submit a score alone.
                if (p == null || !p.isErrorNone() || p.getOptions() == null) {
                    return;
                }
                options.clear();
                options.addAll(p.getOptions());
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void submit() {
        // Fractional ratings are cut down, e.g. 3.5 stars gives 3 and 0.5 gives 0, which counts as
        // no score.
        int score = (int) scoreBar.getRating();
        if (score < 1) {
            showToast("请选择评分");
            return;
        }
        if (submitting) {
            return;
        }
        submitting = true;
        showProgress();
        // Chosen options are sent as one comma-separated string, e.g. "a,b" after two taps, or an
        // empty string when none are chosen.
        ServiceProvider.getCallProvider().commentCall(score, getParamStr(), TextUtils.join(",", chosen),
                new RequestDataCallback<BaseProtocol>() {
                    @Override
                    public void dataCallback(BaseProtocol p) {
                        submitting = false;
                        hideProgress();
                        if (p == null) {
                            showToast("网络异常，请稍后重试");
                            return;
                        }
                        if (!p.isErrorNone()) {
                            showToast(p.getError_reason());
                            return;
                        }
                        showToast("评价成功");
                        finish();
                    }
                });
    }

    private class OptionAdapter extends BaseRecyclerAdapter<BaseViewHolder> {

        @Override
        protected int getLayoutId() {
            return R.layout.item_anchor_evaluate_option_kiwi;
        }

        @Override
        public int getItemCount() {
            return options.size();
        }

        @Override
        protected void bindItem(BaseViewHolder holder, int position) {
            final String option = options.get(position);
            holder.setText(R.id.tv_option, option);
            holder.setSelected(R.id.tv_option, chosen.contains(option));
            holder.itemView.setOnClickListener(v -> {
                // remove returns false when the option was not chosen, so a first tap adds it and
                // a second tap removes it again.
                if (!chosen.remove(option)) {
                    chosen.add(option);
                }
                // The whole grid is redrawn so that each cell's selected state follows the chosen
                // list.
                notifyDataSetChanged();
            });
        }
    }
}
