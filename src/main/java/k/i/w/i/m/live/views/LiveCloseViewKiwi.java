/*
 * Displays a room owner's avatar, nickname, levels, noble icon and nameplate, with back-home,
 * avatar and follow actions reported through LiveCloseListener. bind keeps the Room, and the click
 * handlers read its user id and follow state at tap time. setFollowState updates both the stored
 * room and the button, so the next follow tap sends the opposite request. show and hide toggle
 * visibility together with the flag that isShowing returns.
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

public class LiveCloseViewKiwi extends RelativeLayout {
    private ImageView avatarView;
    private TextView followButton;
    private TextView nicknameText;
    private TextView backHomeButton;
    private ImageLoader imageLoader = null;
    private LevelView liveLevelView;
    private LevelView fortuneLevelView;
    private ImageView nobleIcon;
    /**
     * Changed only by show and hide, not by direct setVisibility calls.
     */
    private boolean visible;
    /**
     * Set only by bind with a non-null room; the avatar and follow handlers read it, so bind must
     * run before those taps.
     */
    private Room room;
    private SVGAImageView nameplateView;
    /**
     * Null until setCallBack is called; every action is dropped while it is null.
     */
    private LiveCloseListener callback = null;
    /**
     * A back-home tap calls onBackHome, an avatar tap calls onAvatarClick with the room's user id,
     * and a root tap triggers no action.
     */
    private OnNormalClickListener clickListener = new OnNormalClickListener() {
        public void onNormalClick(View view) {
            if (view.getId() == R.id.tv_backhome) {
                if (LiveCloseViewKiwi.this.callback != null) {
                    LiveCloseViewKiwi.this.callback.onBackHome();
                }
            } else if (view.getId() == R.id.iv_avatar) {
                if (LiveCloseViewKiwi.this.callback != null) {
                    LiveCloseViewKiwi.this.callback.onAvatarClick(LiveCloseViewKiwi.this.room.getUser_id());
                }
            } else {
                view.getId();
                int rootId = R.id.rl_root;
            }

        }
    };

    public LiveCloseViewKiwi(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initViews(context);
    }

    public LiveCloseViewKiwi(Context context) {
        this(context, (AttributeSet)null);
    }

    public void initViews(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_live_close_kiwi, this, true);
        this.imageLoader = new ImageLoader(-1);
        this.avatarView = (ImageView)view.findViewById(R.id.iv_avatar);
        this.followButton = (TextView)view.findViewById(R.id.tv_follow);
        this.nicknameText = (TextView)view.findViewById(R.id.tv_nickname);
        this.backHomeButton = (TextView)view.findViewById(R.id.tv_backhome);
        this.liveLevelView = (LevelView)view.findViewById(R.id.live_level);
        this.fortuneLevelView = (LevelView)view.findViewById(R.id.fortune_level);
        this.nobleIcon = (ImageView)view.findViewById(R.id.iv_noble);
        // Looked up through this rather than view; both give the same result because the layout is
        // inflated into this.
        this.nameplateView = (SVGAImageView)this.findViewById(R.id.svga_nameplate_tag);
        this.avatarView.setOnClickListener(this.clickListener);
        this.backHomeButton.setOnClickListener(this.clickListener);
        // The root listener makes the root clickable, so taps on empty parts of the panel are
        // consumed.
        view.findViewById(R.id.rl_root).setOnClickListener(this.clickListener);
    }

    /**
     * A null room is ignored, leaving the previous room and views in place. Each bind installs a
     * new follow listener that replaces the old one.
     */
    public void bind(Room room) {
        if (room != null) {
            this.room = room;
            this.imageLoader.displayImage(this.room.getAvatar_url(), this.avatarView, R.mipmap.icon_default_avatar);
            this.nicknameText.setText(this.room.getNickname());
            // The selected state mirrors following: selected means the user already follows this
            // room's owner.
            this.followButton.setSelected(this.room.isFollowing());
            this.followButton.setOnClickListener(new OnNormalClickListener() {
                public void onNormalClick(View view) {
                    if (LiveCloseViewKiwi.this.callback != null) {
                        // The state is read at tap time, not at bind time. Example: while
                        // following, a tap calls onUnfollow(id); after setFollowState(false), the
                        // next tap calls onFollow(id).
                        if (LiveCloseViewKiwi.this.room.isFollowing()) {
                            LiveCloseViewKiwi.this.callback.onUnfollow(LiveCloseViewKiwi.this.room.getUser_id());
                        } else {
                            LiveCloseViewKiwi.this.callback.onFollow(LiveCloseViewKiwi.this.room.getUser_id());
                        }
                    }

                }
            });
            this.liveLevelView.setLevel(room.getLive_level_info());
            this.fortuneLevelView.setLevel(room.getFortune_level_info());
            if (!TextUtils.isEmpty(this.room.getNoble_icon_url())) {
                this.nobleIcon.setVisibility(View.VISIBLE);
                this.imageLoader.displayImage(this.room.getNoble_icon_url(), this.nobleIcon);
            } else {
                this.nobleIcon.setVisibility(View.GONE);
            }

            this.loadNameplate(this.nameplateView, this.room.getNameplate_url());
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

    /**
     * The button is updated even when no room is bound; the room's flag changes only once bind has
     * stored a room.
     */
    public void setFollowState(boolean isFollow) {
        if (this.room != null) {
            this.room.setFollowing(isFollow);
        }

        this.followButton.setSelected(isFollow);
    }

    public void setCallBack(LiveCloseListener callback) {
        this.callback = callback;
    }

    /**
     * A null view is ignored. The running animation is stopped before switching. An empty URL
     * hides the view; a URL containing ".svga" anywhere goes to the SVGA loader, and any other URL
     * is loaded as a plain image.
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

    /**
     * Every method that takes a userId receives room.getUser_id() from the last bound room.
     */
    public interface LiveCloseListener {
        void onBackHome();

        void onFollow(int userId);

        void onUnfollow(int userId);

        void onAvatarClick(int userId);
    }
}
