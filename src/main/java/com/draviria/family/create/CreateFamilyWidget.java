/*
 * Reads a family name and an announcement from two text fields and, when confirm is tapped, sends
 * them through the database provider's submitFamily call. A blank name stops at a toast before any
 * request is made. While the request runs a progress indicator shows. The callback hides it and
 * then either opens the new family's detail page by its id and closes this widget, or shows a
 * toast.
 */
package com.draviria.family.create;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

import com.app.activity.BaseWidget;
import com.app.controller.ServiceProvider;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.Family;
import com.bravatro.kiwi.navigation.BaseNavigator;
import com.draviria.family.R;

/**
 * Creates a family from a name and an announcement, then opens its detail page.
 */
public class CreateFamilyWidget extends BaseWidget {
    private EditText nameView;
    private EditText descriptionView;

    public CreateFamilyWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_create_family);
        nameView = (EditText) findViewById(R.id.et_name);
        descriptionView = (EditText) findViewById(R.id.et_content);
        setViewOnClick(R.id.tv_confirm, new OnClickListener() {
            @Override
            public void onClick(View v) {
                create();
            }
        });
    }

    private void create() {
        String name = nameView.getText().toString().trim();
        // The name is trimmed first, so a name made only of spaces counts as empty and no request
        // is sent.
        if (TextUtils.isEmpty(name)) {
            showToast("请输入家族名称");
            return;
        }
        showProgress();
        ServiceProvider.getDbProvider().submitFamily("", 0, name, descriptionView.getText().toString().trim(), new RequestDataCallback<Family>() {
            @Override
            public void dataCallback(Family family) {
                hideProgress();
                // A null result is treated as a network failure. Otherwise the family's own error
                // flag decides between opening the detail page and showing the returned error
                // reason.
                if (family == null) {
                    showToast("网络异常，请稍后重试");
                } else if (family.isErrorNone()) {
                    BaseNavigator.getInstance().openFamilyDetail(String.valueOf(family.getId()));
                    finish();
                } else {
                    showToast(family.getError_reason());
                }
            }
        });
    }
}
