/*
 * Shows a bottom dialog listing a family's contributors, built in code as a vertical list of text
 * rows. Each show asks the data provider for the family's members with the "contribute" key and
 * displays a placeholder row while waiting. When the answer comes, the list is rebuilt as numbered
 * nicknames, an empty text or the failure reason. setType must come before show, since the request
 * uses whatever family id is held at that moment.
 */
package com.draviria.family.ranking;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.controller.ServiceProvider;
import com.app.dialog.BaseDialog;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.User;
import com.app.util.DisplayHelper;

import java.util.List;

/**
 * The family's contribution ranking (contributors by score), shown from the chat header.
 */
public class FamilyRankingDialog extends BaseDialog {
    private final LinearLayout listLayout;
    /**
     * Stays 0 until setType is called.
     */
    private int familyId;

    public FamilyRankingDialog(Activity activity) {
        super(activity);
        listLayout = new LinearLayout(activity);
        listLayout.setOrientation(LinearLayout.VERTICAL);
        listLayout.setBackgroundColor(0xFFFFFFFF);
        int pad = DisplayHelper.dp2px(16);
        listLayout.setPadding(pad, pad, pad, pad);
        setContentView(listLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        getWindow().setGravity(Gravity.BOTTOM);
    }

    /** The family whose ranking is shown. */
    public void setType(int familyId) {
        this.familyId = familyId;
    }

    @Override
    public void show() {
        super.show();
        showRows(null, "加载中...");
        ServiceProvider.getDbProvider().loadMembers(familyId, "contribute", new UserListP(), new RequestDataCallback<UserListP>() {
            @Override
            public void dataCallback(UserListP result) {
                // A null answer gets a fixed failure text, while a refused one shows the server's
                // own reason.
                if (result == null || !result.isErrorNone()) {
                    showRows(null, result == null ? "加载失败" : result.getError_reason());
                } else {
                    showRows(result.getUsers(), "暂无贡献");
                }
            }
        });
    }

    private void showRows(List<User> users, String empty) {
        // Every call starts from an empty layout and re-adds the title row, so the placeholder is
        // replaced rather than appended to.
        listLayout.removeAllViews();
        addRow("家族贡献榜");
        if (users == null || users.isEmpty()) {
            addRow(empty);
            return;
        }
        for (int i = 0; i < users.size(); i++) {
            User user = users.get(i);
            // Rows are numbered from 1, so the user at index 0 shows as "1. " followed by the
            // nickname.
            addRow((i + 1) + ". " + user.getNickname());
        }
    }

    private void addRow(String text) {
        TextView row = new TextView(getContext());
        row.setText(text);
        row.setTextSize(15);
        row.setPadding(0, DisplayHelper.dp2px(6), 0, DisplayHelper.dp2px(6));
        listLayout.addView(row);
    }
}
