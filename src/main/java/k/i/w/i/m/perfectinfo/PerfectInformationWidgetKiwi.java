/*
 * Collects a new user's nickname and sex and sends them to the server as a complete_profile
 * update. The nickname field starts from the cached current user, and tapping a sex button marks
 * it and clears the other. On commit the input is checked. A successful reply is then copied into
 * the cached user and its redirect url is cleared. The main screen opens in a new, cleared task,
 * and this widget closes.
 */
package k.i.w.i.m.perfectinfo;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

import com.app.activity.BaseWidget;
import com.app.controller.ServiceProvider;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter;
import com.app.presenter.BasePresenter2;
import com.app.ui.OnNormalClickListener;
import com.bravatro.assemble.activity.MainActivity;

import k.i.w.i.m.assemble.R;

/**
 * A new user's profile: nickname and sex. Once the server has them the main screen opens in a
 * fresh task.
 */
public class PerfectInformationWidgetKiwi extends BaseWidget {
    private final BasePresenter2 presenter = new BasePresenter2(this);
    private EditText nicknameInput;
    /**
     * -1 means no sex is chosen yet, which blocks submit; 1 is male and 0 is female.
     */
    private int sex = -1;

    private final OnNormalClickListener clickListener = new OnNormalClickListener() {
        @Override
        public void onNormalClick(View v) {
            // One listener serves all three buttons and branches on the view id.
            if (v.getId() == R.id.tv_male || v.getId() == R.id.tv_female) {
                sex = v.getId() == R.id.tv_male ? 1 : 0;
                // Both buttons are set, so only the chosen one shows selected. For example,
                // tapping female after male sets sex to 0, deselects male and selects female.
                setSelected(R.id.tv_male, sex == 1);
                setSelected(R.id.tv_female, sex == 0);
            } else if (v.getId() == R.id.tv_commit) {
                submit();
            }
        }
    };

    public PerfectInformationWidgetKiwi(Context context) {
        super(context);
    }

    public PerfectInformationWidgetKiwi(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PerfectInformationWidgetKiwi(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_perfect_information_kiwi);
        nicknameInput = findViewById(R.id.et_nickname);
        User user = presenter.getCurrentUser();
        // With no cached user the field starts empty and must be typed in.
        if (user != null) {
            nicknameInput.setText(user.getNickname());
        }
    }

    @Override
    protected void addViewAction() {
        setViewOnClick(R.id.tv_male, clickListener);
        setViewOnClick(R.id.tv_female, clickListener);
        setViewOnClick(R.id.tv_commit, clickListener);
    }

    @Override
    public BasePresenter getPresenter() {
        return presenter;
    }

    private void submit() {
        // Trimmed, so a nickname of only spaces counts as empty.
        String nickname = nicknameInput.getText().toString().trim();
        if (TextUtils.isEmpty(nickname)) {
            showToast(R.string.please_input_nickname);
            return;
        }
        if (sex < 0) {
            showToast(R.string.please_select_sex);
            return;
        }
        User profile = new User();
        profile.setNickname(nickname);
        profile.setSex(sex);
        ServiceProvider.getBadgeProvider().updateUser(profile, "complete_profile", new RequestDataCallback<User>(true, true, presenter) {
            @Override
            public void dataCallback(User result) {
                // Stops here when the presenter's check rejects the reply.
                if (!presenter.checkCallbackData(result, true)) {
                    return;
                }
                if (!result.isSuccess()) {
                    showToast(result.getError_reason());
                    return;
                }
                // The cached user takes the server's nickname and sex rather than the typed ones,
                // so any change the server made shows up locally.
                User user = presenter.getCurrentUser();
                user.setNickname(result.getNickname());
                user.setSex(result.getSex());
                user.setRedirect_url(null);
                // NEW_TASK together with CLEAR_TASK removes every activity below the main screen,
                // so back does not return to this form.
                presenter.getRouter().openActivityWithFlags(MainActivity.class,
                        Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                finish();
            }
        });
    }
}
