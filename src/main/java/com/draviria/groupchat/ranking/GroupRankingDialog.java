package com.draviria.groupchat.ranking;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.BaseViewHolder;
import com.app.controller.ServiceProvider;
import com.app.dialog.BaseDialog;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.LoveListP;
import com.app.model.protocol.bean.User;
import com.app.util.BaseUtil;
import com.bravatro.kiwi.navigation.BaseNavigator;
import com.draviria.groupchat.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The group's contribution ranking (what each member gave in the square), opened from the
 * contributor avatar in the chat header. A row opens the member's profile.
 */
public class GroupRankingDialog extends BaseDialog {
    private final List<User> users = new ArrayList<>();
    private final RecyclerView.Adapter<BaseViewHolder> adapter;
    private int groupId;

    public GroupRankingDialog(Context context) {
        super(context, R.style.bottom_dialog);
        setContentView(R.layout.dialog_group_ranking);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        setCanceledOnTouchOutside(true);
        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new BaseRecyclerAdapter<BaseViewHolder>() {
            @Override
            protected int getLayoutId() {
                return R.layout.item_group_ranking;
            }

            @Override
            public int getItemCount() {
                return users.size();
            }

            @Override
            protected void convert(BaseViewHolder holder, int position) {
                final User user = users.get(position);
                holder.setText(R.id.tv_rank, String.valueOf(position + 1));
                holder.displayImage(R.id.iv_avatar, user.getAvatar_url(), BaseUtil.getDefaultAvatar(user.getSex()));
                holder.setText(R.id.tv_nickname, user.getNickname());
                holder.setText(R.id.tv_score, user.getRank_value());
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                        BaseNavigator.getInstance().openUserDetail(user.getId());
                    }
                });
            }
        };
        recyclerView.setAdapter(adapter);
    }

    /** The group whose ranking is shown. */
    public void setType(int groupId) {
        this.groupId = groupId;
    }

    @Override
    public void show() {
        super.show();
        ServiceProvider.getListenerProvider().loadLoveList(groupId, null, new RequestDataCallback<LoveListP>() {
            @Override
            public void dataCallback(LoveListP result) {
                if (result == null || !result.isErrorNone()) {
                    showToast(result == null ? "网络异常，请稍后重试" : result.getError_reason());
                    return;
                }
                users.clear();
                if (result.getUsers() != null) {
                    users.addAll(result.getUsers());
                }
                adapter.notifyDataSetChanged();
                findViewById(R.id.tv_empty).setVisibility(users.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }
}
