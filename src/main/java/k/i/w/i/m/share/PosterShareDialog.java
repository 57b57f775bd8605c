package k.i.w.i.m.share;

import android.app.Activity;
import android.widget.ImageView;

import com.app.presenter.ImageLoader;
import com.bravatro.kiwi.R;

/**
 * Share sheet for the invite poster: shows the poster and shares it as an image.
 */
public class PosterShareDialog extends LinkShareDialog {

    public PosterShareDialog(Activity activity, String type) {
        super(activity, type, "", R.layout.dialog_poster_share);
        setShareImage(true);
    }

    @Override
    protected void onShareLoaded() {
        new ImageLoader(-1).displayImage(share.getIcon_url(), (ImageView) findViewById(R.id.iv_poster));
    }
}
