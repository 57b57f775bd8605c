package com.bravatro.kiwi.view;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.model.protocol.bean.AgoraDialog;
import com.app.model.protocol.bean.User;
import com.app.presenter.ImageLoader;
import com.bravatro.kiwi.R;

/**
 * The incoming-call banner laid over the top of the current page while the user is in a live room, family or group:
 * the caller's avatar and name, reject and accept. The scene (2 live, 3 family chat ...) only tells the hosts apart.
 */
public class VideoTopTipView {

    public interface TipCallback {
        void onReject();

        void onAccept();
    }

    public interface VideoTopTipCallback extends TipCallback {
    }

    private final Activity activity;
    private View view;
    private TipCallback callBack;
    private int scene;

    public VideoTopTipView(Activity activity) {
        this.activity = activity;
    }

    /** Inflates the banner and lays it, hidden, over the top of the activity's content. */
    public void attach(int layoutId, Activity host) {
        ViewGroup content = host.findViewById(android.R.id.content);
        view = LayoutInflater.from(host).inflate(layoutId, content, false);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP);
        content.addView(view, params);
        view.setVisibility(View.GONE);
        view.findViewById(R.id.tv_reject).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
                if (callBack != null) {
                    callBack.onReject();
                }
            }
        });
        view.findViewById(R.id.tv_accept).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
                if (callBack != null) {
                    callBack.onAccept();
                }
            }
        });
    }

    public void init(int layoutId, Activity host) {
        attach(layoutId, host);
    }

    public void setCallBack(TipCallback callBack) {
        this.callBack = callBack;
    }

    public void setSence(int scene) {
        this.scene = scene;
    }

    /** Shows the call: the other party is the receiver when the user placed it, else the sender. */
    public void show(AgoraDialog dialog, int scene) {
        this.scene = scene;
        if (view == null || dialog == null) {
            return;
        }
        User other = dialog.isICall() ? dialog.getReceiver() : dialog.getSender();
        if (other != null) {
            new ImageLoader(R.mipmap.icon_default_avatar).displayAvatar(other.getAvatar_url(), (ImageView) view.findViewById(R.id.iv_avatar));
            ((TextView) view.findViewById(R.id.tv_nickname)).setText(other.getNickname());
        }
        ((TextView) view.findViewById(R.id.tv_content)).setText(dialog.isICall() ? "正在呼叫对方…"
                : "audio".equals(dialog.getType()) ? "邀请你语音通话" : "邀请你视频通话");
        view.setVisibility(View.VISIBLE);
        view.bringToFront();
    }

    public void bind(AgoraDialog dialog) {
        show(dialog, scene);
    }

    public boolean isShowing() {
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    public void hide() {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    public void dismiss() {
        hide();
    }

    public void release() {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        view = null;
        callBack = null;
    }
}
