/*
 * Full-screen looping video player that reads a VideoForm parameter, builds an IjkVideoView inside
 * the inflated layout and starts it at once. The presenter pauses it through pausePlayback when a
 * call dialog arrives, and the widget itself pauses it in onPause and releases it in onDestroy.
 * getPresenter lazily creates both the image loader and the presenter, and onAfterCreate relies on
 * that loader to show the thumbnail.
 */
package app.brisaria;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.app.activity.BaseWidget;
import com.app.model.form.VideoForm;
import com.app.player.MyVideoController;
import com.app.player.TikTokView;
import com.app.player.ikj.IjkVideoView;
import com.app.presenter.BasePresenter;
import com.app.presenter.ImageLoader;
import com.app.util.StatusBarHelper;

import k.i.w.i.m.dynamiclist.R;

public class KiwiBrisaRiaWidget extends BaseWidget implements BrisaRiaView{

    public KiwiBrisaRiaWidget(@NonNull Context context) {
        super(context);
    }

    public KiwiBrisaRiaWidget(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public KiwiBrisaRiaWidget(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private VideoForm videoForm = null;
    private IjkVideoView player;

    private BrisaRiaPresenter presenter;
    private ImageLoader imagePresenter;
    private ImageView thumbView;

    @Override
    protected void onCreateContent() {
        try {
            // A failed cast is only logged, leaving videoForm null so the check below closes the
            // screen.
            videoForm = (VideoForm) getParam();
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        // Returning early leaves player and thumbView null, which is why onAfterCreate,
        // pausePlayback and onDestroy all check them for null.
        if (videoForm == null || TextUtils.isEmpty(videoForm.url)) {
            getActivity().finish();
            return;
        }

        StatusBarHelper.setStatusBarColor(getActivity(), android.R.color.transparent);

        player = new IjkVideoView(getContext());
        player.setEnableAudioFocus(false);

        // local files are played directly, remote streams go through the cache
        Uri uri = Uri.parse(videoForm.url);
        if(TextUtils.isEmpty(uri.getScheme()) || TextUtils.equals("file", uri.getScheme())) {
            player.setCanCache(false);
        } else {
            player.setCanCache(true);
        }

        // Inflating with this as root attaches the layout to the widget itself, so the ids below
        // are looked up inside it.
        View layout = LayoutInflater.from(getContext()).inflate(R.layout.widget_full_screen_play_kiwi, this);

        layout.findViewById(R.id.iv_back).setOnClickListener(backClickListener);

        ViewGroup parent = layout.findViewById(R.id.player_container);
        player.setRootView(parent);

        player.setEnableAudioFocus(false);
        player.setUrl(videoForm.url);

        MyVideoController controller = new MyVideoController(getContext());
        TikTokView tikTokView = layout.findViewById(R.id.tiktok_view);
        // The thumbnail view is kept so onAfterCreate can load videoForm.thumbUrl into it.
        thumbView = tikTokView.getThumbView();
        controller.addControlComponent(tikTokView, true);
        player.setVideoController(controller);

        player.setLooping(true);
        player.setScreenScaleType(0);
        player.start();
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        if (thumbView == null) {
            return;
        }
        // imagePresenter is only created in getPresenter, so that must have run before this point.
        imagePresenter.displayImage(videoForm.thumbUrl, thumbView);
    }

    @Override
    protected void addViewAction() {

    }

    @Override
    public void onPause() {
        super.onPause();
        pausePlayback();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (player != null) {
            player.release();
        }

    }

    @Override
    public void pausePlayback() {
        if (player != null) {
            player.pause();
        }
    }

    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.iv_back) {
                getActivity().finish();
            }
        }
    };

    @Override
    public BasePresenter getPresenter() {
        // Both objects are created once and reused on later calls; the loader is built here even
        // though only the presenter is returned.
        if (imagePresenter == null) {
            imagePresenter = new ImageLoader(-1);
        }

        if (presenter == null) {
            presenter = new BrisaRiaPresenter(this);
        }

        return presenter;
    }
}
