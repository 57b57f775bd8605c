package com.daldevo;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Size;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSONObject;
import com.braletia.shape.AnsenTextView;
import com.app.activity.BaseWidget;
import com.app.model.protocol.bean.InterAction;
import com.app.model.protocol.bean.RedPacket;
import com.app.presenter.BasePresenter;
import com.app.svga.SVGAImageView;
import com.app.thread.ThreadPoolManager;
import com.app.util.BaseUtil;
import com.app.util.DisplayHelper;
import com.app.util.DownloadUtil;
import com.app.util.MLog;
import com.opensource.svgaplayer.SVGACallback;
import com.daldevo.rain.RedPacketRainManager;

public class RedpacketRainWidget extends BaseWidget implements DaldeVoCallback {
    private RedPacketRainManager rainController;

    private CountDownTimer readyTimer;
    private SVGAImageView redRainSvga;// 红包雨SVGA动画
    private AnsenTextView countdownText;

    private DaldeVoPresenter presenter;


    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_kiwi_repacket_rain);
        countdownText = (AnsenTextView) findViewById(R.id.tv_time_down);
        redRainSvga = (SVGAImageView) findViewById(R.id.svga_start_red_rain);
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        // 获取传递的参数
        InterAction action = (InterAction) getParam();
        if (action == null) {
            finish();
            return;
        }
        presenter.setRedPacketId(String.valueOf(action.getRed_packet_id()));
        if (!TextUtils.isEmpty(action.getSvga_url()) ) {
            // 有礼物动画
            loadSvga(action);
        }else {
            // 没有礼物动画
            setVisibility(R.id.tv_time_down, View.VISIBLE);
            setVisibility(R.id.iv_top_bg, View.VISIBLE);
            startReadyCountdown(action);
        }
    }

    private void startRainCountdown(InterAction action){
        // init RedPacketRainManager
        rainController = new RedPacketRainManager(mActivity);
        rainController.start2(action.getRed_packet_duration(), new RedPacketRainManager.RainListener() {
            @Override
            public void onFinish2() {
                presenter.requestRedPacket();
            }

            @Override
            public void onHit() {
                presenter.requestProtocol();
            }
        });
    }

    private void startReadyCountdown(InterAction action){
        readyTimer = new CountDownTimer((action.getReady_duration()+1) * 1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                countdownText.setText(String.valueOf(millisUntilFinished/1000L));
                AnimatorSet animatorSet = new AnimatorSet();
                ObjectAnimator scaleX = ObjectAnimator.ofFloat(countdownText, "scaleX", 0, 4);
                ObjectAnimator scaleY = ObjectAnimator.ofFloat(countdownText, "scaleY", 0, 4);
                animatorSet.playTogether(scaleX, scaleY);
                animatorSet.setInterpolator(new DecelerateInterpolator());
                animatorSet.setDuration(500);
                animatorSet.start();
            }

            @Override
            public void onFinish() {
                setVisibility(R.id.iv_top_bg,View.GONE);
                setVisibility(R.id.tv_time_down, View.GONE);
                startRainCountdown(action);
            }
        };
        readyTimer.start();
    }

    private void loadSvga(InterAction action) {
        if (redRainSvga == null||TextUtils.isEmpty(action.getSvga_url())){
            return;
        }
        Size imgSize = BaseUtil.getImageSizeByUrl(action.getSvga_url());
        int svgaWidth = DisplayHelper.getWindowRealWidth(mActivity);
        int svgaHeight = DisplayHelper.getWindowRealHeight(mActivity);
        if (imgSize != null) {
            svgaWidth = DisplayHelper.dp2px(imgSize.getWidth());
            svgaHeight = DisplayHelper.dp2px(imgSize.getHeight());
        }
        RelativeLayout.LayoutParams  layoutParams = (RelativeLayout.LayoutParams) redRainSvga.getLayoutParams();
        layoutParams.width = svgaWidth;
        layoutParams.height = svgaHeight;
        redRainSvga.setLayoutParams(layoutParams);
        DownloadUtil.load(action.getSvga_url(), (localPath, result) -> onSvgaDownloaded(action, localPath, result));
    }
    private void onSvgaDownloaded(InterAction action, String localPath, JSONObject downloadResult) {
        ThreadPoolManager.getInstance().getExecutor().execute(() -> onSvgaPathReady(localPath, action));
    }
    private void onSvgaPathReady(String svgUrl, InterAction action) {
        if (!TextUtils.isEmpty(svgUrl)) {
            playSvga(action,redRainSvga, svgUrl);
        }else {
            startReadyCountdown(action);
        }
    }

    private void playSvga(InterAction action,SVGAImageView svgaView, String svgUrl) {
        if (svgaView == null) {
            startReadyCountdown(action);
            return;
        }

        svgaView.pm1(true);
        svgaView.setImageDrawable(null);

        svgaView.setCallback(new SVGACallback() {
            @Override
            public void onFinished() {
                svgaView.pm1(true);
                svgaView.setImageDrawable(null);
                svgaView.setTag(0);
               // 播放完毕,开始红包雨
                startRainCountdown(action);
            }
            @Override
            public void onPause() { }
            @Override
            public void onStep(int frame, double percentage) { }
            @Override
            public void onRepeat() { }
        });

        svgaView.setTag(1);
        svgaView.setLoops(1);
        svgaView.pm1(svgUrl, status -> onSvgaParsed(svgaView,action, status));
    }

    private void onSvgaParsed(SVGAImageView svgaView,InterAction action, int status) {
        if (status == -1) {
            svgaView.setTag(0);
            startReadyCountdown(action);
        } else {
            svgaView.setVisibility(View.VISIBLE);
        }
        if (svgaView.getTag() != null && (int)(svgaView.getTag()) == 2 ) {
            svgaView.pm1(true);
            svgaView.setImageDrawable(null);
            svgaView.setTag(0);
        }
    }

    @Override
    public BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new DaldeVoPresenter(this);
        }
        return presenter;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (readyTimer != null) {
            readyTimer.cancel();
            readyTimer = null;
        }
        if (rainController != null) {
            rainController.close();
        }
    }

    @Override
    public void onRedPacketResult(RedPacket redPacket) {
        if (redPacket == null) {
            MLog.i(mActivity.getClassName(), "");
            finish();
            return;
        }
        DaldeVoResultDialog resultDialog = new DaldeVoResultDialog(mActivity, redPacket, ()->finish());
        resultDialog.show();
    }

    public RedpacketRainWidget(Context context) {
        super(context);
    }

    public RedpacketRainWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RedpacketRainWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
