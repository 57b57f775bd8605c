/*
 * Queues member-entry events and shows them one at a time as an animated banner, using a plain,
 * mount or noble layout chosen from the sender. setData appends to a FIFO queue and showNextGroup
 * takes the head only while no banner is running, guarded by the busy flag. Senders above noble
 * level 2 first download an enter SVGA; binding, the background SVGA and the banner animation
 * follow in that order on the main thread. Ordinary senders are bound and animated at once. When a
 * banner animation ends, busy is released and the next queued event is shown; clearAll empties the
 * queue and tags the SVGA views so late playback callbacks discard their results.
 */
package com.bravatro.kiwi.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.alibaba.fastjson.JSONObject;
import com.braletia.shape.AnsenImageView;
import com.app.listener.DownloadCallback;
import com.app.model.CustomerCallback;
import com.app.model.protocol.bean.MemberGroup;
import com.app.model.protocol.bean.User;
import com.app.presenter.ImageLoader;
import com.app.svga.SVGAImageView;
import com.app.thread.ThreadPoolManager;
import com.app.util.DisplayHelper;
import com.app.util.DownloadUtil;
import com.app.util.MLog;
import com.app.views.LevelView;
import com.opensource.svgaplayer.SVGACallback;
import com.bravatro.kiwi.R;
import com.bravatro.kiwi.helper.NobleIconHelper;

import java.util.LinkedList;

public class MemberComingView extends FrameLayout implements Animation.AnimationListener {

    /**
     * Root of the layout currently in use, replaced on each event by the layout that matches the
     * sender; the other fields below point into it.
     */
    private View comingView;
    private View infoLayout;
    private AnsenImageView avatarView;

    private TextView nicknameText;
    private LevelView levelView;
    private TextView contentText;
    private ImageView nobleIcon;
    private ImageView mountImage;
    private ImageLoader imageLoader = new ImageLoader(-1);

    /**
     * Events waiting to be shown, oldest first; setData caps its growth.
     */
    private LinkedList<MemberGroup> pendingGroups = new LinkedList<>();

    /**
     * True from the moment an event is taken from the queue until its banner animation ends or
     * clearAll runs, so only one banner plays at a time.
     */
    private boolean busy = false;
    /**
     * The tag on these views marks playback state: 1 while playing, 0 when idle, and 2 for a short
     * window after clearAll, which tells pending callbacks to drop their result.
     */
    private SVGAImageView mountSvga,backgroundSvga;

    private SVGAImageView nameplateSvga;

    public MemberComingView(Context context) {
        this(context, null);
    }

