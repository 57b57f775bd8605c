/*
 * Edits one text field through four overridable hooks: field key, title, length cap and starting
 * value. onCreateContent applies the cap and the starting text, and addViewAction wires the back
 * and save buttons. save sends a one-entry map keyed by getFieldKey. On a good reply, the returned
 * user replaces the runtime user before setResult is called.
 */
package k.i.w.i.m.assemble.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.app.activity.BaseActivity;
import com.app.controller.ServiceProvider;
import com.app.model.RuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.UserOptionP;
import com.app.model.protocol.bean.User;
import com.app.ui.OnNormalClickListener;

import java.util.HashMap;
import java.util.Map;

import k.i.w.i.m.assemble.R;

/**
 * Edits one text field of the user's own profile, here the nickname; the monologue, occupation
 * and tag pages edit theirs the same way. Save sends it to the server and reports RESULT_OK.
 */
public class KiwiNickNameActivity extends BaseActivity {
    private EditText editText;

    /** The user field this page edits. */
    protected String getFieldKey() {
        // Subclasses override this. save also checks it to decide whether empty text is allowed.
        return "nickname";
    }

    protected String getPageTitle() {
        return "修改昵称";
    }

    protected int getMaxLength() {
        return 12;
    }

    /** The value the page opens with. */
    protected String getInitialValue() {
        Object param = getParam();
        // Only a UserOptionP param gives a starting value; anything else opens the page empty.
        return param instanceof UserOptionP ? ((UserOptionP) param).getNickname() : null;
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_kiwi_field_edit);
        super.onCreateContent(savedInstanceState);
        editText = findViewById(R.id.et_content);
        // The cap comes from getMaxLength: 12 here, 200 on the monologue page. Input past the cap
        // is not accepted.
        editText.setFilters(new android.text.InputFilter[]{new android.text.InputFilter.LengthFilter(getMaxLength())});
        String value = getInitialValue();
        if (value != null) {
            editText.setText(value);
            // Puts the cursor at the end of the starting text.
            editText.setSelection(editText.getText().length());
        }
    }

    @Override
    protected void addViewAction() {
        setTitle(getPageTitle());
        setLeftPic(R.mipmap.icon_back_black, new OnNormalClickListener() {
            @Override
            public void onNormalClick(View v) {
                finish();
            }
        });
        setRightText("保存", new OnNormalClickListener() {
            @Override
            public void onNormalClick(View v) {
                save(editText.getText().toString().trim());
            }
        });
    }

    private void save(String value) {
        // Empty text is refused only for the nickname; other fields can be saved empty. Example: "
        // " trims to "" and is refused on this page.
        if (TextUtils.isEmpty(value) && "nickname".equals(getFieldKey())) {
            showToast("昵称不能为空");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put(getFieldKey(), value);
        showProgress();
        ServiceProvider.getBadgeProvider().fetchUserByParams(params, new RequestDataCallback<User>() {
            @Override
            public void dataCallback(User user) {
                hideProgress();
                if (user == null) {
                    showToast("网络异常，请稍后重试");
                } else if (!user.isErrorNone()) {
                    showToast(user.getError_reason());
                } else {
                    // The reply replaces the cached user, so anything that reads RuntimeData
                    // afterwards sees the new value.
                    RuntimeData.getInstance().setUser(user);
                    setResult();
                }
            }
        });
    }
}
