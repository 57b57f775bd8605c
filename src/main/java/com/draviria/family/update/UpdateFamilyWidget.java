/*
 * Edits either the family's name or its announcement, choosing which from the update_type on the
 * family passed in. The field is prefilled with the current value, and saving sends only the
 * edited field to the server. On success the page sets its result and closes; otherwise it shows a
 * message and stays open.
 */
package com.draviria.family.update;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

import com.app.activity.BaseWidget;
import com.app.controller.ServiceProvider;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.Family;
import com.draviria.family.R;

/**
 * Edits the family's name or announcement (the family's update_type "update_name" or
 * "update_desc"); the caller reloads on RESULT_OK.
 */
public class UpdateFamilyWidget extends BaseWidget {
    private Family family;
    private EditText inputView;

    public UpdateFamilyWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_update_family);
        family = (Family) getParam();
        inputView = (EditText) findViewById(R.id.et_content);
        // Any update_type other than "update_name" is treated as the announcement.
        boolean name = "update_name".equals(family.getUpdate_type());
        setText(R.id.txt_top_center, name ? "修改家族名称" : "修改家族公告");
        inputView.setText(name ? family.getName() : family.getDescriptions());
        setViewOnClick(R.id.view_top_left, new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setViewOnClick(R.id.tv_confirm, new OnClickListener() {
            @Override
            public void onClick(View v) {
                save(name);
            }
        });
    }

    private void save(boolean name) {
        // A fresh Family carries only the one changed field, so the other field is not sent with
        // its old value.
        Family change = new Family();
        // Surrounding spaces are dropped before sending, and an empty result is still sent.
        String text = inputView.getText().toString().trim();
        if (name) {
            change.setName(text);
        } else {
            change.setDescriptions(text);
        }
        showProgress();
        ServiceProvider.getDbProvider().editFamilyInfo(family.getId(), change, new RequestDataCallback<Family>() {
            @Override
            public void dataCallback(Family result) {
                // Progress is hidden before the branches, so it goes away on every outcome.
                hideProgress();
                if (result == null) {
                    showToast("网络异常，请稍后重试");
                } else if (result.isErrorNone()) {
                    mActivity.setResult();
                    finish();
                } else {
                    showToast(result.getError_reason());
                }
            }
        });
    }
}
