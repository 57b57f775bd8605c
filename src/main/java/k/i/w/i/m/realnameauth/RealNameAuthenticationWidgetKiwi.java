/*
 * Replaces the parent form's submit with a server-side real-name upload. The name and ID number
 * are trimmed and checked, then sent with two empty extra arguments. A successful reply sets the
 * cached user's ID card status and status text, and is then passed to the parent's onIdCardResult
 * for display.
 */
package k.i.w.i.m.realnameauth;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.app.controller.ServiceProvider;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.UploadIdCard;

import kiwi.aliverify.AliRealNameWidgetKiwi;
import kiwi.aliverify.R;

/**
 * The normal real-name form: the same form, checks and status notice as the Alipay one, but the
 * name and ID number go to the server for a manual review instead of to Alipay.
 */
public class RealNameAuthenticationWidgetKiwi extends AliRealNameWidgetKiwi {

    public RealNameAuthenticationWidgetKiwi(Context context) {
        super(context);
    }

    public RealNameAuthenticationWidgetKiwi(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RealNameAuthenticationWidgetKiwi(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void submitAuth() {
        String name = nameEdit.getText().toString().trim();
        String idNumber = idCardEdit.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            showToast(R.string.please_input_name);
            return;
        }
        if (TextUtils.isEmpty(idNumber)) {
            showToast(R.string.please_input_id_number);
            return;
        }
        // Only a minimum length is checked: 15 or more characters pass, so a 14-character number
        // is refused while an 18-character one is sent.
        if (idNumber.length() < 15) {
            showToast(R.string.id_number_is_wrong);
            return;
        }
        ServiceProvider.getBadgeProvider().uploadIdCard(name, idNumber, "", "", new RequestDataCallback<UploadIdCard>(true, true, presenter) {
            @Override
            public void dataCallback(UploadIdCard result) {
                if (!presenter.checkCallbackData(result, true)) {
                    return;
                }
                // A reply that passed the check but is not a success only toasts its reason, and
                // the cached status stays unchanged.
                if (!result.isSuccess()) {
                    showToast(result.getError_reason());
                    return;
                }
                presenter.getCurrentUser().setId_card_status(result.getAuth());
                presenter.getCurrentUser().setId_card_status_text(result.getAuth_text());
                onIdCardResult(result);
            }
        });
    }
}
