/*
 * Runs the full-screen step before going live: a local camera preview, optional beauty controls
 * and a three-second start countdown. The constructor registers the dialog for call events and
 * asks the presenter to load the room. onRoomLoaded then requests camera and audio permissions,
 * and a grant leads to startPreview. startPreview loads a plugin if needed, starts the video
 * engine and attaches a local surface. Tapping start runs the countdown, which asks the presenter
 * to update the room. onRoomUpdated stores the room, marks it ready and closes the dialog, while
 * onRoomFailed re-enables the start button. dismiss tears everything down, but it releases the
 * video engine only when the room never became ready.
 */
package app.live.dialog;

import android.Manifest;
import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.beauty.LiveModel;
import com.app.calldialog.CallDialogManager;
import com.app.calldialog.listener.CallEventListener;
import com.app.dialog.BaseDialog;
import com.app.dialog.CommonDialog;
import com.app.model.RuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.AgoraDialog;
import com.app.model.protocol.bean.Room;
import com.app.permission.PermissionCallback;
import com.app.permission.PermissionInfo;
import com.app.permission.PermissionManager;
import com.app.plugin.PluginB;
import com.app.plugins.PluginManager;
import com.app.presenter.BasePresenter;
import com.app.ui.OnNormalClickListener;
import com.app.xagora.AgoraEventListener;
import com.app.xagoravideo.AgoraVideoManager;
import com.faceunity.ui.BeautyControlView;

import io.agora.rtc.mediaio.IVideoSink;

import java.util.List;

import k.i.w.i.m.live.R;

public class LivePrepareDialogKiwi extends BaseDialog implements CallEventListener, AgoraEventListener, LiveDialogView {

    private SurfaceView surfaceView;
    private RelativeLayout videoContainer;
    private LiveDialogPresenter presenter;

    private View closeView;
    private View optionsView;
    private View beautyButton;
    private View prepareLiveView;
    private TextView countDownView;

    private BeautyControlView beautyView;
    private CommonDialog noticeDialog;
    private Context context;

    /**
     * Set only in onRoomUpdated. When true, dismiss stops the preview but does not release the
     * video engine.
     */
    private boolean roomReady = false;
    private CountDownTimer countDownTimer;

    public LivePrepareDialogKiwi(Context context) {
        this(context, R.style.bottom_dialog);
    }

    public LivePrepareDialogKiwi(Context context, int theme) {
        super(context, theme);
        setContentView(LayoutInflater.from(context).inflate(R.layout.dialog_live_prepare_kiwi, null));
        Window window = this.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        // A dim amount of zero leaves whatever is behind this full-screen dialog undarkened.
        layoutParams.dimAmount = 0f;
        window.setAttributes(layoutParams);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        this.context = context;
        initViews();
        // Registered here and cleared to null in dismiss, so call events reach this dialog only
        // while it exists.
        CallDialogManager.getInstance().setCallEventListener(this);
        // The presenter field is assigned only in getPresenter, so that must have run before
        // initViews and this call. The flow continues in onRoomLoaded, which requests permissions.
        presenter.loadRoom();
    }

