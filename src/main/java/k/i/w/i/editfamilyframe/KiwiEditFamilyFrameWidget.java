/*
 * Changes a family's avatar. The family comes in as the widget's param and its current avatar is
 * shown; the confirm button opens the picture picker with request code 15. When a picture comes
 * back, it is shown from its local path at once and uploaded on a thread pool to get a web
 * address. That address is then sent through editFamilyInfo as the family's only changed field.
 * Upload and save run as two tasks in turn, the second queued from the first.
 */
package k.i.w.i.editfamilyframe;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.app.activity.BaseWidget;
import com.app.controller.ServiceProvider;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.Family;
import com.app.presenter.ImageLoader;
import com.app.thread.ThreadPoolManager;
import com.app.util.PictureSelectUtil;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

import k.i.w.i.m.assemble.R;

/**
 * Changes the family avatar: shows the current one, picks a picture, uploads it and saves it.
 */
public class KiwiEditFamilyFrameWidget extends BaseWidget {
    private Family family;
    private ImageView avatarView;
    private final ImageLoader imageLoader = new ImageLoader();

    public KiwiEditFamilyFrameWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_edit_family_frame);
        // The param must be a Family: its avatar is shown here, and its id is used later for the
        // save.
        family = (Family) getParam();
        avatarView = (ImageView) findViewById(R.id.iv_avatar);
        imageLoader.displayImage(family.getAvatar_url(), avatarView);
        setViewOnClick(R.id.tv_confirm, new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 15 must match the check in onActivityResult, or the result is
                // ignored.
                PictureSelectUtil.selectImage(1, false, false, true, 15);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK || requestCode != 15) {
            return;
        }
        // Only the first picked item is used.
        List<LocalMedia> list = PictureSelectUtil.getSelectResult(data);
        if (list == null || list.isEmpty()) {
            return;
        }
        final String path = list.get(0).getPath();
        // The local picture shows before the upload finishes.
        imageLoader.displayLocal(path, avatarView);
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // getWebAddress does the upload and returns the address, which is why it runs on a
                // pool thread. An empty result means no address came back.
                final String url = ServiceProvider.getUserProvider().getWebAddress(path, "family");
                ThreadPoolManager.getInstance().getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        if (TextUtils.isEmpty(url)) {
                            showToast("上传失败");
                            return;
                        }
                        // A fresh Family carrying only the new avatar URL is sent as the change
                        // for this family's id.
                        Family change = new Family();
                        change.setAvatar_url(url);
                        ServiceProvider.getDbProvider().editFamilyInfo(family.getId(), change, new RequestDataCallback<Family>() {
                            @Override
                            public void dataCallback(Family result) {
                                // Any non-null reply shows its error_reason as a toast; a null
                                // reply shows nothing.
                                if (result != null) {
                                    showToast(result.getError_reason());
                                }
                            }
                        });
                    }
                });
            }
        });
    }
}
