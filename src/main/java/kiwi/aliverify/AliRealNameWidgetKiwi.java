/*
 * Real-name verification form. The user enters a name and an ID number, local checks run, and
 * VerifyController starts an Alipay verification. On creation the widget picks the intro text by
 * whether a live tab exists, loads the current ID card status to show in a notice dialog, and
 * sends the notice code alipay. When the app returns with a matching intent, it asks
 * VerifyController for the result and shows a toast for pass or fail.
 */
package kiwi.aliverify;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

import com.app.activity.BaseWidget;
import com.app.dialog.NoticeDialog;
import com.app.model.RuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.AliverifyP;
import com.app.model.protocol.bean.UploadIdCard;
import com.app.presenter.BasePresenter;
import com.app.ui.ConfirmListener;
import com.app.ui.OnNormalClickListener;
import com.app.util.MLog;
import com.app.verify.VerifyController;

public class AliRealNameWidgetKiwi extends BaseWidget implements AliRealNameViewKiwi {

    /**
     * Created lazily by getPresenter and used directly by the listeners and callbacks below.
     */
    public AliRealNamePresenterKiwi presenter;

    public EditText nameEdit, idCardEdit;
    /**
     * Last status received in onIdCardResult; the dialog listener reads its auth value.
     */
    protected UploadIdCard idCardResult;
    private TextWatcher idCardWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (TextUtils.isEmpty(s)) {
                setVisibility(R.id.iv_idcard_close, GONE);
            } else {
                setVisibility(R.id.iv_idcard_close, VISIBLE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * One listener for the submit button, the online service link (opened with the key
     * normal_verify) and the clear icon, told apart by view id.
     */
    private OnNormalClickListener clickListener = new OnNormalClickListener() {
        @Override
        public void onNormalClick(View v) {
            if (v.getId() == R.id.tv_commit) {
                submitAuth();
            } else if (v.getId() == R.id.tv_online_service) {
                presenter.getAppController().openOnlineService("normal_verify");
            } else if (v.getId() == R.id.iv_idcard_close) {
                idCardEdit.setText("");
            }
        }
    };
    private ConfirmListener dialogListener = new ConfirmListener() {
        @Override
        public void confirm(Dialog dialog) {
            // Closes the page on confirm only for auth 0 or 1; for any other value, confirming
            // leaves the page open.
            if (idCardResult.getAuth() == 0
                    || idCardResult.getAuth() == 1) {
                finish();
            }
        }
    };

    public AliRealNameWidgetKiwi(Context context) {
        super(context);
    }

    public AliRealNameWidgetKiwi(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AliRealNameWidgetKiwi(Context context, AttributeSet attrs,
                                   int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_ali_realname_kiwi);
        getParamStr();
        nameEdit = findViewById(R.id.et_name);
        // Both fields are bound here because addViewAction and submitAuth use them.
        idCardEdit = findViewById(R.id.et_idcard);
        setupTexts();
    }

    public void setupTexts() {
        MLog.i("realname", " authType: AliRealNameWidget");
        setText(R.id.tv_online_service, Html.fromHtml(getString(R.string.had_problem_to_auth)));
        setText(R.id.tv_commit, R.string.auth_submit);
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        // The intro text depends on whether the client config lists a live main menu.
        if (presenter.hasLiveMenu()) {
            setText(R.id.tv_realnameauth_introduce, R.string.why_need_realnameauth_introduce_live);
        } else {
            setText(R.id.tv_realnameauth_introduce, R.string.why_need_realnameauth_introduce_nolive);
        }
        // Loads the card status; a reply with auth -1 shows no dialog (see onIdCardResult).
        presenter.loadIdCard();
        presenter.submitVerifyCode("alipay");
    }

    @Override
    protected void addViewAction() {
        setViewOnClick(R.id.tv_commit, clickListener);
        setViewOnClick(R.id.tv_online_service, clickListener);
        idCardEdit.addTextChangedListener(idCardWatcher);
        findViewById(R.id.iv_idcard_close).setOnClickListener(clickListener);
    }


    public void submitAuth() {
        // Checks stop at the first failure: empty name, then empty ID, then an ID shorter than 15
        // characters after trimming. For example, a 14-digit entry gets the wrong-number toast.
        if (TextUtils.isEmpty(nameEdit.getText().toString().trim())) {
            showToast(R.string.please_input_name);
            return;
        }
        if (TextUtils.isEmpty(idCardEdit.getText().toString().trim())) {
            showToast(R.string.please_input_id_number);
            return;
        }
        if (idCardEdit.getText().toString().trim().length() < 15) {
            showToast(R.string.id_number_is_wrong);
            return;
        }
        MLog.i("realname", "支付宝认证");
        // The progress indicator is hidden only in the callback from startAliVerify.
        showProgress(true);
        VerifyController.getInstance().startAliVerify(nameEdit.getText().toString().trim(),
                idCardEdit.getText().toString().trim(), new RequestDataCallback<AliverifyP>() {
                    @Override
                    public void dataCallback(AliverifyP object) {
                        super.dataCallback(object);
                        hideProgress();
                    }
                });
    }

    @Override
    public void onIdCardResult(UploadIdCard idCard) {
        this.idCardResult = idCard;
        // For auth -1 the result is only recorded and nothing is shown.
        if (idCard.getAuth() == -1)
            return;
        NoticeDialog dialog = new NoticeDialog(getContext(), idCard.getDescription());
        // For auth 0 or 1 the confirm button reads got it, and confirming then closes the page
        // through dialogListener.
        if (idCard.getAuth() == 0
                || idCard.getAuth() == 1) {
            dialog.setConfirmText(getString(R.string.got_it));
        }
        dialog.setListener(dialogListener);
        dialog.show();
    }

    @Override
    public BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new AliRealNamePresenterKiwi(this);
        }
        return presenter;
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        MLog.i("realName", "onNewIntent code:" + RuntimeData.getInstance().getAppConfig().xCode);
        handleIntent(intent);
    }

    protected void handleIntent(Intent intent) {
        if(intent == null) {
            return;
        }
        Uri data = intent.getData();
        if(data == null) {
            return;
        }
        // Only query the verification result when the returning intent reports queryResult=true
        String queryResult = data.getQueryParameter("queryResult");
        if(TextUtils.equals(queryResult, "true")) {
            VerifyController.getInstance().queryAliVerifyResult(new RequestDataCallback<AliverifyP>() {
                @Override
                public void dataCallback(AliverifyP object) {
                    // checkCallbackData is called with false here, where the presenter passes
                    // true.
                    if (presenter.checkCallbackData(object, false)) {
                        if (object.isSuccess()) {
                            // Status 1 shows the pass toast after 300 ms and reports success to
                            // the app controller at once. Status 2 shows the fail toast, and any
                            // other status shows nothing.
                            if (object.getStatus() == 1) {
                                postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        showToast("认证通过");
                                    }
                                }, 300);
                                presenter.getAppController().onAuthSuccess("");
                            } else if (object.getStatus() == 2) {
                                showToast("认证未通过");
                            }
                        }
                    }
                }
            });
        }
    }
}