    public MemberComingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MemberComingView(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setData(MemberGroup memberGroup) {
        // Events with no sender are ignored, because every display path reads the sender's fields.
        if (memberGroup == null || memberGroup.getSender() == null) return;
        // With more than 100 waiting, the 50 oldest are dropped before adding. For example, 101
        // pending becomes 51, then 52 once the new event is added.
        if (pendingGroups.size() > 100) {
            MLog.w("group", "comingMemberGroup size to large:" + pendingGroups.size());
            for (int i = 0; i < 50; i++) {
                pendingGroups.remove();
            }
        }
        if(MLog.debug) {
            MLog.i("group", "comingMemberGroup size:" + pendingGroups.size());
        }
        pendingGroups.offer(memberGroup);
        showNextGroup();
    }

    private void showNextGroup() {
        // A banner already in progress will pull this event from the queue in onAnimationEnd.
        if (busy) return;
        busy = true;
        MemberGroup memberGroup = pendingGroups.poll();
        if (memberGroup == null) return;
        User user = memberGroup.getSender();
        // Above noble level 2 the banner waits for the enter SVGA download. Its animation is then
        // started once that download and the background load complete, not here.
        if (user.getNoble_level() > 2) {
            loadEnterSvga(user, memberGroup);
        } else {
            bindGroup(user, memberGroup);
            startEnterAnimation(user);
        }
    }

    /**
     * Fills the text fields after inflateComingView has pointed them at the chosen layout. The
     * plain layout has no separate name line in the content, so the content is prefixed with the
     * name; nickname "A" and content "came" give "A:came".
     */
    public void bindGroup(User user, MemberGroup memberGroup) {
        inflateComingView(user);
        levelView.setLevel(user.getFortune_level_info());
        nicknameText.setText(user.getNickname());
        if (user.getMount_info() != null || user.getNoble_level() > 2) {
            contentText.setText(memberGroup.getContent());
        } else {
            contentText.setText(String.format("%s:%s", user.getNickname(), memberGroup.getContent()));
        }

    }

    public void startEnterAnimation(User user) {
        // Events whose mount has a full SVGA use the animation resource with the mount variant;
        // all others use the basic one. This view is the listener, so the end of the animation
        // advances the queue.
        int enterAnimRes = R.anim.vip_message_anim;
        if (user.getMount_info() != null && user.getMount_info().getFull_svga_url() != null) {
            enterAnimRes = R.anim.vip_message_anim_with_mount;
        }
        Animation anim = AnimationUtils.loadAnimation(getContext(), enterAnimRes);
        anim.setAnimationListener(this);
        infoLayout.startAnimation(anim);
        comingView.setVisibility(VISIBLE);
        setVisibility(VISIBLE);
    }

    private void inflateComingView(User user) {
        if (comingView != null) {
            comingView.setVisibility(GONE); //需要先隐藏掉再切换布局
        }
        // Layout priority is noble level above 2, then a mount, then the plain layout. Each is
        // looked up among existing children first, so a layout already added is reused rather than
        // inflated again.
        comingView = findViewById(R.id.cl_comming_no_mount);
        int enterLayoutId;
        enterLayoutId = R.layout.layout_member_comming_no_mount;
        if (user.getNoble_level() > 2) { //贵族入场
            enterLayoutId = R.layout.layout_noble_member_comming;
            comingView = findViewById(R.id.cl_noble_member_comming);
        } else if (user.getMount_info() != null) { //坐骑入场
            enterLayoutId = R.layout.layout_member_comming;
            comingView = findViewById(R.id.cl_member_comming);
        }
        if (comingView == null) {
            comingView = LayoutInflater.from(getContext()).inflate(enterLayoutId, null);
        }
        // Kept hidden until startEnterAnimation makes it visible, so stale content is not shown
        // while images or downloads load.
        comingView.setVisibility(GONE);
        infoLayout = comingView.findViewById(R.id.rl_info);
        mountSvga = comingView.findViewById(R.id.iv_mount_svga);
        levelView = comingView.findViewById(R.id.lv_level);
        nicknameText = comingView.findViewById(R.id.tv_nickname);
        contentText = comingView.findViewById(R.id.tv_content);
        nobleIcon = comingView.findViewById(R.id.iv_noble);
        mountImage = comingView.findViewById(R.id.iv_mount);
        avatarView = comingView.findViewById(R.id.iv_avatar);
        imageLoader.displayImage(user.getAvatar_url(), avatarView);
        imageLoader.displayImage(user.getNoble_icon_url(), nobleIcon);
        backgroundSvga = comingView.findViewById(R.id.iv_coming_bg_svga);

        if (!TextUtils.isEmpty(user.getNoble_icon_url())) {
            nobleIcon.setVisibility(VISIBLE);
        } else {
            nobleIcon.setVisibility(GONE);
        }
        nameplateSvga = (SVGAImageView) comingView.findViewById(R.id.svga_nameplate_tag);
        if (nameplateSvga != null) {
            NobleIconHelper.loadSvga(nameplateSvga,user.getNameplate_url());
        }

        // The mount SVGA is sized to the full screen in pixels and stays hidden until its playback
        // callback reports success; the static mount image is shown meanwhile.
        if (mountSvga != null && user.getMount_info() != null && user.getMount_info().getFull_svga_url() != null) {
            ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams
                    .WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.width = DisplayHelper.getWidthPixels();
            layoutParams.height = DisplayHelper.getHeightPixels();
            mountSvga.setLayoutParams(layoutParams);
            mountSvga.setVisibility(GONE);
            if (mountImage != null) {
                mountImage.setVisibility(VISIBLE);
            }
            imageLoader.displayImage(user.getMount_info().getImage_url(), mountImage);
            playMountSvga(mountSvga, user);
        } else {
            // Stops any mount animation left over from the previous event when this event has no
            // full mount SVGA.
            if (mountSvga != null) {
                mountSvga.setVisibility(GONE);
                mountSvga.stopAnimation(true);
                if (mountImage != null) {
                    mountImage.setVisibility(GONE);
                }
            }
        }
        // Added only on first use; a reused layout already has this view as its parent.
        if (comingView.getParent() == null) {
            addView(comingView);
        }
    }

    /**
     * Plays a downloaded background file for noble banners and starts the banner animation when
     * playback reports back, so the banner appears together with its background.
     */
    public void loadBackgroundSvga(final SVGAImageView svgaView, String url, final User user, final MemberGroup memberGroup) {
        if(svgaView==null){
            return;
        }
        if(TextUtils.isEmpty(url)){
            svgaView.setVisibility(GONE);
            return;
        }
        // Clears the previous event's frame before the new file is played.
        svgaView.stopAnimation(true);
        svgaView.setImageDrawable(null);
        svgaView.setCallback(new SVGACallback() {
            @Override
            public void onFinished() {
                if(svgaView==null){
                    return;
                }
                svgaView.stopAnimation(true);
                svgaView.setImageDrawable(null);
                svgaView.setTag(0);
            }

            @Override
            public void onPause() {

            }

            @Override
            public void onStep(int frame, double percentage) {

            }

            @Override
            public void onRepeat() {

            }
        });
        // Marks playback in progress; clearAll overwrites this with 2 if it runs before the
        // callback arrives.
        svgaView.setTag(1);
        svgaView.playFromFile(url, new CustomerCallback() {
            @Override
            public void customerCallback(int type) {
                if(svgaView==null){
                    return;
                }
                // Tag 2 means clearAll ran while the file was loading, so the frame is wiped and
                // no banner is started for the cleared event.
                if (svgaView.getTag() != null && (int) svgaView.getTag() == 2) {
                    svgaView.stopAnimation(true);
                    svgaView.setImageDrawable(null);
                    svgaView.setTag(0);
                    return;
                }
                // A type of -1 leaves the background view hidden; the banner animation still
                // starts without it.
                if(type==-1){
                    svgaView.setTag(0);
                }else {
                    svgaView.setVisibility(VISIBLE);
                }
                startEnterAnimation(user);
            }
        });
    }

    /**
     * Plays the mount animation once, alongside the banner; unlike the background, it does not
     * delay the banner animation.
     */
    public void playMountSvga(final SVGAImageView svgaView, final User user) {
        svgaView.stopAnimation(true);
        svgaView.setImageDrawable(null);
        svgaView.setLoops(1);
        svgaView.setCallback(new SVGACallback() {
            @Override
            public void onFinished() {
                if(svgaView==null){
                    return;
                }
                svgaView.setTag(0);
                svgaView.stopAnimation(true);
                svgaView.setImageDrawable(null);
            }

            @Override
            public void onPause() {

            }

            @Override
            public void onStep(int frame, double percentage) {

            }

            @Override
            public void onRepeat() {

            }
        });
        svgaView.setTag(1);
        svgaView.playFromUrl(user.getMount_info().getFull_svga_url(), new CustomerCallback() {
            @Override
            public void customerCallback(int type) {
                if(svgaView==null){
                    return;
                }
                // The view stays hidden on type -1, as set in inflateComingView, and the tag
                // returns to idle.
                if(type==-1){
                    svgaView.setTag(0);
                }else {
                    svgaView.setVisibility(VISIBLE);
                }
                // Checked after the visibility change, so a clearAll that ran during loading still
                // wipes the frame and resets the tag.
                if (svgaView.getTag() != null && (int) svgaView.getTag() == 2) {
                    svgaView.stopAnimation(true);
                    svgaView.setImageDrawable(null);
                    svgaView.setTag(0);
                }
            }
        });
    }

    private void loadEnterSvga(final User user, final MemberGroup finalGroup) {
        // Without a file path or background view the banner plays without a background. View work
        // is run through the main-thread executor.
        DownloadUtil.load(user.getEnter_svga_url(), new DownloadCallback() {
            @Override
            public void weexCallback(String filePath, JSONObject db) {
                final String svgaPath = filePath;
                ThreadPoolManager.getInstance().mainThread().execute(new Runnable() {
                    @Override
                    public void run() {
                        bindGroup(user, finalGroup);
                        if (!TextUtils.isEmpty(svgaPath) && backgroundSvga != null) {
                            // The noble icon is hidden whenever a background SVGA is shown for the
                            // banner.
                            nobleIcon.setVisibility(GONE);
                            loadBackgroundSvga(backgroundSvga, svgaPath, user,finalGroup);
                        } else {
                            startEnterAnimation(user);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onAnimationStart(Animation animation) {
        setVisibility(VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The banner is hidden and busy is released before the next event is taken, so
        // showNextGroup is not blocked by the event that just finished.
        setVisibility(INVISIBLE);
        busy = false;
        if (pendingGroups.size() > 0) {
            showNextGroup();
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    /**
     * Stops both SVGA views but leaves the queue, busy flag, tags and visibility as they are;
     * clearAll does the full reset.
     */
    public void stopSvgas() {
        if (mountSvga != null) {
            mountSvga.stopAnimation();
        }
        if (backgroundSvga != null) {
            backgroundSvga.stopAnimation();
        }
    }

    /**
     * Drops every queued event and resets all display state so the next setData starts from an
     * empty queue.
     */
    public void clearAll() {
        clearAnimation();
        if (pendingGroups != null) {
            pendingGroups.clear();
        }
        busy = false;
        if (mountSvga != null) {
            mountSvga.stopAnimation(true);
            mountSvga.setAnimation(null);
            mountSvga.setImageDrawable(null);
            // Tag 2 lasts 100 ms and is then reset to 0. Only a playback callback arriving within
            // that window is discarded; later ones are handled normally.
            mountSvga.setTag(2);
            mountSvga.setVisibility(GONE);
            mountSvga.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mountSvga != null) {
                        mountSvga.setTag(0);
                    }
                }
            }, 100);
        }
        if (backgroundSvga != null) {
            backgroundSvga.stopAnimation(true);
            backgroundSvga.setAnimation(null);
            backgroundSvga.setImageDrawable(null);
            backgroundSvga.setTag(2);
            backgroundSvga.setVisibility(GONE);
            backgroundSvga.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (backgroundSvga != null) {
                        backgroundSvga.setTag(0);
                    }
                }
            }, 100);
        }
        if (comingView != null) {
            comingView.setVisibility(GONE);
        }
        setVisibility(GONE);
        MLog.i("ansen", "MemberComingView clearAnim");
    }
}
