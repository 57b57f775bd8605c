package k.i.w.i.m.quickreply;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseWidget;
import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.BaseViewHolder;
import com.app.controller.ServiceProvider;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.QuickReplyListP;
import com.app.model.protocol.bean.QuickReply;

import java.util.ArrayList;
import java.util.List;

import k.i.w.i.m.assemble.R;

/**
 * The quick voice replies ("audio" quick replies), each with its length.
 */
public class QuickReplyWidgetKiwi extends BaseWidget {
    private final List<QuickReply> replies = new ArrayList<>();
    private final RepliesAdapter adapter = new RepliesAdapter();

    public QuickReplyWidgetKiwi(Context context) {
        super(context);
    }

    public QuickReplyWidgetKiwi(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QuickReplyWidgetKiwi(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_common_words);
        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onAfterCreate() {
        ServiceProvider.getFamilyProvider().getQuickReplies("audio", new RequestDataCallback<QuickReplyListP>() {
            @Override
            public void dataCallback(QuickReplyListP result) {
                if (result == null) {
                    return;
                }
                if (!result.isSuccess()) {
                    showToast(result.getError_reason());
                    return;
                }
                replies.clear();
                if (result.getQuick_replies() != null) {
                    replies.addAll(result.getQuick_replies());
                }
                adapter.notifyDataSetChanged();
                setVisibility(R.id.tv_empty, replies.isEmpty());
            }
        });
    }

    private class RepliesAdapter extends BaseRecyclerAdapter<BaseViewHolder> {

        @Override
        protected int getLayoutId() {
            return R.layout.item_common_words;
        }

        @Override
        public int getItemCount() {
            return replies.size();
        }

        @Override
        protected void bindItem(BaseViewHolder holder, int position) {
            holder.setText(R.id.tv_content, "快捷语音 " + replies.get(position).getDuration() + "\"");
        }
    }
}
