/*
 * Lists the conversation partners held by ChatListDM, one row each, and sends a fixed text
 * greeting to the person whose row is tapped. onCreateContent wires the list to the adapter, and
 * onAfterCreate asks ChatListDM for its first page and redraws. The adapter keeps no copy of its
 * own: it reads rows straight from ChatListDM's static size and get, so it shows whatever
 * ChatListDM holds when it binds. Each send the server accepts marks the local message record,
 * raises a counter and writes that count into the host activity's right title button.
 */
package k.i.w.i.m.sayhello;

import android.content.Context;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseWidget;
import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.BaseViewHolder;
import com.app.controller.ServiceProvider;
import com.app.model.dao.bean.ChatListDM;
import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.User;
import com.app.util.BaseUtil;

import k.i.w.i.m.assemble.R;

/**
 * People met in conversations, each with a button that sends them a greeting; the title bar
 * counts the greetings sent.
 */
public class SayHelloWidgetKiwi extends BaseWidget {
    private static final String GREETING = "你好呀，很高兴认识你~";
    private final PeopleAdapter adapter = new PeopleAdapter();
    /**
     * Counts greetings the server accepted since this widget was made. It only grows and is never
     * saved, so a new widget starts again at zero.
     */
    private int sent;

    public SayHelloWidgetKiwi(Context context) {
        super(context);
    }

    public SayHelloWidgetKiwi(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SayHelloWidgetKiwi(Context context, AttributeSet attrs, int defStyleAttr) {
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
        // The row count and the empty label both read ChatListDM after this call, so the label
        // shows only when it holds no rows.
        ChatListDM.firstPage();
        adapter.notifyDataSetChanged();
        setVisibility(R.id.tv_empty, ChatListDM.size() == 0);
    }

    /**
     * Builds the message from the tapped row. The receiver carries only the row's id and nickname,
     * the sender is the current user, and the time is now in milliseconds.
     */
    private void greet(ChatListDM chat) {
        User receiver = new User();
        receiver.setId(chat.getUserId());
        receiver.setNickname(chat.getNickname());
        ChatMsgDM msg = new ChatMsgDM();
        msg.setSender(ServiceProvider.getBadgeProvider().getCurrentUser());
        msg.setReceiver(receiver);
        msg.setContent_type("text");
        msg.setTextContent(GREETING);
        msg.setCreated_at(System.currentTimeMillis());
        ServiceProvider.getFamilyProvider().sendMessage(msg, new RequestDataCallback<Chat>() {
            @Override
            public void dataCallback(Chat result) {
                // A null result ends the callback with nothing shown. A refusal shows the server's
                // reason and leaves the counter unchanged.
                if (result == null) {
                    return;
                }
                if (!result.isSuccess()) {
                    showToast(result.getError_reason());
                    return;
                }
                // The message gets status 1 and is written back only after success, and only then
                // does the count go up. For example, the third success sets the button to the
                // fixed label followed by 3.
                msg.setStatus(1);
                msg.update(true);
                sent++;
                getActivity().setRightButtonText(new SpannableString("已打招呼 " + sent));
            }
        });
    }

    private class PeopleAdapter extends BaseRecyclerAdapter<BaseViewHolder> {

        @Override
        protected int getLayoutId() {
            return R.layout.item_chat_list_dialog;
        }

        @Override
        public int getItemCount() {
            return ChatListDM.size();
        }

        @Override
        protected void bindItem(BaseViewHolder holder, int position) {
            final ChatListDM chat = ChatListDM.get(position);
            holder.displayImage(R.id.iv_avatar, chat.getAvatar_url(), BaseUtil.getDefaultAvatar(chat.getSex()));
            holder.setText(R.id.tv_nickname, chat.getNickname());
            holder.setText(R.id.tv_content, "打招呼");
            holder.setVisibility(R.id.tv_unread_count, View.GONE);
            // Each tap sends a new greeting, so tapping one row twice counts twice once both sends
            // succeed.
            holder.itemView.setOnClickListener(v -> greet(chat));
        }
    }
}
