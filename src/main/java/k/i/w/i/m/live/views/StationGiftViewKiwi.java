/*
 * A RelativeLayout banner that shows queued gift messages one at a time, each sliding from the
 * right edge of the screen off the left edge over 10 seconds. enqueueGift adds to a FIFO queue,
 * and showNextGift takes the head only while the banner is not visible, fills in the sender's
 * avatar, level, noble icon, nameplate and text, sizes the banner to its text and starts the
 * animation. When the animation ends the banner hides and, if gifts remain, shows the next one. A
 * tap on the click text hands the gift on screen to the GiftClickListener.
 */
package k.i.w.i.m.live.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braletia.shape.AnsenImageView;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.User;
import com.app.presenter.ImageLoader;
import com.app.svga.SVGAImageView;
import com.app.ui.OnNormalClickListener;
import com.app.util.DisplayHelper;
import com.app.util.MLog;
import com.app.views.LevelView;
import com.bravatro.kiwi.helper.NobleIconHelper;

import java.util.LinkedList;

import k.i.w.i.m.live.R;

public class StationGiftViewKiwi extends RelativeLayout implements Animation.AnimationListener {

    private AnsenImageView avatarView;
    private TextView nicknameText;
    private LevelView levelView;
    private ImageView nobleIconView;
    private SVGAImageView nameplateView;
    private ImageView bgView;
    private TextView descText;
    private TextView clickText;
    private View rootView;
    private ImageView nobleBgView;
    // 是否显示点击按钮
    public boolean clickVisible = false;

    /**
     * The gift now on screen and the one a click reports; it stays set after the banner hides.
     */
    private Gift currentGift;
    /**
     * First in, first out; changed only through the synchronized enqueueGift and pollGift.
     */
    private LinkedList<Gift> giftQueue = new LinkedList<>();

    private ImageLoader imageLoader = null;
    private GiftClickListener callback = null;
    public interface GiftClickListener {
        void onGiftClick(Gift gift);
    }

    public StationGiftViewKiwi(Context context) {
        this(context, null);
    }

    public StationGiftViewKiwi(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_station_gift_kiwi, this, true);
        imageLoader = new ImageLoader(-1);

        avatarView = view.findViewById(R.id.iv_avatar);
        nicknameText = view.findViewById(R.id.tv_nickname);
        levelView = view.findViewById(R.id.lv_level);
        nobleIconView = view.findViewById(R.id.iv_noble);
        descText = view.findViewById(R.id.tv_desc);
        clickText = view.findViewById(R.id.tv_click);
        rootView = view.findViewById(R.id.root_view);

        nobleBgView = view.findViewById(R.id.iv_noble_bg);
        bgView = view.findViewById(R.id.iv_bg);
        nameplateView = view.findViewById(R.id.svga_nameplate_tag); // 铭牌

        clickText.setOnClickListener(clickListener);
    }

    private OnNormalClickListener clickListener = new OnNormalClickListener() {
        @Override
        public void onNormalClick(View view) {
            if (view.getId() == R.id.tv_click) {
                if (callback != null) {
                    callback.onGiftClick(currentGift);
                }
            }
        }
    };

    /**
     * While a banner is visible this returns at once, so calling it after every enqueue is
     * harmless, and onAnimationEnd shows the next gift. A polled gift with no sender has already
     * left the queue and is dropped without showing anything.
     */
    public synchronized void showNextGift() {
        if (getVisibility() == VISIBLE) {
            return;
        }
        Gift gift = pollGift();
        if (gift == null || gift.getSender() == null) {
            return;
        }
        currentGift = gift;
        User sender = gift.getSender();
        imageLoader.displayAvatar(sender.getAvatar_url(), avatarView);
        if (!TextUtils.isEmpty(sender.getNoble_icon_url())) {
            nobleIconView.setVisibility(VISIBLE);
            imageLoader.displayImage(sender.getNoble_icon_url(), nobleIconView);
        } else {
            nobleIconView.setVisibility(GONE);
        }
        levelView.setLevel(sender.getFortune_level_info());
        NobleIconHelper.showNameplate(nameplateView, sender.getNameplate_url());
        nicknameText.setText(sender.getNickname());
        descText.setText(currentGift.getContent());
        if (clickVisible == true) {
            clickText.setVisibility(VISIBLE);
        } else {
            clickText.setVisibility(INVISIBLE);
        }

        // Recommend-hot gifts use their own background, show the sender's noble frame and use a
        // different avatar stroke color.
        if (currentGift.isRecommendHot()) {
            bgView.setImageResource(R.mipmap.bg_station_recommend_hot);
            nobleBgView.setVisibility(VISIBLE);
            imageLoader.displayImage(sender.getNoble_frame_url(), nobleBgView);
            avatarView.setStrokeColor(0xFFFFF18D);
        } else {
            bgView.setImageResource(R.mipmap.bg_station_gift);
            nobleBgView.setVisibility(GONE);
            avatarView.setStrokeColor(0xFFCF2DE6);
        }

        // Redraws the avatar so the new stroke color shows.
        avatarView.invalidate();

        // The banner width is the measured desc and click text widths plus 140dp. For example, 300
        // px plus 100 px plus 420 px (at density 3) gives 820 px.
        int descWidth = (int) descText.getPaint().measureText(descText.getText().toString());
        int clickWidth = (int) clickText.getPaint().measureText(clickText.getText().toString());
        MLog.i("ansen", "descWidth:" + descWidth + " clickWidth:" + clickWidth);
        int width = descWidth + clickWidth + DisplayHelper.dp2px(140);
        // This requires layout params from a parent, so the banner must already be in a layout.
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.width = width;
        setLayoutParams(layoutParams);
        setVisibility(VISIBLE);
        int start = DisplayHelper.getWidthPixels();
        int end = - width;
        // X offsets are relative to the laid-out position. The banner starts a full screen width
        // to the right and ends its own width to the left; with a 1080 px screen and a width of
        // 820 it moves 1900 px in 10 s.
        TranslateAnimation animation = new TranslateAnimation(start, end, 0, 0);
        animation.setDuration(10 * 1000);
        animation.setAnimationListener(this);
        startAnimation(animation);
    }

    public void setCallBack(GiftClickListener listener) {
        callback = listener;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        setVisibility(VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        setVisibility(GONE);
        if (giftQueue.size() > 0) {
            showNextGift();
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    /**
     * Only queues the gift; showNextGift must be called to start a banner when none is showing.
     */
    public synchronized void enqueueGift(Gift gift) {
        giftQueue.add(gift);
    }

    /**
     * Removes and returns the head, or returns null when the queue is empty.
     */
    public synchronized Gift pollGift() {
        if (giftQueue.size() > 0) {
            return giftQueue.remove(0);
        }
        return null;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (nameplateView != null) {
            nameplateView.stopAnimation(true);
        }
    }
}
