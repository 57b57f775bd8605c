/*
 * Lists the user's saved quick replies of one kind and returns the tapped one to the screen that
 * opened it. The list is fetched again on every onResume into the words field, which the adapter
 * reads directly for its count and rows, so clearing and refilling that list and then notifying
 * the adapter is the whole refresh. replyType and bindWord are the two points a subclass can
 * change: which kind is requested, and how a row looks and reacts.
 */
package k.i.w.i.m.commonwords;

import android.content.Context;
import android.content.Intent;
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
 * The common phrases ("text" quick replies). A tapped phrase goes back to the chat (result "str").
 */
public class KiwiCommonWordsWidget extends BaseWidget {
    private final List<QuickReply> words = new ArrayList<>();
    private final WordsAdapter adapter = new WordsAdapter();

    public KiwiCommonWordsWidget(Context context) {
        super(context);
    }

    public KiwiCommonWordsWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KiwiCommonWordsWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_common_words);
        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
    }

    /** Loads again each time the screen shows, so a phrase just added appears. */
    @Override
    public void onResume() {
        // A null reply is dropped silently and leaves the previous list on screen; an error reply
        // shows the server's reason and also keeps the old rows.
        ServiceProvider.getFamilyProvider().getQuickReplies(replyType(), new RequestDataCallback<QuickReplyListP>() {
            @Override
            public void dataCallback(QuickReplyListP result) {
                if (result == null) {
                    return;
                }
                if (!result.isSuccess()) {
                    showToast(result.getError_reason());
                    return;
                }
                // Cleared before adding so repeated resumes replace the list instead of appending
                // duplicates; a reply without a list leaves it empty and shows the empty label.
                words.clear();
                if (result.getQuick_replies() != null) {
                    words.addAll(result.getQuick_replies());
                }
                adapter.notifyDataSetChanged();
                setVisibility(R.id.tv_empty, words.isEmpty());
            }
        });
    }

    /** The kind of quick replies this list shows. */
    protected String replyType() {
        return "text";
    }

    /** Shows one phrase; a tap sends it back. */
    protected void bindWord(BaseViewHolder holder, QuickReply word) {
        holder.setText(R.id.tv_content, word.getContent());
        // The opener reads the phrase from the "str" extra; the result is set before finish so it
        // is delivered with RESULT_OK.
        holder.itemView.setOnClickListener(v -> {
            Intent intent = new Intent();
            intent.putExtra("str", word.getContent());
            getActivity().setResult(android.app.Activity.RESULT_OK, intent);
            finish();
        });
    }

    /**
     * Holds no data of its own: the count and rows come from the outer words list, so it must be
     * notified after that list changes.
     */
    private class WordsAdapter extends BaseRecyclerAdapter<BaseViewHolder> {

        @Override
        protected int getLayoutId() {
            return R.layout.item_common_words;
        }

        @Override
        public int getItemCount() {
            return words.size();
        }

        @Override
        protected void bindItem(BaseViewHolder holder, int position) {
            bindWord(holder, words.get(position));
        }
    }
}
