/*
 * Shows queued room notices one at a time as a sliding banner, with mount, nameplate and noble
 * entrance SVGA effects. enqueue adds a Room, and startNextAnimation polls it, inflates a layout
 * and starts the slide-in right away, with no download step. Noble entries play a bundled entrance
 * SVGA picked by rank alongside the slide-in. Online notices use their own HTML layout. This view
 * listens to each slide-in, so onAnimationEnd clears the animating flag and starts the next queued
 * Room. clearAll and onDetachedFromWindow stop the effects, empty the queue and reset the flag.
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

import com.app.model.CustomerCallback;
import com.app.model.protocol.bean.Room;
import com.app.presenter.ImageLoader;
import com.app.svga.SVGAImageView;
import com.app.util.DisplayHelper;
import com.app.util.MLog;
import com.app.views.LevelView;
import com.opensource.svgaplayer.SVGACallback;
import com.torviren.livemessage.R;
import com.bravatro.kiwi.util.NobleIconHelper;

import java.util.LinkedList;

public class VipOnlineNoticeView extends FrameLayout implements Animation.AnimationListener {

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
     * FIFO of pending notices, played in arrival order.
     */
    private LinkedList<Room> roomQueue = new LinkedList<>();

    private ImageLoader imageLoader = new ImageLoader(-1);

    /**
     * Set when an entry starts and cleared in onAnimationEnd, clearAll and on detach, so a second
     * entry cannot start while one is showing.
     */
    private boolean animating = false;

    public VipOnlineNoticeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VipOnlineNoticeView(Context context) {
        this(context, null);
    }

    public VipOnlineNoticeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The getAnimation check looks at this container, not infoLayout, so overlap is prevented by
     * the animating guard in startNextAnimation. A notice queued meanwhile waits for
     * onAnimationEnd.
     */
    public void enqueue(Room room) {
        roomQueue.offer(room);
        MLog.i("ansen","getAnimation："+getAnimation());

        if (getAnimation() == null) {
            startNextAnimation();
        }
    }

    /**
     * Precondition: the queue is non-empty, since poll on an empty list gives null. The slide-in
     * starts in the same call, right after inflation, so every effect loads while the banner
     * already moves.
     */
    private void startNextAnimation() {
        if (animating) return;
        animating = true;
        MLog.i("ansen","startAnim");
        Room room = roomQueue.poll();
        inflateRoomView(room);

        int animRes = R.anim.vip_message_anim;

        // The mount variant of the slide-in is used only when the mount info has a full SVGA URL.
        if (room.getMount_info() != null && room.getMount_info().getFull_svga_url() != null) {
            animRes = R.anim.vip_message_anim_with_mount;
        }

        Animation animation = AnimationUtils.loadAnimation(getContext(), animRes);
        animation.setAnimationListener(this);

        setVisibility(VISIBLE);
        infoLayout.startAnimation(animation);

    }



    /**
     * Removes the previous notice's layout first. The branches are tested in order: an online
     * notice wins whatever the noble level, then level above 2, then mount info, then the plain
     * layout.
     */
    private void inflateRoomView(final Room room) {
        if (contentView != null) {
            removeView(contentView);
        }

        if (room.isOnlineNotice()) {
            contentView = LayoutInflater.from(getContext()).inflate(R.layout.view_vip_online_notice, null);
            contentText = contentView.findViewById(R.id.tv_content);
            nobleIcon = contentView.findViewById(R.id.iv_noble);
            imageLoader.displayImage(room.getNoble_icon_url(), nobleIcon);
            contentText.setText(Html.fromHtml(room.getContent()));
        } else if (room.getNoble_level()>2) {
            //vip 爵位加载
            contentView = LayoutInflater.from(getContext()).inflate(R.layout.layout_vip_chat_new, null);
            this.comingBgSvga=contentView.findViewById(R.id.iv_coming_bg_svga);
            this.nameplateSvga=contentView.findViewById(R.id.svga_nameplate_tag);
            // Only the entrance view is needed here, so the effect starts before the remaining
            // fields are bound.
            playEnterSvga(this.comingBgSvga,room);
            bindRoomViews(contentView,room);

        } else if (room.getMount_info() != null) {
            contentView = LayoutInflater.from(getContext()).inflate(R.layout.layout_vip_chat, null);
            avatarImage = contentView.findViewById(R.id.iv_avatar);
            imageLoader.displayImage(room.getAvatar_url(), avatarImage);
            this.nameplateSvga=contentView.findViewById(R.id.svga_nameplate_tag);
            bindRoomViews(contentView,room);

            // The noble icon found by bindRoomViews is shown only when its URL is non-empty, and
            // is otherwise GONE.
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

        infoLayout = contentView.findViewById(R.id.rl_info);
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

        addView(this.contentView);
    }
    /**
     * Rebinds the shared fields to the given layout and fills in nickname, content and level. The
     * text, noble, level and nickname IDs must exist in that layout, since their setters run
     * without null checks.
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
     * Tag 2 marks an SVGA as cleared. A load callback that arrives during the next 100 ms sees it,
     * stops the view and resets it to 0; otherwise the delayed runnable resets it.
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
        setVisibility(GONE);
    }
    /**
     * Rank checks run in order king, duke, marquis, count, emperor, and the first match picks the
     * asset. For example, a room that is a duke but not a king gets the five file. With no match
     * it returns without touching the view. The callback does not start the slide-in, since
     * startNextAnimation already did.
     */
    public void playEnterSvga(final SVGAImageView iv, final Room room) {
        String vipUrl="";
        //判断爵位
        if(room.isKing()){
            vipUrl="vip_coming_anmi_six.svga";
        }else if(room.isDuke()){
            vipUrl="vip_coming_anmi_five.svga";
        }else if(room.isMarquis()){
            vipUrl="vip_coming_anmi_four.svga";
        }else if(room.isCount()){
            vipUrl="vip_coming_anmi_three.svga";
        }else if(room.isEmperor()){
            vipUrl="vip_coming_anmi_seven.svga";
        }
        if(TextUtils.isEmpty(vipUrl)){
            return;
        }
        iv.setCallback(new SVGACallback() {
            @Override
            public void onFinished() {
                iv.setTag(0);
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
        iv.setTag(1);
        iv.setImageDrawable(null);

        iv.hA2(vipUrl, new CustomerCallback() {
            @Override
            public void customerCallback(int action) {
               if(action==-1){
                   iv.setTag(0);
               }else{
                   iv.setVisibility(VISIBLE);

               }

                // A clearAll during loading left tag 2, so the finished load is stopped rather
                // than shown.
                if (iv.getTag() != null && (int) iv.getTag() == 2) {
                    iv.pm1(true);
                    iv.setAnimation(null);
                    iv.setTag(0);
                }

            }
        });
    }

    /**
     * The mount effect is set to play once. A -1 load action resets the tag and leaves the view
     * hidden.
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

    @Override
    public void onAnimationStart(Animation animation) {
        MLog.i("ansen","动画开始");
        // onAnimationEnd hides the view before it starts the next queued notice, so each shows it again.
        setVisibility(VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        animating = false;
        MLog.i("ansen","动画结束 size:"+roomQueue.size());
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
        animating = false;
        removeAllViews();
    }

}
