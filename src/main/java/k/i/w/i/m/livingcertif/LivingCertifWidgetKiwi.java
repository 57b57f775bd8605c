package k.i.w.i.m.livingcertif;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.app.activity.BaseWidget;
import com.app.model.protocol.bean.RealPersonAuth;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter;
import com.app.presenter.BasePresenter2;
import com.app.presenter.ImageLoader;
import com.app.ui.OnNormalClickListener;

/**
 * Real-person certification intro: shows the avatar the photo will be compared with and leads on
 * to the camera. The photo comes back as temp "living_photo" and goes to the result page, which
 * uploads it; once that page says the certification is done or under review ("close_prev"), this
 * page closes too.
 */
public class LivingCertifWidgetKiwi extends BaseWidget {
    private final BasePresenter2 presenter = new BasePresenter2();

    public LivingCertifWidgetKiwi(Context context) {
        super(context);
    }

    public LivingCertifWidgetKiwi(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LivingCertifWidgetKiwi(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_living_certif_kiwi);
        User user = presenter.getCurrentUser();
        if (user != null) {
            new ImageLoader(-1).displayImage(user.getAvatar_url(), (ImageView) findViewById(R.id.iv_avatar));
        }
    }

    @Override
    protected void addViewAction() {
        setViewOnClick(R.id.tv_start, new OnNormalClickListener() {
            @Override
            public void onNormalClick(View v) {
                presenter.getRouter().openLivingCamera();
            }
        });
    }

    @Override
    public BasePresenter getPresenter() {
        return presenter;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (presenter.getTempData().get("close_prev", true) != null) {
            finish();
            return;
        }
        String photo = (String) presenter.getTempData().get("living_photo", true);
        if (!TextUtils.isEmpty(photo)) {
            RealPersonAuth auth = new RealPersonAuth();
            auth.setReal_person_url(photo);
            auth.setAvatar_url(presenter.getCurrentUser().getAvatar_url());
            presenter.getRouter().openLivingCertifResult(auth);
        }
    }
}
