/*
 * Collects feedback text and an optional contact, and sends both in one general-action request
 * when the commit view is tapped. The commit click is wired in addViewAction. submit refuses empty
 * text before it shows progress and calls the provider.
 */
package k.i.w.i.m.feedback;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

import com.app.activity.BaseWidget;
import com.app.controller.ServiceProvider;
import com.app.presenter.BasePresenter;
import com.app.presenter.BasePresenter2;
import com.app.ui.OnNormalClickListener;

import k.i.w.i.m.mysetting.R;

/**
 * 意见反馈: the text and an optional contact go to the server as a "feedback" action.
 */
public class FeedBackWidgetKiwi extends BaseWidget {
    private BasePresenter2 presenter;
    private EditText contentView;
    private EditText contactView;

    public FeedBackWidgetKiwi(Context context) {
        super(context);
    }

    public FeedBackWidgetKiwi(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FeedBackWidgetKiwi(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public BasePresenter getPresenter() {
        // The presenter is built on the first request and reused after that, so every call returns
        // the same presenter.
        if (presenter == null) {
            presenter = new BasePresenter2(this);
        }
        return presenter;
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_feedback_kiwi);
        contentView = findViewById(R.id.et_content);
        contactView = findViewById(R.id.et_contact);
    }

    @Override
    protected void addViewAction() {
        setViewOnClick(R.id.tv_commit, new OnNormalClickListener() {
            @Override
            public void onNormalClick(View v) {
                submit();
            }
        });
    }

    private void submit() {
        String content = contentView.getText().toString().trim();
        // Text made only of whitespace also counts as empty, because the text is trimmed first; in
        // that case no request is sent.
        if (TextUtils.isEmpty(content)) {
            showToast("请输入反馈内容");
            return;
        }
        showProgress();
        // The contact is trimmed and may be empty. formCallback gets the thank-you text and no
        // follow-up action.
        ServiceProvider.getBadgeProvider().submitGeneralAction("feedback", content, contactView.getText().toString().trim(),
                formCallback("感谢您的反馈", null));
    }
}
