/*
 * Lets the user set two prices, in diamonds, for video calls and for chat messages. After creation
 * the inputs are filled from the logged-in user. save checks both fields and sends them as string
 * parameters. On success it copies the prices the server returns into that same current-user
 * object, which is where the inputs are filled from.
 */
package k.i.w.i.m.feesetting;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

import com.app.activity.BaseWidget;
import com.app.controller.ServiceProvider;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter;
import com.app.presenter.BasePresenter2;
import com.app.ui.OnNormalClickListener;

import java.util.HashMap;
import java.util.Map;

import k.i.w.i.m.mysetting.R;

/**
 * 收费设置: the diamonds a caller pays per minute of video call and per chat message to this user.
 */
public class FeeSettingWidgetKiwi extends BaseWidget {
    private BasePresenter2 presenter;
    private EditText videoPriceView;
    private EditText chatPriceView;

    public FeeSettingWidgetKiwi(Context context) {
        super(context);
    }

    public FeeSettingWidgetKiwi(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FeeSettingWidgetKiwi(Context context, AttributeSet attrs, int defStyleAttr) {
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
        loadLayout(R.layout.widget_fee_setting_kiwi);
        videoPriceView = findViewById(R.id.et_video_price);
        chatPriceView = findViewById(R.id.et_chat_price);
    }

    @Override
    protected void addViewAction() {
        setViewOnClick(R.id.tv_save, new OnNormalClickListener() {
            @Override
            public void onNormalClick(View v) {
                save();
            }
        });
    }

    @Override
    protected void onAfterCreate() {
        // The prices are read from the presenter's current user, which is the same object that
        // save updates on success.
        User user = presenter.getCurrentUser();
        videoPriceView.setText(String.valueOf(user.getVideo_price()));
        chatPriceView.setText(String.valueOf(user.getChat_price()));
    }

    private void save() {
        String videoPrice = videoPriceView.getText().toString().trim();
        String chatPrice = chatPriceView.getText().toString().trim();
        // The isEmpty checks are needed because TextUtils.isDigitsOnly returns true for an empty
        // string. "12a" and "1.5" fail the digit check, while "007" passes and is sent as typed.
        if (TextUtils.isEmpty(videoPrice) || TextUtils.isEmpty(chatPrice)
                || !TextUtils.isDigitsOnly(videoPrice) || !TextUtils.isDigitsOnly(chatPrice)) {
            showToast("请输入价格（钻石数）");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("video_price", videoPrice);
        params.put("chat_price", chatPrice);
        showProgress();
        // The callback copies the prices from the returned user, not from the inputs, so the
        // current user holds whatever the server sent back.
        ServiceProvider.getBadgeProvider().fetchUserByParams(params, formCallback("保存成功", (User user) -> {
            User current = presenter.getCurrentUser();
            current.setVideo_price(user.getVideo_price());
            current.setChat_price(user.getChat_price());
        }));
    }
}
