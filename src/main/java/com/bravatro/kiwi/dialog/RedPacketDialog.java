/*
 * Shows one RedPacket as a popup that the user can open or close, and keeps the server in step
 * with it. Opening sends a request and plays a press animation followed by a spin. On success it
 * rebinds the returned packet, tells the listener and, after the packet's show_seconds, switches
 * to the opened or expired layout. Closing by tap, by the auto-close message or through dismiss()
 * asks the server to close the packet, unless the packet is null, its status is 1 or its id is 0.
 */
package com.bravatro.kiwi.dialog;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.app.controller.DialogManager;
import com.app.controller.ServiceProvider;
import com.app.dialog.BaseDialog;
import com.app.model.BaseRuntimeData;
import com.app.model.RuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.RedPacket;
import com.app.model.protocol.bean.User;
import com.app.thread.ThreadPoolManager;
import com.app.ui.OnNormalClickListener;
import com.app.util.MLog;
import com.bravatro.kiwi.R;
import com.bravatro.kiwi.view.html.HtmlText;

public class RedPacketDialog extends BaseDialog {

    private TextView titleView;
    private TextView outsideTitleView;
    private TextView valueView;
    private TextView unitView;
    private HtmlText statusView;
    private TextView outsideStatusView;
    private ImageView closeButton;
    private ImageView openButton;
    private ImageView expiredView;

    private View noOpenLayout;
    private View openLayout;
    private View valueLayout;

    private RedPacket redPacket;
    /**
     * Counts spin repeats over the dialog's life; it starts at 0 and is never reset.
     */
    private int repeatCount;
    /**
     * Holds whichever animation is current, first the press and then the spin, so each cancel call
     * stops the one that is running.
     */
    private ObjectAnimator animator;
    /**
     * Set on the first open tap to block further taps while the request runs. It is cleared only
     * when the server reports failure or returns no packet.
     */
    private boolean isOpening;

