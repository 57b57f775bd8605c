/*
 * Lets the user choose a video, uploads the file and stores the returned address as the profile's
 * cover video. The upload button sends a pick request under REQUEST_PICK; onActivityResult renames
 * the chosen file, uploads it on a worker thread, and hands the address to save back on the UI
 * thread, which sends it to the server and caches the returned user in RuntimeData.
 */
package k.i.w.i.m.covervideo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.app.activity.BaseWidget;
import com.app.controller.ServiceProvider;
import com.app.model.RuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.User;
import com.app.util.PictureSelectUtil;
import com.bravatro.kiwi.R;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Sets the cover video of the user's profile: pick a clip, it is uploaded and saved. */
public class KiwiCoverVideoWidget extends BaseWidget {
    /**
     * Must match the code checked in onActivityResult; other results reaching this widget are
     * ignored.
     */
    private static final int REQUEST_PICK = 31;

    public KiwiCoverVideoWidget(Context context) {
        super(context);
    }

    public KiwiCoverVideoWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KiwiCoverVideoWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_cover_video);
        setViewOnClick(R.id.tv_upload, v -> getActivity().startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT)
                .setType("video/*").addCategory(Intent.CATEGORY_OPENABLE), REQUEST_PICK));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_PICK || resultCode != Activity.RESULT_OK) {
            return;
        }
        List<LocalMedia> result = PictureSelectUtil.getSelectResult(data);
        if (result == null || result.isEmpty()) {
            return;
        }
        // the picker's copy is named as a picture: it is uploaded under a video's name
        String picked = result.get(0).getPath();
        // Only the extension is swapped, e.g. "/a/b/clip.jpg" becomes "/a/b/clip.mp4", and the
        // file is renamed on disk so that the upload reads the new path.
        final String path = picked.substring(0, picked.lastIndexOf('.')) + ".mp4";
        new File(picked).renameTo(new File(path));
        showProgress();
        // The upload call runs off the main thread; post brings its result back so save can touch
        // views and start the next request on the UI thread.
        new Thread(() -> {
            String url = ServiceProvider.getUserProvider().getWebAddress(path, "video");
            post(() -> save(url));
        }).start();
    }

    private void save(String url) {
        // An empty or null address means the upload failed; the progress shown before the upload
        // is hidden here because no request follows.
        if (TextUtils.isEmpty(url)) {
            hideProgress();
            showToast("视频上传失败，请重试");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("cover_video_url", url);
        ServiceProvider.getBadgeProvider().fetchUserByParams(params, new RequestDataCallback<User>() {
            @Override
            public void dataCallback(User user) {
                hideProgress();
                if (user == null || !user.isErrorNone()) {
                    showToast(user == null ? "网络异常，请稍后重试" : user.getError_reason());
                    return;
                }
                RuntimeData.getInstance().setUser(user);
                setText(R.id.tv_status, "封面视频已设置");
            }
        });
    }
}
