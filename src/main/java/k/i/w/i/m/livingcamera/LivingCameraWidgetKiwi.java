/*
 * Runs the front-camera preview and turns one shutter tap into a JPEG file in the app's cache
 * directory. onCreateContent registers this widget as the preview surface's callback, so the
 * camera is opened in surfaceCreated and released when the surface goes away or the widget is
 * destroyed. A tap on the shutter button calls takePicture, and its JPEG callback hands the bytes
 * to savePhoto. savePhoto writes the file, records its path in TempData and calls setResult on the
 * activity.
 */
package k.i.w.i.m.livingcamera;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.app.activity.BaseWidget;
import com.app.presenter.TempData;
import com.app.util.MLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import k.i.w.i.m.livingcertif.R;

/**
 * Takes the living photo with the front camera. The photo is saved to the app's cache and handed
 * back as temp "living_photo" (and as the one entry of "real_person_images"), then the screen
 * closes with RESULT_OK.
 */
public class LivingCameraWidgetKiwi extends BaseWidget implements SurfaceHolder.Callback {
    /**
     * Holds the open camera from surfaceCreated until releaseCamera. It is null at all other
     * times, and takePhoto uses that to ignore shutter taps when the camera failed to open or was
     * already released.
     */
    private Camera camera;

    public LivingCameraWidgetKiwi(Context context) {
        super(context);
    }

    public LivingCameraWidgetKiwi(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LivingCameraWidgetKiwi(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreateContent() {
        // The camera waits for the SurfaceHolder callback registered below, because
        // setPreviewDisplay needs a surface that already exists.
        loadLayout(R.layout.widget_living_camera_kiwi);
        ((SurfaceView) findViewById(R.id.sv_preview)).getHolder().addCallback(this);
    }

    @Override
    protected void addViewAction() {
        setViewOnClick(R.id.iv_close, v -> finish());
        setViewOnClick(R.id.iv_take_photo, v -> takePhoto());
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            camera = Camera.open(frontCameraId());
            // A fixed 90-degree rotation of the preview for a portrait screen. It affects only the
            // preview, not the saved JPEG.
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            // Camera.open reports a busy or missing camera as a RuntimeException, and
            // setPreviewDisplay can throw an IOException. Either failure releases whatever was
            // opened, shows a toast and closes the screen.
            MLog.e("living_camera", "open camera: " + e);
            releaseCamera();
            showToast(R.string.camera_unavailable);
            finish();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Releasing here frees the camera whenever the surface is torn down. surfaceCreated opens
        // it again if the surface is recreated.
        releaseCamera();
    }

    /**
     * Walks the camera ids in order and returns the first one that faces the front. A device with
     * only a back camera at id 0 gets 0. With no cameras at all it still returns 0, and
     * Camera.open then fails into the catch in surfaceCreated.
     */
    private static int frontCameraId() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                return i;
            }
        }
        return 0;
    }

    private void takePhoto() {
        if (camera == null) {
            return;
        }
        // Only the JPEG callback is given; the shutter and raw callbacks are null.
        camera.takePicture(null, null, (data, cam) -> savePhoto(data));
    }

    private void savePhoto(byte[] jpeg) {
        // The millisecond timestamp gives each shot its own file name, so a second photo does not
        // overwrite the first.
        File file = new File(getContext().getCacheDir(), "living_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(jpeg);
        } catch (IOException e) {
            MLog.e("living_camera", "save photo: " + e);
            showToast(R.string.camera_unavailable);
            // On a write failure no TempData entries are written and no result is set.
            return;
        }
        // The list and the single path both name the same file.
        List<String> images = new ArrayList<>();
        images.add(file.getAbsolutePath());
        TempData.getInstance().put("living_photo", file.getAbsolutePath());
        TempData.getInstance().put("real_person_images", images);
        getActivity().setResult();
    }

    private void releaseCamera() {
        // The null check and the reset to null make repeated calls harmless. surfaceDestroyed,
        // onDestroy and the open-failure path can all reach this method for the same camera.
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseCamera();
    }
}