    /**
     * Message 0 is the auto-close timer. bindData and updateStatusViews schedule it after
     * show_seconds, and both the close tap and the zero-id path remove it before dismissing.
     */
    private Handler dismissHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                if (null != redPacket) {
                    MLog.i("SystemRedPacketDialog", "自动关闭红包弹框：" + redPacket.getId() + " status:" + redPacket.getStatus());
                }
                RedPacketDialog.this.restoreOnActivityDestroy = false;
                dismiss();
            }
        }
    };

    private OnNormalClickListener clickListener = new OnNormalClickListener() {
        @Override
        public void onNormalClick(View v) {
            if (v.getId() == R.id.iv_open) {
                // A second tap while a request is pending returns here, so only one open request
                // is sent.
                if (isOpening) {
                    return;
                }
                isOpening = true;
                if (null != redPacket) {
                    MLog.i("SystemRedPacketDialog", "打开红包弹框：" + redPacket.getId() + " status:" + redPacket.getStatus());
                }
                // The request is sent first and the press animation runs alongside it; when the
                // press ends, the spin starts.
                openRedPacket();
                playPressAnimation(openButton);
            } else if (v.getId() == R.id.iv_close) {
                RedPacketDialog.this.restoreOnActivityDestroy = false;
                if (null != redPacket) {
                    MLog.i("SystemRedPacketDialog", "手动关闭红包弹框：" + redPacket.getId() + " status:" + redPacket.getStatus());
                }
                // The pending auto-close is removed so that a delayed message does not dismiss the
                // dialog a second time.
                closeRedPacket();
                dismissHandler.removeMessages(0);
                dismiss();
            }
        }
    };

    /** Told when the packet has been opened, so the chat row can show it. */
    public interface RedPacketDialogListener {
        void onPacketOpened(RedPacket packet);

        void onSend(int count, String text);
    }

    private RedPacketDialogListener listener;

    public RedPacketDialog setListener(RedPacketDialogListener listener) {
        this.listener = listener;
        return this;
    }

    /** The listener for callers that only hear of the opening. */
    public interface OpenCallback extends RedPacketDialogListener {
        void onOpen(RedPacket packet);

        /**
         * Sends the open event to onOpen and makes onSend do nothing, which leaves onOpen as the
         * only method a caller must supply, so a lambda is enough.
         */
        default void onPacketOpened(RedPacket packet) {
            onOpen(packet);
        }

        default void onSend(int count, String text) {
        }
    }

    /**
     * Stores the callback as the one listener, replacing any listener set through setListener, and
     * returns this so calls can be chained.
     */
    public RedPacketDialog setOpenCallback(OpenCallback callback) {
        return setListener(callback);
    }

    public RedPacketDialog(Context context, RedPacket redPacket) {
        super(context, R.style.base_dialog);
        // Starts true. The auto-close message, the close tap, a zero id and a null packet each set
        // it back to false before dismissing.
        restoreOnActivityDestroy = true;
        setContentView(R.layout.dialog_system_red_packet_layout);

        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // A dimAmount of 0 leaves the screen behind the popup undimmed; the width fills the screen
        // and the height wraps the layout.
        params.dimAmount = 0f;
        window.setAttributes(params);
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        // A null packet dismisses at once and returns before any view lookup or bindData, so the
        // view fields stay null.
        if (redPacket == null) {
            restoreOnActivityDestroy = false;
            if (null != context) {
                MLog.i("shizhe", "activity: " + context.getClass().getSimpleName());
            }
            MLog.i("shizhe", "SystemRedPacketDialog: redPacket null");
            dismiss();
            return;
        }
        this.redPacket = redPacket;
        MLog.i("SystemRedPacketDialog", "创建红包弹框：" + redPacket.getId() + " status:" + redPacket.getStatus());

        outsideTitleView = findViewById(R.id.tv_red_packet_outside_title);
        titleView = findViewById(R.id.tv_red_packet_title);
        valueView = findViewById(R.id.tv_red_packet_value);
        unitView = findViewById(R.id.tv_red_packet_unit);
        statusView = findViewById(R.id.tv_red_packet_status);
        outsideStatusView = findViewById(R.id.tv_red_packet_outside_status);

        noOpenLayout = findViewById(R.id.rl_no_open);
        openLayout = findViewById(R.id.rl_open);
        openButton = findViewById(R.id.iv_open);
        closeButton = findViewById(R.id.iv_close);
        expiredView = findViewById(R.id.iv_expired);
        valueLayout = findViewById(R.id.rl_value);

        openButton.setOnClickListener(clickListener);
        closeButton.setOnClickListener(clickListener);

        bindData();
    }

    private void bindData() {
        outsideTitleView.setText(redPacket.getName());
        titleView.setText(redPacket.getName());
        valueView.setText(redPacket.getAmount());
        unitView.setText(redPacket.getUnit_text());
        statusView.setHtmlText(redPacket.getMessage());

        // A positive show_seconds, say 5, schedules auto-close after 5 * 1000 = 5000 ms. A value
        // of zero or less keeps the dialog up until it is closed.
        if (redPacket.getShow_seconds() > 0) {
            dismissHandler.sendEmptyMessageDelayed(0, redPacket.getShow_seconds() * 1000);
        }

        // When the unit text is "钻石", the amount is added to the cached user's diamond balance.
        // For example, "20" added to 100 gives 120. The amount must be a plain integer string, or
        // parseInt throws. Only the rebind after this dialog's successful open adds it (isOpening
        // stays set after that), not the first bind of a packet that is not yet opened.
        User user = BaseRuntimeData.getInstance().getUser();
        if (isOpening && user.getDiamond_info() != null && !TextUtils.isEmpty(redPacket.getAmount())
                && TextUtils.equals(redPacket.getUnit_text(), "钻石")) {
            int diamond = Integer.parseInt(redPacket.getAmount()) + user.getDiamond_info().getAmount();
            user.getDiamond_info().setAmount(diamond);
        }
    }

    public void closeRedPacket() {
        // Nothing is sent for a null packet or for status 1, the status that updateStatusViews
        // shows as the opened layout, and a zero id also sends nothing. The response goes to an
        // empty handleResult, so nothing changes locally.
        if (null != redPacket && redPacket.getStatus() != 1) {
            if (redPacket.getId() == 0) {
                return;
            }
            ServiceProvider.getUserProvider().requestCloseRedPacket(String.valueOf(redPacket.getId()), new RequestDataCallback<RedPacket>() {
                @Override
                public void dataCallback(RedPacket object) {
                    handleResult(object);
                }

                public void handleResult(RedPacket redPacket) {

                }
            });
        }
    }

    public void openRedPacket() {
        // A zero id skips the request and closes the dialog the same way the close tap does.
        if (redPacket.getId() == 0) {
            restoreOnActivityDestroy = false;
            closeRedPacket();
            dismissHandler.removeMessages(0);
            dismiss();
            return;
        }
        ServiceProvider.getUserProvider().openRedPacket(String.valueOf(redPacket.getId()), new RequestDataCallback<RedPacket>() {
            @Override
            public void dataCallback(RedPacket object) {
                handleResult(object);
            }

            public void handleResult(RedPacket redPacket) {
                if (redPacket != null) {
                    // On success the server's packet replaces the stored one before bindData runs,
                    // so the views, the diamond update and the later status switch all read the
                    // new values.
                    if (redPacket.isSuccess()) {
                        RedPacketDialog.this.redPacket = redPacket;
                        bindData();
                        if (listener != null) {
                            listener.onPacketOpened(redPacket);
                        }
                        // After the new packet's show_seconds, for example 3 giving 3000 ms, the
                        // spin is cancelled and updateStatusViews chooses the layout from the new
                        // status.
                        ThreadPoolManager.getInstance().getExecutor().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (null != animator) {
                                    animator.cancel();
                                }
                                updateStatusViews();
                            }
                        }, RedPacketDialog.this.redPacket.getShow_seconds() * 1000);
                    } else {
                        // Failure clears isOpening so the user can tap again, and shows the
                        // server's error_reason as a toast.
                        isOpening = false;
                        showToast(redPacket.getError_reason());
                    }
                } else {
                    isOpening = false;
                }
            }

            @Override
            public void dataCallback(int code, RedPacket t) {
                super.dataCallback(code, t);
                // Code -1 stops the current animation and shows a toast saying the network failed
                // and asking the user to claim again.
                if (code == -1) {
                    if (null != animator) {
                        animator.cancel();
                    }
                    showToast("网络出问题，请重新领取");
                }
            }
        });
    }

    public void playPressAnimation(View view) {
        // The keyframes take alpha and both scales from 1 down to 0.9, hold there, then climb back
        // to 1 in steps of 0.01 over the 200 ms set below, which gives a short press effect.
        animator = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat("alpha", 1f, 0.9f, 0.9f, 0.91f, 0.92f, 0.93f, 0.94f, 0.95f, 0.96f, 0.97f, 0.98f, 0.99f, 1f),
                PropertyValuesHolder.ofFloat("scaleX", 1f, 0.9f, 0.9f, 0.91f, 0.92f, 0.93f, 0.94f, 0.95f, 0.96f, 0.97f, 0.98f, 0.99f, 1f),
                PropertyValuesHolder.ofFloat("scaleY", 1f, 0.9f, 0.9f, 0.91f, 0.92f, 0.93f, 0.94f, 0.95f, 0.96f, 0.97f, 0.98f, 0.99f, 1f)
        );
        animator.setDuration(200);
        animator.start();
        // The end callback starts the spin, so the two animations run one after the other and the
        // animator field moves on to the spin.
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                startRotateAnimation();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    public void startRotateAnimation() {
        // Makes one full turn about the Y axis every 700 ms; the repeat count of 1000 is only an
        // upper bound, because the repeat listener below cancels the spin.
        animator = ObjectAnimator.ofFloat(openButton, "rotationY", new float[]{0, 360});
        animator.setRepeatCount(1000);
        animator.setDuration(700);
        animator.start();
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                // The counter starts at 0 and is incremented before the check, so the first
                // repeat, about 700 ms into the spin, cancels it and shows the status layout.
                RedPacketDialog.this.repeatCount++;
                if (RedPacketDialog.this.repeatCount > 0) {
                    if (null != animator) {
                        animator.cancel();
                    }
                    updateStatusViews();
                }
            }
        });
    }

    private void updateStatusViews() {
        // Status 1 swaps the unopened layout for the opened one, and status 2 does the same but
        // hides the value and shows the iv_expired image. Any other status leaves the views as
        // they are. Either handled status restarts the auto-close timer when show_seconds is
        // positive.
        if (redPacket.getStatus() == 1) {
            noOpenLayout.setVisibility(View.INVISIBLE);
            openLayout.setVisibility(View.VISIBLE);
            if (redPacket.getShow_seconds() > 0) {
                dismissHandler.removeMessages(0);
                dismissHandler.sendEmptyMessageDelayed(0, redPacket.getShow_seconds() * 1000);
            }
        } else if (redPacket.getStatus() == 2) {
            noOpenLayout.setVisibility(View.INVISIBLE);
            openLayout.setVisibility(View.VISIBLE);
            valueLayout.setVisibility(View.INVISIBLE);
            expiredView.setVisibility(View.VISIBLE);
            if (redPacket.getShow_seconds() > 0) {
                dismissHandler.removeMessages(0);
                dismissHandler.sendEmptyMessageDelayed(0, redPacket.getShow_seconds() * 1000);
            }
        }
    }

    /**
     * Each dismissal, the auto-close included, runs closeRedPacket with its null, status and id
     * checks, then stops and drops the animator. It then reports state 0 under "red" to
     * DialogManager before the base dismiss.
     */
    @Override
    synchronized public void dismiss() {
        closeRedPacket();
        if (null != animator) {
            animator.cancel();
            animator = null;
        }
        DialogManager.getInstance().updateState("red", 0, null);
        super.dismiss();
    }

    @Override
    synchronized public void show() {
        super.show();
        MLog.i("SystemRedPacketDialog", "dialog显示");
    }

    /**
     * Builds a fresh dialog from the same packet on the current activity. If there is no current
     * activity nothing is shown, and any exception from building or showing the dialog is logged.
     */
    @Override
    public void tryOnActivityDestroy() {
        AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
        if (null != activity) {
            try {
                RedPacketDialog dialog = new RedPacketDialog(activity, redPacket);
                dialog.show();
            } catch (Exception e) {
                MLog.d("cody", "tryOnActivityDestroy  " + e.getMessage());
            }
        }
    }
}
