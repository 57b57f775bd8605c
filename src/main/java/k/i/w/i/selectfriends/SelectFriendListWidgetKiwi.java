/*
 * Lists the user's close friends page by page and sends a share message to the one tapped. Loading
 * mirrors the relation lists: page 1 on creation and on refresh replaces the list, and load-more
 * appends the page after the last successful reply. A tap builds a chat message carrying the
 * screen's parameter as JSON and sends it through the family provider. On success it marks the
 * message sent, shows a toast and closes the widget; the sending flag keeps only one send in
 * flight.
 */
package k.i.w.i.selectfriends;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.app.activity.BaseWidget;
import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.BaseViewHolder;
import com.app.controller.ServiceProvider;
import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter;
import com.bravatro.kiwi.R;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 密友: the close friends to share a card with. A tap sends the screen's ShareParam to that friend
 * as a 1v1 "share" message, then the screen closes.
 */
public class SelectFriendListWidgetKiwi extends BaseWidget {
    private final BasePresenter presenter = new BasePresenter();
    private final List<User> users = new ArrayList<>();
    private UserListP page;
    private RecyclerView.Adapter<BaseViewHolder> adapter;
    private boolean sending;

    public SelectFriendListWidgetKiwi(Context context) {
        super(context);
    }

    public SelectFriendListWidgetKiwi(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SelectFriendListWidgetKiwi(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public BasePresenter getPresenter() {
        return presenter;
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_select_friend_list_kiwi);
        smartRefreshLayout = findViewById(R.id.refreshLayout);
        smartRefreshLayout.setOnRefreshLoadMoreListener(this);
        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter = new BaseRecyclerAdapter<BaseViewHolder>() {
            @Override
            protected int getLayoutId() {
                return R.layout.item_select_friend_kiwi;
            }

            @Override
            protected void onBindItem(BaseViewHolder holder, int position) {
                final User user = users.get(position);
                holder.displayImage(R.id.iv_avatar, user.getAvatar_url(), R.mipmap.icon_default_avatar);
                holder.setText(R.id.tv_nickname, user.getShowName());
                holder.itemView.setOnClickListener(v -> send(user));
            }

            @Override
            public int getItemCount() {
                return users.size();
            }
        });
    }

    @Override
    protected void onAfterCreate() {
        load(null);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        load(null);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // With no successful page yet, or the last one reached, the footer shows no-more-data and
        // nothing is requested.
        if (page == null || page.isLastPaged()) {
            smartRefreshLayout.finishLoadMoreWithNoMoreData();
            return;
        }
        load(page);
    }

    private void load(final UserListP current) {
        UserListP request = new UserListP();
        request.setApiUrl("dear_friends");
        // After page 2 succeeds, the next request asks for page 3.
        request.setCurrent_page(current == null ? 1 : current.getCurrent_page() + 1);
        ServiceProvider.getBadgeProvider().fetchUserListByQuery(request, new RequestDataCallback<UserListP>() {
            @Override
            public void dataCallback(UserListP result) {
                // Runs before the error check, so it runs for failed replies as well.
                requestDataFinish();
                if (result == null || !result.isErrorNone()) {
                    showToast(result == null ? "网络异常，请稍后重试" : result.getError_reason());
                    return;
                }
                if (current == null) {
                    users.clear();
                }
                if (result.getUsers() != null) {
                    users.addAll(result.getUsers());
                }
                // Only updated on success; a failed load-more asks for the same page again.
                page = result;
                adapter.notifyDataSetChanged();
                // The empty notice shows only when the merged list has no user.
                setVisibility(R.id.tv_empty, users.isEmpty());
            }
        });
    }

    /** The card goes through the chat's own send: a message of type "share" holding the ShareParam. */
    private void send(User friend) {
        // Taps while a send is pending are ignored, so one quick double tap cannot produce two
        // shares.
        if (sending) {
            return;
        }
        sending = true;
        final ChatMsgDM msg = new ChatMsgDM();
        msg.setSender(presenter.getCurrentUser());
        msg.setReceiver(friend);
        msg.setContent_type("share");
        // The receiver gets the parameter serialized to JSON, while the text content holds a fixed
        // placeholder instead of the card.
        msg.setContent(JSON.toJSONString(getParam()));
        msg.setTextContent("[分享]");
        // The creation time is the device clock in milliseconds.
        msg.setCreated_at(System.currentTimeMillis());
        ServiceProvider.getFamilyProvider().sendMessage(msg, new RequestDataCallback<Chat>() {
            @Override
            public void dataCallback(Chat chat) {
                // Reset on every reply, so after a failure the same friend or another one can be
                // tapped again.
                sending = false;
                if (chat == null || !chat.isSuccess()) {
                    showToast(chat == null ? "网络异常，请稍后重试" : chat.getError_reason());
                    return;
                }
                // Status 1 is written back through update(false) only after the server accepted
                // the message.
                msg.setStatus(1);
                msg.update(false);
                showToast("分享成功");
                // The screen closes only on success; failures keep it open.
                finish();
            }
        });
    }
}
