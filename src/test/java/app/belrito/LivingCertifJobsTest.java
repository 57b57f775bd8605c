package app.belrito;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.app.controller.impl.ApiClient;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.RealPersonAuth;
import com.app.model.protocol.bean.User;
import com.bravatro.assemble.activity.MainActivity;
import com.bravatro.kiwi.navigation.BaseNavigator;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import k.i.w.i.m.assemble.activity.KiwiLivingCameraActivity;
import k.i.w.i.m.livingcertif.R;
import k.i.w.i.m.assemble.activity.KiwiLivingCertifActivity;
import k.i.w.i.m.assemble.activity.KiwiLivingCertifResultActivity;
import support.AppTest;

/** G3.7-G3.11: real-person certification, from the intro through the camera to the reviewed result. */
public class LivingCertifJobsTest extends AppTest {

    @Test
    public void livingPhotoIsUploadedThenTheNewAvatarIsChecked() throws Exception {
        User me = login("13800000031");
        Activity main = start(MainActivity.class, new Intent());
        BaseNavigator.getInstance().openLivingCertif();
        ActivityController<KiwiLivingCertifActivity> intro = follow(main, KiwiLivingCertifActivity.class);

        // G3.8: the intro leads to the camera (request 21), whose photo comes back as "living_photo"
        tap(intro.get(), R.id.tv_start);
        ShadowActivity.IntentForResult forCamera = Shadows.shadowOf(intro.get()).getNextStartedActivityForResult();
        assertEquals(21, forCamera.requestCode);
        Activity camera = start(KiwiLivingCameraActivity.class, forCamera.intent);
        SurfaceView preview = camera.findViewById(R.id.sv_preview);
        for (SurfaceHolder.Callback callback : Shadows.shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        tap(camera, R.id.iv_take_photo);
        assertTrue(camera.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(camera).getResultCode());

        // G3.9: back on the intro the photo goes to the result page, which uploads it; a user without an avatar fails
        java.util.concurrent.CountDownLatch backTried = new java.util.concurrent.CountDownLatch(1);
        standin.StandInServer.Handler upload = server.handler("CommonApi.getWebAddress");
        server.route("CommonApi.getWebAddress", r -> {
            try {
                backTried.await(30, TimeUnit.SECONDS); // the upload is still running when back is pressed
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            return upload.handle(r);
        });
        intro.pause().resume();
        ActivityController<KiwiLivingCertifResultActivity> result = follow(intro.get(), KiwiLivingCertifResultActivity.class);
        Activity page = result.get();
        View progress = page.findViewById(R.id.rl_progress_bar);
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(page.isFinishing()); // G3.11: back is blocked while uploading
        reachable(progress); // and the progress cover shows over the page
        backTried.countDown();
        await(() -> progress.getVisibility() == View.GONE);
        assertEquals("请先上传本人清晰正脸头像，再进行真人认证。", text(page, R.id.tv_result_tip));
        assertTrue(server.store.user(me.getId()).getString("real_person_url").contains("/"));

        // G3.10: "edit avatar" -> advice -> picker (15); a cancelled pick is ignored, a picked one is re-checked
        TextView editAvatar = page.findViewById(R.id.tv_confirm);
        assertEquals("app://users/edit_avatar", editAvatar.getTag());
        assertEquals(View.VISIBLE, editAvatar.getVisibility());
        tap(page, R.id.tv_confirm);
        clickText(ShadowDialog.getLatestDialog(), "去上传");
        ShadowActivity.IntentForResult forPicker = Shadows.shadowOf(page).getNextStartedActivityForResult();
        assertEquals(15, forPicker.requestCode);
        Shadows.shadowOf(page).receiveResult(forPicker.intent, Activity.RESULT_CANCELED, null);
        assertEquals(View.GONE, progress.getVisibility());
        File avatar = new File(page.getCacheDir(), "face.jpg");
        Files.write(avatar.toPath(), new byte[]{1, 2, 3});
        Shadows.shadowOf(page).receiveResult(forPicker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(avatar)));
        await(() -> progress.getVisibility() == View.GONE && "真人认证已提交，请耐心等待审核。".equals(text(page, R.id.tv_result_tip)));
        assertEquals(0, server.store.user(me.getId()).getIntValue("real_person_status"));
        assertEquals(0, RuntimeData.getInstance().getUser().getReal_person_status());

        // G3.11: leaving a result under review closes the earlier certification pages too
        tap(page, R.id.tv_confirm);
        assertTrue(page.isFinishing());
        intro.pause().resume();
        assertTrue(intro.get().isFinishing());
    }

    /** G3.9's failure: a photo that cannot be uploaded shows the retry notice with "got it". */
    @Test
    public void failedUploadAsksToRetry() throws Exception {
        login("13800000032");
        Activity main = start(MainActivity.class, new Intent());
        ApiClient.clearSession(); // the app's session is gone, so the server refuses the upload
        RealPersonAuth auth = new RealPersonAuth();
        File photo = new File(main.getCacheDir(), "living.jpg");
        Files.write(photo.toPath(), new byte[]{1});
        auth.setReal_person_url(photo.getPath());
        BaseNavigator.getInstance().openLivingCertifResult(auth);
        Activity page = follow(main, KiwiLivingCertifResultActivity.class).get();
        await(() -> "真人认证照片上传失败，请返回重新再试。".equals(text(page, R.id.tv_result_tip)));
        assertEquals("我知道了", text(page, R.id.tv_confirm));
        tap(page, R.id.tv_confirm);
        assertTrue(page.isFinishing());
    }

    /** G3.9: a living photo no longer on the device is not sent as an address; the retry notice shows. */
    @Test
    public void livingPhotoGoneFromTheDeviceAsksToRetry() throws Exception {
        User me = login("13800000033");
        Activity main = start(MainActivity.class, new Intent());
        RealPersonAuth auth = new RealPersonAuth();
        auth.setReal_person_url(new File(main.getCacheDir(), "removed.jpg").getPath());
        BaseNavigator.getInstance().openLivingCertifResult(auth);
        Activity page = follow(main, KiwiLivingCertifResultActivity.class).get();
        await(() -> "真人认证照片上传失败，请返回重新再试。".equals(text(page, R.id.tv_result_tip)));
        assertNull(server.store.user(me.getId()).get("real_person_url"));
    }

    private static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> type) {
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        ShadowLooper.idleMainLooper();
        return controller;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }



}
