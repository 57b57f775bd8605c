/*
 * Shows queued room entry notices one at a time as a sliding banner, with optional mount,
 * nameplate and entrance SVGA effects. enqueue appends a Room, and startNextAnimation polls it and
 * inflates a layout chosen from its action, noble level and mount info. Entries with noble level
 * above 2 first download an entrance SVGA, and the slide-in starts from that load's callback; the
 * others slide in at once. This view is the listener of every slide-in, so onAnimationEnd clears
 * the animating flag and pulls the next queued Room, which drains the queue. The view fields are
 * shared across entries and rebound on each inflate; clearAll and onDetachedFromWindow stop the
 * effects and drop the queue.
 */
package com.torviren.livemessage.views;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.alibaba.fastjson.JSONObject;
import com.app.download.DownloadCallback;
import com.app.model.CustomerCallback;
import com.app.model.protocol.bean.Room;
import com.app.presenter.ImageLoader;
import com.app.svga.SVGAImageView;
import com.app.util.DisplayHelper;
import com.app.util.DownloadUtil;
import com.app.util.MLog;
import com.app.views.LevelView;
import com.opensource.svgaplayer.SVGACallback;
import com.torviren.livemessage.R;
import com.bravatro.kiwi.util.MainThreadPoster;
import com.bravatro.kiwi.util.NobleIconHelper;

import java.util.LinkedList;

public class VipChatView extends FrameLayout implements Animation.AnimationListener {

    private View infoLayout;
    private View contentView;

    private ImageView avatarImage;
    private TextView nicknameText;
    private LevelView levelView;
    private TextView contentText;
    private ImageView nobleIcon;
    private ImageView mountImage;
    private SVGAImageView mountSvga;
    private SVGAImageView nameplateSvga;
    private SVGAImageView comingBgSvga;

    /**
     * FIFO of pending entries: offer adds at the tail and poll takes from the head, so entries
     * play in arrival order.
     */
    private LinkedList<Room> roomQueue = new LinkedList<>();

    /**
     * One loader serves the avatar, noble icon and mount images of every entry.
     */
    private ImageLoader imageLoader = new ImageLoader(-1);

    /**
     * Set when an entry starts and cleared in onAnimationEnd or clearAll, so a second entry cannot start
     * while one is showing.
     */
    private boolean animating = false;

    public VipChatView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VipChatView(Context context) {
        this(context, null);
    }

    public VipChatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * getAnimation checks this container's own animation, not infoLayout's, so the animating guard
     * in startNextAnimation is what stops a second entry from starting. A Room queued while one
     * plays waits for onAnimationEnd to pick it up.
     */
    public void enqueue(Room room) {
        roomQueue.offer(room);
        MLog.i("ansen","getAnimation："+getAnimation());

        if (getAnimation() == null) {
            startNextAnimation();
        }
    }

    /**
     * Callers must make sure the queue is non-empty, because poll returns null on an empty
     * LinkedList. enqueue calls this right after offer, and onAnimationEnd calls it only when size
     * is above 0.
     */
    private void startNextAnimation() {
        if (animating) return;
        animating = true;
        MLog.i("ansen","startAnim");
        Room room = roomQueue.poll();
        inflateRoomView(room);
        //加载进场svga
        if(room.getNoble_level()>2){
            loadEnterSvga(room);
        }else{
            playAnimation(room);
        }

    }

    /**
     * Picks the mount variant of the slide-in only when the mount info carries a full SVGA URL.
     * Registers this view as listener so the end of the slide-in advances the queue.
     */
    public void playAnimation(Room room) {
        int animRes = R.anim.vip_message_anim;

        if (room.getMount_info() != null && room.getMount_info().getFull_svga_url() != null) {
            animRes = R.anim.vip_message_anim_with_mount;
        }

        Animation animation = AnimationUtils.loadAnimation(getContext(), animRes);
        animation.setAnimationListener(this);
        setVisibility(VISIBLE);
        // inflateRoomView leaves infoLayout GONE, so it is made visible only once its animation
        // has been started.
        infoLayout.startAnimation(animation);
        infoLayout.setVisibility(VISIBLE);
    }

