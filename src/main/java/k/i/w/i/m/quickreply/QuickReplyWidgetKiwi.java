/*
 * Reuses the common-words list for audio quick replies, showing each one as a label with its
 * duration.
 */
package k.i.w.i.m.quickreply;

import android.content.Context;
import android.util.AttributeSet;

import com.app.adapter.BaseViewHolder;
import com.app.model.protocol.bean.QuickReply;

import k.i.w.i.m.assemble.R;
import k.i.w.i.m.commonwords.KiwiCommonWordsWidget;

/**
 * The quick voice replies ("audio" quick replies), each with its length.
 */
public class QuickReplyWidgetKiwi extends KiwiCommonWordsWidget {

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
    protected String replyType() {
        return "audio";
    }

    @Override
    protected void bindWord(BaseViewHolder holder, QuickReply reply) {
        // For example, a duration of 5 renders as the label, a space, 5 and a double quote mark.
        holder.setText(R.id.tv_content, "快捷语音 " + reply.getDuration() + "\"");
    }
}
