/*
 * Posts a text-only dynamic from the content box. publish is called from outside: it trims the
 * text, sends it with the other fields empty and zero, and reports the outcome in a toast.
 */
package k.i.w.i.m.createdynamic;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.EditText;

import com.app.activity.BaseWidget;
import com.app.controller.ServiceProvider;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.Dynamic;
import com.bravatro.kiwi.R;

/** Writes a new dynamic; publish posts it and closes the page. */
public class KiwiCreateDynamicWidget extends BaseWidget {
    private EditText contentEdit;
    /**
     * Set while a request is in flight, so repeated publish calls send only one post; it is
     * cleared first thing in the callback, whatever the reply.
     */
    private boolean publishing;

    public KiwiCreateDynamicWidget(Context context) {
        super(context);
    }

    public KiwiCreateDynamicWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KiwiCreateDynamicWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_create_dynamic);
        contentEdit = findViewById(R.id.et_content);
    }

    public void publish() {
        String content = contentEdit.getText().toString().trim();
        // Text of only spaces trims to empty and is rejected before the in-flight check, so the
        // prompt shows even while a post is pending.
        if (TextUtils.isEmpty(content)) {
            showToast("请输入动态内容");
            return;
        }
        if (publishing) {
            return;
        }
        publishing = true;
        showProgress();
        ServiceProvider.getBadgeProvider().fetchDynamicByFields(content, "", "", "", "", 0, new RequestDataCallback<Dynamic>() {
            @Override
            public void dataCallback(Dynamic result) {
                publishing = false;
                hideProgress();
                if (result == null) {
                    showToast("网络异常，请稍后重试");
                } else if (!result.isErrorNone()) {
                    showToast(result.getError_reason());
                } else {
                    showToast("发布成功");
                    getActivity().setResult();
                }
            }
        });
    }
}