    /**
     * Replaces the previous entry's layout, so at most one entry layout is a child at a time. The
     * branches are tested in order: an open_noble action wins whatever the noble level, then level
     * above 2, then mount info, then the plain layout.
     */
    private void inflateRoomView(final Room room) {
        if (contentView != null) {
            removeView(contentView);
        }

        // This layout renders content as HTML and never calls bindRoomViews, so apart from the
        // mount views looked up here the bound fields still refer to the previous entry's views.
        if (TextUtils.equals(room.getAction(), "open_noble")) {
            contentView = LayoutInflater.from(getContext()).inflate(R.layout.view_noble_open, null);
            mountSvga = contentView.findViewById(R.id.iv_mount_svga);
            mountImage = contentView.findViewById(R.id.iv_mount);
            contentText = contentView.findViewById(R.id.tv_content);
            nobleIcon = contentView.findViewById(R.id.iv_noble);
            imageLoader.displayImage(room.getNoble_icon_url(), nobleIcon);
            contentText.setText(Html.fromHtml(room.getContent()));
        } else if (room.getNoble_level()>2) {
            //vip 爵位加载
            contentView = LayoutInflater.from(getContext()).inflate(R.layout.layout_vip_chat_new, null);
            // The entrance background and nameplate views exist only in this layout; loadEnterSvga
            // relies on comingBgSvga to play the downloaded effect.
            this.comingBgSvga=contentView.findViewById(R.id.iv_coming_bg_svga);
            this.nameplateSvga=contentView.findViewById(R.id.svga_nameplate_tag);

            bindRoomViews(contentView,room);

        } else if (room.getMount_info() != null) {
            contentView = LayoutInflater.from(getContext()).inflate(R.layout.layout_vip_chat, null);
            avatarImage = contentView.findViewById(R.id.iv_avatar);
            imageLoader.displayImage(room.getAvatar_url(), avatarImage);
            this.nameplateSvga=contentView.findViewById(R.id.svga_nameplate_tag);
            bindRoomViews(contentView,room);

            if (!TextUtils.isEmpty(room.getNoble_icon_url())) {
                nobleIcon.setVisibility(VISIBLE);
                imageLoader.displayImage(room.getNoble_icon_url(), nobleIcon);
            } else {
                nobleIcon.setVisibility(GONE);
            }
        } else {
            contentView = LayoutInflater.from(getContext()).inflate(R.layout.layout_vip_chat_no_mount, null);
            bindRoomViews(contentView,room);
            if (!TextUtils.isEmpty(room.getNoble_icon_url())) {
                nobleIcon.setVisibility(VISIBLE);
                imageLoader.displayImage(room.getNoble_icon_url(), nobleIcon);
            } else {
                nobleIcon.setVisibility(GONE);
            }
        }

        // infoLayout is the part that slides. It is hidden until playAnimation starts it, so it
        // does not appear at its resting place before the animation.
        infoLayout = contentView.findViewById(R.id.rl_info);
        infoLayout.setVisibility(GONE);

        // 载具动效
        if (mountSvga != null && room.getMount_info() != null && room.getMount_info().getFull_svga_url() != null) {
            ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(-2, -2);
            layoutParams.width = DisplayHelper.getWidthPixels();
            layoutParams.height = DisplayHelper.getHeightPixels();
            mountSvga.setLayoutParams(layoutParams);
            imageLoader.displayImage(room.getMount_info().getImage_url(), mountImage);
            playMountSvga(mountSvga, room);
        }
        //铭牌动画
        if(this.nameplateSvga!=null){
            NobleIconHelper.loadNameplate(this.nameplateSvga,room.getNameplate_url());
        }

        // The layout was inflated with a null parent, so it is added here with FrameLayout's
        // default layout params.
        addView(this.contentView);
    }

    /**
     * Rebinds the shared fields to the given layout, then fills in nickname, content and level.
     * The text, noble, level and nickname IDs must exist in that layout, since their setters run
     * without null checks. Both texts are forced to white.
     */
    public void bindRoomViews(View contentView, Room room){
        contentText = contentView.findViewById(R.id.tv_content);
        nobleIcon = contentView.findViewById(R.id.iv_noble);
        mountSvga = contentView.findViewById(R.id.iv_mount_svga);
        levelView = contentView.findViewById(R.id.lv_level);
        nicknameText = contentView.findViewById(R.id.tv_nickname);
        mountImage = contentView.findViewById(R.id.iv_mount);
        nicknameText.setTextColor(getContext().getResources().getColor(R.color.white_normal));
        contentText.setTextColor(getContext().getResources().getColor(R.color.white_normal));
        contentText.setText(room.getContent());
        nicknameText.setText(room.getNickname());
        levelView.setLevel(room.getFortune_level_info());

    }

