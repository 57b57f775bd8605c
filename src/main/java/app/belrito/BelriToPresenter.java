/*
 * Drives the real-person verification submit flow for a BelriToView. Both upload entry points run
 * on ThreadPoolManager's pool. They turn local file paths into remote addresses through the user
 * provider's getWebAddress, then call submitAuth with an avatar address, a living-photo address,
 * and comma-joined image addresses and keys. An empty address stops the flow and reports
 * showUploadFailed to the view on the main executor. Each upload call switches the view's progress
 * on at the start; it is switched off either on a failure or when the auth response arrives.
 */
package app.belrito;

import android.text.TextUtils;

import com.app.controller.ApiService;
import com.app.controller.ServiceProvider;
import com.app.iview.BaseView;
import com.app.model.RuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.RealPersonAuth;
import com.app.presenter.BasePresenter2;
import com.app.thread.ThreadPoolManager;
import com.app.util.MLog;
import com.app.util.RSAUtil;

import java.util.ArrayList;
import java.util.List;

class BelriToPresenter extends BasePresenter2 {

    private BelriToView view;
    private ApiService authController;

    public BelriToPresenter(BelriToView view) {
        this.view = view;
        authController = ServiceProvider.getBadgeProvider();
    }

    @Override
    public BaseView getIView() {
        return view;
    }

    /**
     * 先上传头像，再请求
     * @param newAvatarUrl
     * @param livingPhotoOssUrl
     * @param livingImages
     * @param livingImageKeys
     */
    public void uploadAvatarAndAuth(final String newAvatarUrl,
                                    final String livingPhotoOssUrl,
                                    final String livingImages,
                                    final String livingImageKeys) {
        // Progress is shown on the caller's thread before any work is queued, so the view counts
        // as loading until a failure or the auth callback clears it.
        view.showProgress(true);
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Only the newly picked avatar path is resolved here; the living photo address and
                // the image values are passed through unchanged.
                String fileOssUrl = ServiceProvider.getUserProvider().getWebAddress(newAvatarUrl, "user");
                MLog.d("alex", "fileOssUrl:"+fileOssUrl);
                if (TextUtils.isEmpty(fileOssUrl)) {
                    // View calls are posted to the main executor because this runnable is on a
                    // pool thread; the return below then skips submitAuth.
                    ThreadPoolManager.getInstance().getMainExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            view.showProgress(false);
                            MLog.i("真人认证头像上传失败");
                            view.showUploadFailed();
                        }
                    });
                    MLog.i("robin", "阿里云上传失败");
                    return;
                }
                submitAuth(fileOssUrl, livingPhotoOssUrl, livingImages, livingImageKeys);
            }
        });
    }

    /**
     * 上传现场照，再请求认证
     * @param avatarOssUrl
     * @param livingPhotoUrl
     */
    private List<String> cachedImages = new ArrayList<>();
    /**
     * Together with cachedImages this remembers the image list read for the last living photo
     * path; both are read and written inside the pool runnables.
     */
    private String cachedImageUrl;
    public void uploadImagesAndAuth(final String avatarOssUrl, final String livingPhotoUrl) {
        view.showProgress(true);
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                String fileOssUrl = ServiceProvider.getUserProvider().getWebAddress(livingPhotoUrl, "user");
                MLog.d("alex", "fileOssUrl:"+fileOssUrl);
                if (TextUtils.isEmpty(fileOssUrl)) {
                    ThreadPoolManager.getInstance().getMainExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            view.showProgress(false);
                            MLog.i("真人认证头像上传失败");
                            view.showUploadFailed();
                        }
                    });
                    MLog.i("robin", "阿里云上传失败");
                    return;
                }
                List<String> realPersonImage = null;
                // The temp data entry is read only when the living photo path changes. Retrying
                // with the same path, for example after an upload failure, reuses the list kept
                // from the previous call.
                if (!TextUtils.equals(cachedImageUrl, livingPhotoUrl)) {
                    realPersonImage = (List<String>) getTempData().get("real_person_images", true);
                    cachedImages = realPersonImage;
                    cachedImageUrl = livingPhotoUrl;
                } else {
                    realPersonImage = cachedImages;
                }

                // Both strings stay empty when there is no image list, and submitAuth is then
                // called with empty values. Each image appends its address and key followed by a
                // comma, so two images give "urlA,urlB," with a trailing comma.
                String livingImages = "";
                String livingImageKeys = "";
                if (realPersonImage != null) {
                    for (String image : realPersonImage) {
                        String ossUrl = ServiceProvider.getUserProvider().getWebAddress(image, "user");
                        // One failed image aborts the whole submit; the addresses collected so far
                        // are dropped.
                        if (TextUtils.isEmpty(ossUrl)) {
                            ThreadPoolManager.getInstance().getMainExecutor().execute(new Runnable() {
                                @Override
                                public void run() {
                                    view.showProgress(false);
                                    view.showUploadFailed();
                                }
                            });
                            return;
                        }
                        // The key is getSha1ByFileName of the image, hashed again with getMd5
                        // together with the current user id, so the same file yields a different
                        // key per user.
                        String key = RSAUtil.getSha1ByFileName(image);
                        key = RSAUtil.getMd5(key + RuntimeData.getInstance().getUserId());
                        livingImages += ossUrl + ",";
                        livingImageKeys += key + ",";
                    }
                }
                submitAuth(avatarOssUrl, fileOssUrl, livingImages, livingImageKeys);
            }
        });
    }


    /**
     * 真人认证请求
     * @param livingPhotoOssUrl
     */
    public void submitAuth(final String newAvatarUrl, final String livingPhotoOssUrl, final String livingImages, final String livingImageKeys){
        authController.fetchRealPersonAuth(newAvatarUrl, livingPhotoOssUrl, livingImages, livingImageKeys, new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                onAuthResult((RealPersonAuth) object);
            }

            public void onAuthResult(RealPersonAuth realPersonAuth) {
                // Progress is cleared before the response is checked, so every outcome ends the
                // loading state.
                view.showProgress(false);
                // When checkCallbackData rejects the response, the case is logged as a network
                // error and shown as an upload failure.
                if (checkCallbackData(realPersonAuth, true)) {
                    if (realPersonAuth.isSuccess()) {
                        // On success the submitted values are stored on the response, so the view
                        // can later resubmit with only a new avatar or a new living photo.
                        realPersonAuth.setNew_avatar_oss_url(newAvatarUrl);
                        realPersonAuth.setReal_person_oss_url(livingPhotoOssUrl);
                        realPersonAuth.setAuth_images(livingImages);
                        realPersonAuth.setAuth_imageKeys(livingImageKeys);
                        // The current user gets the new status and text, so later reads of it
                        // reflect the verification state.
                        getCurrentUser().setReal_person_status(realPersonAuth.getReal_person_status());
                        getCurrentUser().setReal_person_status_text(realPersonAuth.getReal_person_status_text());
                        view.showResult(realPersonAuth);
                    } else{
                        view.showToast(realPersonAuth.getError_reason());
                    }
                } else{
                    MLog.i("真人认证请求 网络异常");
                    view.showUploadFailed();
                }
            }
        });
    }

}
