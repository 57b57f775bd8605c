/*
 * Full-screen waiting screen for a dating session of type "audio" or "video", passed in as the
 * widget's parameter string and also used as the dating id. After creation it either shows a
 * dating object left in the app's temp data or asks TelriNexPresenter to load one; showDating then
 * fills the titles, background, an endlessly scrolling avatar wall and a scrolling text list. The
 * close and wait buttons and the back key report the user's choice through presenter.sendAction
 * and post integer events on the default EventBus. presenter and imageLoader are created in
 * getPresenter and used elsewhere without null checks.
 */
package app.telrinex;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseWidget;
import com.app.calldialog.CallDialogManager;
import com.app.model.protocol.bean.TelriNex;
import com.app.presenter.BasePresenter;
import com.app.presenter.ImageLoader;
import com.app.svga.SVGAImageView;
import com.app.ui.OnNormalClickListener;
import com.app.util.StatusBarHelper;
import com.app.views.CustomGridLayoutManager;
import com.bravatro.kiwi.view.LoadingTextView;
import com.bravatro.kiwi.view.VerticalScrollTextView;

import org.greenrobot.eventbus.EventBus;

public class TelriNexWidgetKiwi extends BaseWidget implements TelriNexView {

    public ImageLoader imageLoader;
    public TelriNexPresenter presenter;

    private String speedType;
    private RecyclerView recyclerView;
    private TelriNexAdapter adapter;
    private ImageView bgImage;
    private LoadingTextView loadingText;
    private VerticalScrollTextView scrollText;
    private SVGAImageView svgaView;

    /**
     * Both registered views finish the widget after their action, except the wait button during a
     * call, which returns before finish.
     */
    private OnNormalClickListener clickListener = new OnNormalClickListener() {
        @Override public void onNormalClick(View view) {
            if (view.getId() == R.id.view_top_left) {
                EventBus.getDefault().post(6);
                presenter.sendAction("close");
            } else if (view.getId() == R.id.tv_backend) {
                // Waiting in the background is not possible during a call
                if (CallDialogManager.getInstance().isCalling()) {
                    return;
                }
                presenter.sendAction("wait");
                EventBus.getDefault().post(8);
            }
            finish();
        }
    };

    @Override protected void onCreateContent() {
        loadLayout(R.layout.widget_speed_dating_kiw);
        bgImage = (ImageView) findViewById(R.id.iv_bg);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        svgaView = (SVGAImageView) findViewById(R.id.svga_speed_dating);
        scrollText = (VerticalScrollTextView) findViewById(R.id.tv_someone_calling);
        loadingText = (LoadingTextView) findViewById(R.id.tv_sub_title_tip);
        StatusBarHelper.fullScreen(mActivity);
    }

    @Override protected void addViewAction() {
        setViewOnClick(R.id.view_top_left, clickListener);
        setViewOnClick(R.id.tv_backend, clickListener);
    }

    @Override protected void onAfterCreate() {
        super.onAfterCreate();
        speedType = getParamStr();
        TelriNex telriNex = (TelriNex) presenter.getAppData()
                .getTempData("speed_dating_obj", true);
        // An empty parameter closes the screen at once without loading anything.
        if (TextUtils.isEmpty(speedType)) {
            finish();
        } else {
            svgaView.pm1(getSpeedTypeSvga());
            presenter.setDatingId(speedType);
            // A dating already in temp data is shown directly; otherwise it is requested with the
            // type as id.
            if (telriNex == null) {
                presenter.loadDating();
            } else {
                presenter.handleDating(telriNex);
            }
        }
    }

    public TelriNexWidgetKiwi(Context context) {
        super(context);
    }

    public TelriNexWidgetKiwi(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TelriNexWidgetKiwi(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private String getSpeedTypeSvga() {
        // Only "audio" and "video" map to an animation file; any other type gives null.
        return TextUtils.equals(speedType, "audio") ? "speed_dating_audio.svga"
                : TextUtils.equals(speedType, "video") ? "speed_dating_video.svga" : null;
    }

    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            EventBus.getDefault().post(6);
            presenter.sendAction("close");
        }
        // Unlike the close button, the back key is not consumed here and still goes on to super.
        return super.onKeyDown(keyCode, event);
    }

    @Override public void showDating(TelriNex telriNex) {
        setText(R.id.tv_title_tip, telriNex.getTitle());
        setText(R.id.tv_sub_title_tip, telriNex.getSub_title());
        // The background-wait button becomes visible only when backend_wait is 1.
        if (telriNex.getBackend_wait() == 1) {
            setVisibility(R.id.tv_backend, true);
            setText(R.id.tv_backend, telriNex.getBackend_wait_tip());
        }
        imageLoader.displayImage(telriNex.getBg_url(), bgImage, R.mipmap.bg_speed_dating_kiwi);
        setVisibility(R.id.tv_title_tip, true);
        setVisibility(R.id.tv_sub_title_tip, true);
        loadingText.startLoading();
        // The avatar wall and scrolling text start only when the dating has at least one user.
        if (telriNex.getUsers() != null && telriNex.getUsers().size() != 0) {
            CustomGridLayoutManager layoutManager =
                    new CustomGridLayoutManager(getActivity(), 4, RecyclerView.HORIZONTAL, false);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setItemAnimator(null);
            adapter = new TelriNexAdapter(getContext(), telriNex.getUsers());
            recyclerView.setAdapter(adapter);
            // Scrolls toward the far end of the repeated list so the wall keeps moving.
            recyclerView.smoothScrollToPosition(Integer.MAX_VALUE);
            layoutManager.setScrollSpeed(30f);
            scrollText.setTextList(telriNex.getContents());
            scrollText.startScrolling();
        }
    }

    @Override public void closeDating() {
        EventBus.getDefault().post(6);
        finish();
    }

    @Override public BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new TelriNexPresenter(this);
        }
        if (imageLoader == null) {
            imageLoader = new ImageLoader(-1);
        }
        return presenter;
    }

    @Override public void onDestroy() {
        super.onDestroy();
        scrollText.stopScrolling();
        if (svgaView != null) {
            svgaView.pm1(true);
            svgaView.Db4();
            // svgaView is set to null after its cleanup calls, so a second onDestroy skips this
            // block.
            svgaView = null;
        }
    }
}