    private void initViews() {
        closeView = findViewById(R.id.iv_close);
        optionsView = findViewById(R.id.ll_options);
        beautyButton = findViewById(R.id.ll_beauty);
        prepareLiveView = findViewById(R.id.ll_prepare_live);
        countDownView = findViewById(R.id.tv_count_down_timer);

        closeView.setOnClickListener(clickListener);
        beautyButton.setOnClickListener(clickListener);
        prepareLiveView.setOnClickListener(clickListener);

        beautyView = findViewById(R.id.beauty_control_view);

        // Beauty controls exist only when the presenter supplies a model. Without one, both the
        // panel and its button stay hidden for the life of the dialog.
        if (presenter.getModel() != null) {
            beautyView.onResume();
            beautyButton.setVisibility(View.VISIBLE);
        } else {
            beautyView.setVisibility(View.GONE);
            beautyButton.setVisibility(View.GONE);
        }

        videoContainer = findViewById(R.id.video_view_container);

        // Close and start are locked for 3000 ms after creation. Close is unlocked again only if
        // the dialog is still showing by then.
        closeView.setEnabled(false);
        prepareLiveView.setEnabled(false);
        closeView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (closeView != null && isShowing()) {
                    closeView.setEnabled(true);
                }
                if (prepareLiveView != null) {
                    prepareLiveView.setEnabled(true);
                }
            }
        }, 3000);
    }

    private OnNormalClickListener clickListener = new OnNormalClickListener() {
        @Override
        public void onNormalClick(View v) {
            if (v.getId() == R.id.iv_close) {
                // Closing goes through onRequestError, so the room is closed before the dialog is
                // dismissed.
                onRequestError();
            } else if (v.getId() == R.id.ll_beauty) {
                optionsView.setVisibility(View.GONE);
                if (presenter.getModel() != null) {
                    beautyView.setVisibility(View.VISIBLE);
                }
            } else if (v.getId() == R.id.ll_prepare_live) {
                // Made unclickable so that repeated taps cannot start several countdowns.
                // onRoomFailed makes it clickable again.
                prepareLiveView.setClickable(false);
                startCountDown();
            }
        }
    };

    @Override
    public void onRoomLoaded(String roomId) {
        requestPermissions();
    }

    @Override
    public void onRoomUpdated(Room room) {
        // roomReady is set before closing so that dismiss keeps the video engine instead of
        // releasing it.
        presenter.getRoomManager().setRoom(room);
        roomReady = true;
        closeDialog();
    }

    @Override
    public void onRoomFailed(Room room) {
        // Restores the start button and hides the countdown digits so the user can try again.
        if (prepareLiveView != null) {
            prepareLiveView.setClickable(true);
        }
        if (countDownView != null) {
            countDownView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRequestError() {
        presenter.closeRoom();
        dismiss();
    }

    public void requestPermissions() {
        PermissionManager.getInstance().requestPermissions(new PermissionCallback() {

            @Override
            public void onPermissionsGranted(int requestCode) {
                // The grant callback alone does not start the preview. The hasPermissions result for camera
                // and record-audio decides between the preview and the toast.
                boolean hasPermission  = pub.devrel.easypermissions.EasyPermissions
                        .hasPermissions(getContext(),
                                Manifest.permission.CAMERA,
                                Manifest.permission.RECORD_AUDIO);
                if (hasPermission) {
                    System.out.println("devuser  真的有权限");
                    startPreview();
                } else {
                    showToast("请在权限管理中开启相机和录音相关权限！");
                }
            }

            @Override
            public void onForceDenied(int requestCode) {
                dismiss();
            }

            @Override
            public void onPermissionsDenied(int requestCode, List<PermissionInfo> list) {

            }
        });
    }

    /**
     * loadPlugin returning false means the plugin is not yet available. In that case a progress
     * indicator is shown and the method returns. The callback calls startPreview again once a
     * plugin arrives, unless the dialog has been dismissed in the meantime. A null plugin leaves
     * the progress indicator showing.
     */
    private void startPreview() {
        // 插件未就绪时先加载，加载完成后重新进入预览
        if (!PluginManager.getInstance().loadPlugin(new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                onPluginLoaded((PluginB) object);
            }

            public void onPluginLoaded(PluginB pluginB) {
                if (isDismissed()) {
                    return;
                }
                if (pluginB != null) {
                    startPreview();
                }
            }
        })) {
            super.showProgress();
            return;
        }

        // Reached only when the plugin is ready, so any progress shown on an earlier pass is
        // removed here.
        hideProgress();

        // The engine is set up with the app's configured id and this dialog as the event listener,
        // and only then is the local surface attached.
        AgoraVideoManager.getInstance().initEngine(
                RuntimeData.getInstance().getAppConfig().agoraId,
                1, this);

        setupLocalVideo();
    }

    /**
     * The beauty model's surface is used when a model exists, and the engine's plain surface
     * otherwise. If neither yields a surface, nothing is attached.
     */
    private void setupLocalVideo() {
        LiveModel model = presenter.getModel();
        if (model != null) {
            surfaceView = model.createLocalSurfaceview();
        } else {
            surfaceView = AgoraVideoManager.getInstance().createSurfaceView();
        }

        if (surfaceView == null) {
            return;
        }

        if (model != null) {
            model.switchFacingFont();
            model.setOnFUControlListener(beautyView);
            videoContainer.addView(surfaceView);
            // The cast requires the model's surface to implement IVideoSink.
            model.setFaceunityPreview((IVideoSink) surfaceView, 1,
                    false, null, -1, 0);
        } else {
            videoContainer.addView(surfaceView);
            AgoraVideoManager.getInstance().setLocalVideo(surfaceView, 1, false);
        }
    }

    /**
     * Counts down 3000 ms in 1000 ms ticks, showing truncated whole seconds, so 2999 ms left shows
     * "2". When the countdown finishes it asks the presenter to update the room.
     */
    public void startCountDown() {
        countDownTimer = new CountDownTimer(3000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                countDownView.setVisibility(View.VISIBLE);
                countDownView.setText(String.valueOf((millisUntilFinished / 1000)));
            }

            @Override
            public void onFinish() {
                presenter.updateRoom();
            }
        }.start();
    }

    public void closeDialog() {
        dismiss();
    }

    @Override
    public void showNotice(Room room) {
        // A null room is ignored. A single notice dialog is created once and then reused, with
        // only its content replaced on later calls.
        if (room == null) {
            return;
        }
        if (noticeDialog == null) {
            noticeDialog = new CommonDialog(context, R.layout.dialog_live_notice_kiwi, room.getLive_notice(), null);
        } else {
            noticeDialog.setContent(room.getLive_notice());
        }
        noticeDialog.show();
    }

    /**
     * 公告事件回调
     */
    private CommonDialog.CommonDialogListener noticeCallback = new CommonDialog.CommonDialogListener() {
        @Override //提交公告事件
        public void onSubmit(String notice, String yuanyin) {
            if (!TextUtils.isEmpty(notice)) {
                presenter.getRoomManager().updateNotice(notice);
            }
            dismiss();
        }

        @Override
        public void onAction(String type) {
            dismiss();
        }
    };

    /**
     * Attached to the error dialog from showErrorReason. Submitting closes this dialog, and the
     * other action is passed to the presenter.
     */
    CommonDialog.CommonDialogListener liveCallback = new CommonDialog.CommonDialogListener() {
        @Override
        public void onSubmit(String s, String s1) {
            dismiss();
        }

        @Override
        public void onAction(String s) {
            presenter.onErrorDialogAction();
        }
    };


    @Override
    public synchronized void dismiss() {
        // Teardown order: stop the countdown, stop the preview, release the engine unless the room
        // is ready, and unregister from call events. The dialog itself closes only after all of
        // these.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        AgoraVideoManager.getInstance().stopPreview();
        if (!roomReady) {
            AgoraVideoManager.getInstance().release();
        }
        CallDialogManager.getInstance().setCallEventListener((CallEventListener) null);
        super.dismiss();
        // Surfaces are detached after closing, and the reference is dropped so that a later
        // preview creates a new one.
        if (videoContainer != null) {
            videoContainer.removeAllViews();
            surfaceView = null;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While the beauty panel is open, any touch that reaches the dialog hides it and brings
        // back the options row.
        if (beautyView.getVisibility() == View.VISIBLE) {
            beautyView.setVisibility(View.GONE);
            optionsView.setVisibility(View.VISIBLE);
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onEvent(int type, int code, String message) {

    }

    @Override
    public void onAgoraDialog(AgoraDialog d) {

    }

    @Override
    public BasePresenter getPresenter() {
        // Created on first request and returned from then on.
        if (presenter == null) {
            presenter = new LiveDialogPresenter(this);
        }
        return presenter;
    }

    @Override
    public void showErrorReason(String reason) {
        CommonDialog dialog = new CommonDialog(context, reason, "", liveCallback);
        dialog.setCancelText("取消");
        dialog.setCancelTextColor(getContext().getResources().getColor(R.color.other_color));
        dialog.setConfirmText("确定");
        // 0xFF9543FE is an opaque ARGB color.
        dialog.setConfirmTextColor(0xFF9543FE);
        dialog.setContentGravity(0);
        dialog.show();
    }
}
