/*
 * Displays a room owner's avatar, nickname, fortune and live levels and an optional noble icon,
 * plus a tip icon and text chosen by whether the Room is flagged as blacklisted or kicked out.
 * bind fills it from a Room; show and hide toggle visibility together with a flag that isShowing
 * reports. The back-home button reports through the BackHomeListener given to setCallBack.
 */
package k.i.w.i.m.live.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.model.protocol.bean.Room;
import com.app.presenter.ImageLoader;
import com.app.svga.SVGAImageView;
import com.app.ui.OnNormalClickListener;
import com.app.views.LevelView;

import k.i.w.i.m.live.R;

public class ExitRoomLiveView extends RelativeLayout {
    private ImageView avatarView;
    private ImageView tipIcon;
    private TextView nicknameText;
    private LevelView fortuneLevelView;
    private LevelView liveLevelView;
    private TextView tipText;
    private TextView backHomeButton;
    private ImageLoader imageLoader;
    private ImageView nobleIcon;
    /**
     * Tracks only show and hide calls; a setVisibility call made elsewhere does not update it.
     */
    private boolean visible;
    private SVGAImageView nameplateView;
    /**
     * Null until setCallBack is called; back-home taps are ignored while it is null.
     */
    private ExitRoomLiveView.BackHomeListener callback = null;
    /**
     * Shared by the back-home button and the root; only a back-home tap triggers an action.
     */
    private OnNormalClickListener clickListener = new OnNormalClickListener() {
        public void onNormalClick(View view) {
            if (view.getId() == R.id.tv_backhome) {
                if (ExitRoomLiveView.this.callback != null) {
                    ExitRoomLiveView.this.callback.onBackHome();
                }
            } else {
                view.getId();
                int rootId = R.id.rl_root;
            }

        }
    };

    public ExitRoomLiveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflation happens in the constructor, so the child views exist before bind is called.
        this.initViews(context);
    }

    public ExitRoomLiveView(Context context) {
        this(context, (AttributeSet)null);
    }

    public void initViews(Context context) {
        // With attachToRoot set to true, inflate returns this layout itself, so the lookups below
        // search the inflated children.
        View view = LayoutInflater.from(context).inflate(R.layout.widget_exit_room_kiwi, this, true);
        this.imageLoader = new ImageLoader(-1);
        this.avatarView = (ImageView)view.findViewById(R.id.iv_avatar);
        this.nobleIcon = (ImageView)view.findViewById(R.id.iv_noble);
        this.nicknameText = (TextView)view.findViewById(R.id.tv_nickname);
        this.fortuneLevelView = (LevelView)view.findViewById(R.id.fortune_level);
        this.liveLevelView = (LevelView)view.findViewById(R.id.live_level);
        this.tipIcon = (ImageView)view.findViewById(R.id.iv_tip);
        this.tipText = (TextView)view.findViewById(R.id.textView);
        this.backHomeButton = (TextView)view.findViewById(R.id.tv_backhome);
        this.backHomeButton.setOnClickListener(this.clickListener);
        // Giving the root a click listener makes it clickable, so it consumes taps that would
        // otherwise reach views behind this panel.
        view.findViewById(R.id.rl_root).setOnClickListener(this.clickListener);
    }

    /**
     * room must not be null, because it is read without a check. The blacklist tip wins over the
     * kicked-out tip; if neither flag is set, the tip icon and text keep whatever they showed
     * before.
     */
    public void bind(Room room) {
        this.nicknameText.setText(room.getNickname());
        this.fortuneLevelView.setLevel(room.getFortune_level_info());
        this.liveLevelView.setLevel(room.getLive_level_info());
        // An empty or null noble URL sets the icon to GONE, so it takes up no space.
        if (!TextUtils.isEmpty(room.getNoble_icon_url())) {
            this.nobleIcon.setVisibility(View.VISIBLE);
            this.imageLoader.displayImage(room.getNoble_icon_url(), this.nobleIcon);
        } else {
            this.nobleIcon.setVisibility(View.GONE);
        }

        // The default mipmap is shown for the avatar in place of a missing image.
        this.imageLoader.displayImage(room.getAvatar_url(), this.avatarView, R.mipmap.icon_home_default);
        this.loadNameplate(this.nameplateView, room.getNameplate_url());
        if (room.isIs_black()) {
            this.tipIcon.setImageResource(R.mipmap.icon_see_live_black_tip);
            this.tipText.setText("您已被对方拉黑");
        } else if (room.isIs_kick_out()) {
            this.tipText.setText("您已被踢出直播间");
            this.tipIcon.setImageResource(R.mipmap.icon_see_live_kick_out_tip);
        }

    }

    /**
     * A null view is ignored. The running animation is stopped first, so an old nameplate does not
     * keep playing. An empty URL hides the view. Any URL containing ".svga" goes to the SVGA
     * loader, for example "x/tag.svga?v=1"; any other URL is loaded as a plain image.
     */
    private void loadNameplate(SVGAImageView imageView, String urlStr) {
        if (imageView != null) {
            imageView.stopAnimation(true);
            if (TextUtils.isEmpty(urlStr)) {
                imageView.setVisibility(View.GONE);
            } else {
                imageView.setVisibility(VISIBLE);
                if (urlStr.contains(".svga")) {
                    imageView.loadSvga(urlStr);
                } else {
                    this.imageLoader.displayImage(urlStr, imageView);
                }

            }
        }
    }

    public void hide() {
        this.setVisibility(View.GONE);
        this.visible = false;
    }

    public void show() {
        this.setVisibility(VISIBLE);
        this.visible = true;
    }

    public boolean isShowing() {
        return this.visible;
    }

    public void setCallBack(ExitRoomLiveView.BackHomeListener callback) {
        this.callback = callback;
    }

    public interface BackHomeListener {
        void onBackHome();
    }
}
