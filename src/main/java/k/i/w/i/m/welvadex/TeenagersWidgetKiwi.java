/*
 * Shows the locked page while teenager mode is on. Tapping the close button opens the password
 * page in MODE_CLOSE through the presenter's router. Each time the page resumes it reads the
 * stored password from TeenagersPasswordWidgetKiwi and finishes itself once that is null or empty,
 * so a successful close on the password page ends this page on return.
 */
package k.i.w.i.m.welvadex;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.app.activity.BaseWidget;
import com.app.presenter.BasePresenter;
import com.app.presenter.BasePresenter2;
import com.app.ui.OnNormalClickListener;

/**
 * The page shown while teenager mode is on. Its only way into the app is turning the mode off,
 * which takes the password; once no password is stored the page closes.
 */
public class TeenagersWidgetKiwi extends BaseWidget {
    private BasePresenter2 presenter;

    public TeenagersWidgetKiwi(Context context) {
        super(context);
    }

    public TeenagersWidgetKiwi(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TeenagersWidgetKiwi(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public BasePresenter getPresenter() {
        // Created on the first request and reused afterwards, so the widget and the click handler
        // share one presenter.
        if (presenter == null) {
            presenter = new BasePresenter2(this);
        }
        return presenter;
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_teenagers_kiwi);
    }

    @Override
    protected void addViewAction() {
        setViewOnClick(R.id.tv_close_teenagers, new OnNormalClickListener() {
            @Override
            public void onNormalClick(View v) {
                TeenagersPwdMode teenagersPwdMode = new TeenagersPwdMode();
                teenagersPwdMode.setMode(TeenagersPwdMode.MODE_CLOSE);
                presenter.getRouter().openTeenagersPwd(teenagersPwdMode);
            }
        });
    }

    @Override
    public void onResume() {
        if (TextUtils.isEmpty(TeenagersPasswordWidgetKiwi.storedPwd())) {
            finish();
        }
    }
}