    /**
     * Stops the container animation, empties the queue and resets the flag, so the next enqueue
     * starts fresh. Tag 2 marks an SVGA view as cleared. A load callback still in flight that sees
     * 2 stops the view and resets the tag to 0, and the delayed runnable returns the tag to 0
     * after 100 ms if no callback came.
     */
    public void clearAll() {
        clearAnimation();
        roomQueue.clear();
        animating = false;
        if (mountSvga != null) {
            mountSvga.pm1(true);
            mountSvga.setAnimation(null);
            mountSvga.setImageDrawable(null);
            mountSvga.setTag(2);
            mountSvga.setVisibility(GONE);
            mountSvga.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mountSvga.setTag(0);
                }
            }, 100);
        }
        if (comingBgSvga != null) {
            comingBgSvga.pm1(true);
            comingBgSvga.setAnimation(null);
            comingBgSvga.setImageDrawable(null);
            comingBgSvga.setTag(2);
            comingBgSvga.setVisibility(GONE);
            comingBgSvga.postDelayed(new Runnable() {
                @Override
                public void run() {
                    comingBgSvga.setTag(0);
                }
            }, 100);
        }
        if (contentView != null) {
            removeView(contentView);
        }
        // The container is fully hidden until a later slide-in sets it visible again.
        setVisibility(GONE);
    }

    /**
     * With an empty URL or a null view it returns at once, and nothing is loaded or started. Tag 1
     * marks the view as loading, and onFinished puts it back to 0.
     */
    public void loadSvgaUrl(final SVGAImageView svgaImageView, String svgaUrl, final Room room) {
        if (TextUtils.isEmpty(svgaUrl) || svgaImageView == null) return;
        svgaImageView.setCallback(new SVGACallback() {
            @Override
            public void onFinished() {
                svgaImageView.setTag(0);
            }

            @Override
            public void onRepeat() {

            }

            @Override
            public void onPause() {

            }

            @Override
            public void onStep(int i, double v) {

            }
        });
        svgaImageView.setTag(1);
        svgaImageView.setImageDrawable(null);

        svgaImageView.pm1(svgaUrl, new CustomerCallback() {
            @Override
            public void customerCallback(int action) {
                // On -1 the tag is reset and the slide-in starts without the SVGA. Any other action
                // shows the SVGA and starts the slide-in.
                if(action==-1){
                    svgaImageView.setTag(0);
                }else{
                    svgaImageView.setVisibility(VISIBLE);
                }
                playAnimation(room);

                // A clearAll during loading has set the tag to 2, so the effect is stopped here
                // instead of being left to play over an empty banner.
                if (svgaImageView.getTag() != null && (int) svgaImageView.getTag() == 2) {
                    svgaImageView.pm1(true);
                    svgaImageView.setAnimation(null);
                    svgaImageView.setTag(0);
                }

            }
        });
    }

    /**
     * The mount effect plays once. Its callback does not start the slide-in, because
     * startNextAnimation or loadEnterSvga already does that. A -1 action resets the tag without
     * showing the view.
     */
    public void playMountSvga(final SVGAImageView svgaImageView, final Room room) {
        svgaImageView.setLoops(1);
        svgaImageView.setCallback(new SVGACallback() {
            @Override
            public void onFinished() {
                svgaImageView.setTag(0);
            }

            @Override
            public void onRepeat() {

            }

            @Override
            public void onPause() {

            }

            @Override
            public void onStep(int i, double v) {

            }
        });
        svgaImageView.setTag(1);
        svgaImageView.setImageDrawable(null);
        svgaImageView.kn0(room.getMount_info().getFull_svga_url(), new CustomerCallback() {
            @Override
            public void customerCallback(int action) {
                if(action==-1){
                    svgaImageView.setTag(0);
                }else{
                    svgaImageView.setVisibility(VISIBLE);
                }

                if (svgaImageView.getTag() != null && (int) svgaImageView.getTag() == 2) {
                    svgaImageView.pm1(true);
                    svgaImageView.setAnimation(null);
                    svgaImageView.setTag(0);
                }

            }
        });
    }

    /**
     * 加载vip 进场动画
     */
    private void loadEnterSvga(final Room room){
        // The download result is handed to MainThreadPoster.post with this view before any view is
        // touched.
        DownloadUtil.load(room.getEnter_svga_url(), new DownloadCallback() {
            @Override
            public void weexCallback(final String url, JSONObject downloadResult) {

                MainThreadPoster.post(VipChatView.this, new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // With a URL and an entrance view, the slide-in starts from
                            // loadSvgaUrl's callback. Without an entrance view it starts directly.
                            // An empty URL hides the entry and calls onAnimationEnd(null) so the
                            // queue still advances without showing it.
                            if(!TextUtils.isEmpty(url)){
                                if(comingBgSvga!=null) {
                                    nobleIcon.setVisibility(GONE);
                                    loadSvgaUrl(comingBgSvga, url,room);
                                } else {
                                    playAnimation(room);
                                }
                            }else{
                                if(contentView!=null){
                                    contentView.setVisibility(GONE);
                                }
                                onAnimationEnd(null);

                            }

                        }catch (Exception e){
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

    /**
     * For example, with two queued entries the first end finds size 1 and starts the second. The
     * second end finds size 0 and removes the layout, while INVISIBLE keeps the container's space
     * in its parent.
     */
    @Override
    public void onAnimationEnd(Animation animation) {
        animating = false;
        setVisibility(INVISIBLE);
        if (roomQueue.size() > 0) {
            startNextAnimation();
        } else if (contentView != null && contentView.getParent() != null) {
            removeView(contentView);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mountSvga != null) {
            mountSvga.pm1(true);
        }
        if(nameplateSvga!=null){
            nameplateSvga.pm1(true);
        }
        if(comingBgSvga!=null){
            comingBgSvga.pm1(true);
        }

        if (roomQueue != null) {
            roomQueue.clear();
        }
        removeAllViews();
    }

}
