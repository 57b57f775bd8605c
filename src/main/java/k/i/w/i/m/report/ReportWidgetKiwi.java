/*
 * Reports a user passed in as a UserForm param. When the widget is created, the fixed reasons
 * become radio buttons, and the header names the user by nickname or by id. Commit needs a chosen
 * reason. It then sends that reason with the trimmed description and the user's id, and shows
 * progress until the form callback gives its result.
 */
package k.i.w.i.m.report;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.app.activity.BaseWidget;
import com.app.controller.ServiceProvider;
import com.app.model.form.UserForm;
import com.app.presenter.BasePresenter;
import com.app.presenter.BasePresenter2;
import com.app.ui.OnNormalClickListener;

import k.i.w.i.m.mysetting.R;

/**
 * 举报: the user of the UserForm param is reported with a reason and an optional description.
 */
public class ReportWidgetKiwi extends BaseWidget {
    /**
     * Shown in this order as radio buttons; the chosen button's text itself is sent as the reason.
     */
    private static final String[] REASONS = {"色情低俗", "政治敏感", "广告骚扰", "诈骗", "辱骂攻击", "其他"};

    private BasePresenter2 presenter;
    private RadioGroup reasonGroup;
    private EditText contentView;
    private UserForm userForm;

    public ReportWidgetKiwi(Context context) {
        super(context);
    }

    public ReportWidgetKiwi(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReportWidgetKiwi(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new BasePresenter2(this);
        }
        return presenter;
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_report_kiwi);
        reasonGroup = findViewById(R.id.rg_reason);
        contentView = findViewById(R.id.et_content);
        for (String reason : REASONS) {
            RadioButton button = new RadioButton(getContext());
            // Generated ids let the RadioGroup keep a single button checked, and let submit find
            // the checked button by its id.
            button.setId(View.generateViewId());
            button.setText(reason);
            reasonGroup.addView(button);
        }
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

    @Override
    protected void onAfterCreate() {
        userForm = (UserForm) getParam();
        // Falls back to the numeric user id when the nickname is empty.
        setText(R.id.tv_nickname, "举报用户：" + (TextUtils.isEmpty(userForm.getNickName()) ? String.valueOf(userForm.userid) : userForm.getNickName()));
    }

    private void submit() {
        // With nothing checked the group returns -1, no view is found, and the toast asks for a
        // reason.
        RadioButton checked = findViewById(reasonGroup.getCheckedRadioButtonId());
        if (checked == null) {
            showToast("请选择举报原因");
            return;
        }
        showProgress();
        // The description may be empty; formCallback handles the reply using the given success
        // message.
        ServiceProvider.getFamilyProvider().reportUser(checked.getText().toString(), String.valueOf(userForm.userid),
                contentView.getText().toString().trim(), "", formCallback("举报成功，我们会尽快处理", null));
    }
}
