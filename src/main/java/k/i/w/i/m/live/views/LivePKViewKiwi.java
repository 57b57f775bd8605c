/*
 * Shows a two-sided PK live layout: the local video and a remote video side by side, a score bar,
 * two contributor lists, a countdown and a result badge per side. The host drives it through
 * onMessage with PkState values. Idle tears everything down, matching attaches the videos, active
 * starts the match display and finished shows the outcome. The update methods refresh scores,
 * ranks and each side's live status between those states. The countdown timer, the cached remote
 * video view and the two adapters' status fields are shared across these calls, and taps are
 * forwarded to an optional PkCallback.
 */
package k.i.w.i.m.live.views;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.braletia.shape.AnsenImageView;
import com.app.model.protocol.bean.LiveFight;
import com.app.model.protocol.bean.User;
import com.app.presenter.ImageLoader;
import com.app.ui.OnNormalClickListener;
import com.app.util.DisplayHelper;
import com.app.util.MLog;
import com.app.xagoravideo.AgoraVideoManager;

import java.util.List;

import k.i.w.i.m.live.R;
import app.live.fight.LiveFightPresenter;
import app.live.fight.PkState;

public class LivePKViewKiwi extends RelativeLayout {
    private static final String TAG = "shizhe";
    //用来剧中计算贡献值的宽度
    private static int screenSize;
    /**
     * Computed once when the class loads; the score label on each side is never made narrower than
     * this.
     */
    private static int minProgressWidth;

    static {
        minProgressWidth = DisplayHelper.dp2px(65);
    }

    private PkContributionAdapter myContributionAdapter;
    private PkContributionAdapter otherContributionAdapter;
    private PkCallback callBack;
    private ImageLoader imageLoader;

    private View rootLayout;
    private RelativeLayout myPkContainer;
    private RelativeLayout otherPkContainer;

    /**
     * Created lazily by the first matching message that carries an Integer, reused by later ones,
     * and set back to null by resetViews so the next match builds a new one.
     */
    protected SurfaceView otherVideoView;


    private View contributionProgressLayout;
    private View contributionLayout;
    private TextView myContributionText;
    private TextView otherContributionText;
    private ImageView centerPkImage;
    private ImageView myResultImage;
    private ImageView otherResultImage;
    private TextView otherTipText;
    private AnsenImageView otherMuteButton;
    private View otherInfoLayout;
    private AnsenImageView otherAvatarImage;
    private TextView otherNicknameText;

    private View pkTimeLayout;
    private ImageView pkTimeTagImage;
    private TextView pkTimeText;
    /**
     * At most one timer runs: startCountdown cancels the previous one, and the idle state and
     * hide() also cancel it.
     */
    private CountDownTimer countDownTimer;
    private RecyclerView myContributionList;
    private RecyclerView otherContributionList;
    private ImageView myAceImage;
    private ImageView otherAceImage;

    private View otherRectifyLayout;
    private TextView otherRectifyText;
    private TextView otherLeaveText;

    private View myRectifyLayout;
    private TextView myRectifyText;
    private TextView myLeaveText;
    private LiveFightPresenter presenter;
    private View otherCoverView;

    public LivePKViewKiwi(Context context) {
        this(context, null);
    }

    public LivePKViewKiwi(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public void initView(Context context) {
        // Inflated with attachToRoot true, so the returned view is this layout itself; that is why
        // the plain findViewById calls further down find the same children.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_live_pk_kiwi, LivePKViewKiwi.this, true);

        imageLoader = new ImageLoader(-1);
        // Must be set before adjustLayoutSize and before any updateScore call, because both size
        // views from it.
        screenSize = Math.min(DisplayHelper.getWidthPixels(), DisplayHelper.getHeightPixels());

        rootLayout = view.findViewById(R.id.cl_root);
        myPkContainer = view.findViewById(R.id.rl_pk_me);
        otherPkContainer = view.findViewById(R.id.rl_pk_other);
        // Runs only after both containers are looked up, since it resizes them.
        adjustLayoutSize();

        contributionProgressLayout = view.findViewById(R.id.rl_contribution_progress);
        contributionLayout = view.findViewById(R.id.ll_pk_contribution);
        myContributionText = view.findViewById(R.id.tv_our_contribution);
        otherContributionText = view.findViewById(R.id.tv_others_contribution);
        centerPkImage = view.findViewById(R.id.iv_center_pk);
        myResultImage = view.findViewById(R.id.iv_pk_my_result);
        otherResultImage = view.findViewById(R.id.iv_pk_other_result);
        otherTipText = view.findViewById(R.id.tv_other_tip);
        otherMuteButton = view.findViewById(R.id.iv_other_mute);
        otherInfoLayout = view.findViewById(R.id.ll_other_info);
        otherAvatarImage = view.findViewById(R.id.iv_pk_other_avatar);
        otherNicknameText = view.findViewById(R.id.tv_pk_other_nickname);
        pkTimeLayout = view.findViewById(R.id.rl_pk_time);
        pkTimeTagImage = view.findViewById(R.id.iv_pktime_tag);
        pkTimeText = view.findViewById(R.id.tv_time);

        myContributionList = findViewById(R.id.recyclerview_my_contribution);
        myContributionAdapter = new PkContributionAdapter(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        // Horizontal reverse layout places adapter item 0 at the right end of the row and fills
        // leftwards.
        linearLayoutManager.setReverseLayout(true);
        myContributionList.setLayoutManager(linearLayoutManager);
        myContributionList.setAdapter(myContributionAdapter);

        otherContributionList = findViewById(R.id.recyclerview_other_contribution);
        otherContributionAdapter = new PkContributionAdapter(false);
        // The other side's contributors wrap into a grid of four columns instead of a single row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 4);
        otherContributionList.setLayoutManager(gridLayoutManager);
        otherContributionList.setAdapter(otherContributionAdapter);

        // One listener serves both lists; the adapter's isOurTeam flag tells the callback which
        // side was tapped.
        myContributionAdapter.setOnItemClickListener(contributionListener);
        otherContributionAdapter.setOnItemClickListener(contributionListener);

        myAceImage = view.findViewById(R.id.iv_our_ace);
        otherAceImage = view.findViewById(R.id.iv_other_ace);

        otherRectifyLayout = view.findViewById(R.id.rl_other_rectify);
        otherRectifyText = view.findViewById(R.id.tv_other_rectify);
        otherLeaveText = view.findViewById(R.id.tv_other_leave);

        myRectifyLayout = view.findViewById(R.id.rl_my_rectify);
        myRectifyText = view.findViewById(R.id.tv_my_rectify);
        myLeaveText = view.findViewById(R.id.tv_my_leave);

        otherRectifyLayout = view.findViewById(R.id.rl_other_rectify);
        otherRectifyText = view.findViewById(R.id.tv_other_rectify);
        otherLeaveText = view.findViewById(R.id.tv_other_leave);

        otherCoverView = view.findViewById(R.id.view_other_cover);

        rootLayout.setOnClickListener(clickListener);
        otherMuteButton.setOnClickListener(clickListener);
        otherCoverView.setOnClickListener(clickListener);
    }

    /**
     * Each container takes half the shorter screen side as width and 1.4227 times that as height;
     * for a 1080 px side, width is 540 and height is (int)(1080 * 1.4227 / 2) = 768.
     */
    private void adjustLayoutSize() {
        ViewGroup.LayoutParams layoutParams = myPkContainer.getLayoutParams();
        layoutParams.width = screenSize / 2;
        layoutParams.height = (int) (screenSize * 1.4227 / 2);
        myPkContainer.setLayoutParams(layoutParams);

        ViewGroup.LayoutParams layoutParams2 = otherPkContainer.getLayoutParams();
        layoutParams2.width = screenSize / 2;
        layoutParams2.height = (int) (screenSize * 1.4227 / 2);
        otherPkContainer.setLayoutParams(layoutParams2);
    }

    /**
     * With no callback set, every tap is ignored, so the mute button does not even toggle its own
     * state.
     */
    private OnNormalClickListener clickListener = new OnNormalClickListener() {
        @Override
        public void onNormalClick(View view) {
            if (callBack == null) {
                return;
            }
            // Having a click listener makes the root clickable, so taps on empty space are
            // consumed here and do nothing.
            if (view.getId() == R.id.cl_root) {
                return;
            } else if (view.getId() == R.id.iv_other_mute) {
                // The selected state mirrors the mute state: it flips first and the new value is
                // reported, so selected means muted.
                boolean isSelected = otherMuteButton.isSelected();
                otherMuteButton.setSelected(!isSelected);
                callBack.onOtherMuteChanged(!isSelected);
            } else if (view.getId() == R.id.view_other_cover) {
                callBack.onCloseClick();
            }
        }
    };

    private PkContributionAdapter.OnContributionClickListener contributionListener = new PkContributionAdapter.OnContributionClickListener() {
        @Override
        public void onContributionClick(View view, User user, boolean isOurTeam) {
            if (callBack != null) {
                callBack.onRankClick(isOurTeam);
            }
        }
    };

    /**
     * Our side's label width is our share of screenSize, clamped to [minProgressWidth, screenSize
     * - minProgressWidth]. Null input resets the bar to half width with both scores at 0. A total
     * of zero or less leaves the bar and labels untouched.
     */
    public void updateScore(LiveFight liveFight) {
        ViewGroup.LayoutParams layoutParams = myContributionText.getLayoutParams();

        if (liveFight == null) {
            layoutParams.width = screenSize / 2;
            myContributionText.setLayoutParams(layoutParams);
            myContributionText.setText(String.format("我方 %d", 0));
            otherContributionText.setText(String.format("%d 对方", 0));
            return;
        }

        //先算占比，然后像素=整体像素*占比
        //再判断是否低于最小像素
        //如果低于最小像素，直接赋值，否则计算
        if (liveFight.getTotal_score() > 0) {
            // The long cast makes the multiplication 64-bit before dividing. Example with
            // screenSize 1080 and minProgressWidth 195: a score of 30 out of 100 gives 324 px; 2
            // out of 100 gives 21, raised to 195; 99 out of 100 gives 1069, lowered to 885.
            int width = (int) ((long) screenSize * liveFight.getScore() / liveFight.getTotal_score());
            if (width < minProgressWidth) {
                layoutParams.width = minProgressWidth;
            } else if (width > screenSize - minProgressWidth) {
                layoutParams.width = screenSize - minProgressWidth;
            } else {
                layoutParams.width = width;
            }
            myContributionText.setLayoutParams(layoutParams);
            myContributionText.setText(String.format("我方 %d", liveFight.getScore()));
            otherContributionText.setText(String.format("%d 对方", liveFight.getOther_score()));
        }
    }

    /**
     * Dereferences liveFight without a check; isMine picks which adapter receives the rank list.
     */
    public void updateRanks(LiveFight liveFight, boolean isMine) {
        List<User> users = liveFight.getRanks();
        if (isMine) {
            myContributionAdapter.setUsers(users);
        } else {
            otherContributionAdapter.setUsers(users);
        }
    }

    public void setPresenter(LiveFightPresenter liveFightPresenter) {
        presenter = liveFightPresenter;
    }

    public void setCallBack(PkCallback callBack) {
        this.callBack = callBack;
    }

    /**
     * Synchronized on this view. Every non-idle state first makes the view visible. In the
     * matching state, a SurfaceView payload is the local video and an Integer payload is handed to
     * setupRemoteVideo for the remote one. Payloads of any other type are silently ignored.
     */
    public synchronized void onMessage(int state, Object data) {
        if (state == PkState.STATE_IDLE) {
            resetViews();
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            return;
        }

        this.setVisibility(View.VISIBLE);

        if (state == PkState.STATE_MATCHING) {
            if (data instanceof SurfaceView) {
                SurfaceView view = (SurfaceView) data;
                attachVideo(myPkContainer, view);
                otherTipText.setText("对方即将登场…");
                otherTipText.setVisibility(View.VISIBLE);
                otherRectifyLayout.setVisibility(GONE);
                otherLeaveText.setVisibility(GONE);
            } else if (data instanceof Integer) {
                // While otherVideoView is non-null, a later Integer is not set up again; the
                // existing view is simply reattached.
                if (otherVideoView == null) {
                    otherVideoView = AgoraVideoManager.getInstance().createRenderView();
                    AgoraVideoManager.getInstance().setupRemoteVideo(otherVideoView, (Integer) data);
                }
                attachVideo(otherPkContainer, otherVideoView);
                otherTipText.setVisibility(View.GONE);
            }
        } else if (state == PkState.STATE_ACTIVE) {
            if (data instanceof LiveFight) {
                showPkStart((LiveFight) data);
            }
        } else if (state == PkState.STATE_FINISHED) {
            if (data instanceof LiveFight) {
                showPkResult((LiveFight) data);
            }
        }
    }

    /**
     * attachVideo inserts videos at index 0, so child 0 is taken as the video when a container has
     * children. The local view goes to onVideoRemoved so the owner can handle it. The remote one
     * is dropped so matching recreates it. The view then hides itself.
     */
    private void resetViews() {
        if (myPkContainer.getChildCount() > 0) {
            SurfaceView view = (SurfaceView) myPkContainer.getChildAt(0);
            myPkContainer.removeView(view);
            if (callBack != null) {
                callBack.onVideoRemoved(view);
            }
        }
        if (otherPkContainer.getChildCount() > 0) {
            SurfaceView view = (SurfaceView) otherPkContainer.getChildAt(0);
            otherPkContainer.removeView(view);
            otherVideoView = null;
        }

        contributionProgressLayout.setVisibility(View.GONE);
        contributionLayout.setVisibility(View.GONE);
        centerPkImage.setVisibility(View.GONE);
        myResultImage.setVisibility(View.GONE);
        otherResultImage.setVisibility(View.GONE);
        otherTipText.setVisibility(GONE);
        otherMuteButton.setVisibility(GONE);
        otherMuteButton.setSelected(false);
        otherInfoLayout.setVisibility(GONE);
        pkTimeLayout.setVisibility(GONE);

        otherRectifyLayout.setVisibility(GONE);
        otherLeaveText.setVisibility(GONE);

        setVisibility(View.GONE);
    }

    /**
     * Unlike the idle state, this only hides the view and stops the timer; videos and all other
     * visibility stay as they are.
     */
    public void hide() {
        this.setVisibility(View.GONE);
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * A view may have only one parent, so it is detached from any previous one first, because
     * addView would otherwise throw IllegalStateException. Index 0 keeps the video beneath the
     * container's other children, and the media-overlay Z order lets the surface draw above a
     * plain surface behind it.
     */
    private void attachVideo(ViewGroup viewGroup, SurfaceView child) {
        if (child != null) {
            ViewGroup vp = (ViewGroup) child.getParent();
            if (vp != null) {
                vp.removeView(child);
            }
        }
        viewGroup.addView(child, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        child.setZOrderMediaOverlay(true);
    }

    /**
     * Starts the match countdown from getSeconds and clears any earlier result and ace badges. It
     * resets the score bar through updateScore(null), returns both adapters to normal status with
     * empty lists, and shows the opponent's nickname and avatar.
     */
    private void showPkStart(LiveFight liveFight) {

        pkTimeLayout.setVisibility(VISIBLE);
        pkTimeTagImage.setImageResource(R.mipmap.icon_pk_time_tag);
        startCountdown(liveFight.getSeconds());

        myResultImage.setVisibility(View.GONE);
        otherResultImage.setVisibility(View.GONE);

        centerPkImage.setVisibility(View.VISIBLE);
        // The center PK image is hidden 3000 ms later on this view's message queue, whatever state
        // the view has reached by then.
        postDelayed(new Runnable() {
            @Override
            public void run() {

                centerPkImage.setVisibility(View.GONE);
            }
        }, 3000);

        updateScore(null);
        contributionProgressLayout.setVisibility(View.VISIBLE);
        contributionLayout.setVisibility(View.VISIBLE);

        myAceImage.setVisibility(View.GONE);
        otherAceImage.setVisibility(View.GONE);

        myContributionAdapter.status = PkContributionAdapter.STATUS_NORMAL;
        otherContributionAdapter.status = PkContributionAdapter.STATUS_NORMAL;
        myContributionAdapter.setUsers(null);
        otherContributionAdapter.setUsers(null);

        otherTipText.setVisibility(View.GONE);
        otherMuteButton.setVisibility(View.VISIBLE);
        otherInfoLayout.setVisibility(View.VISIBLE);
        otherNicknameText.setText(liveFight.getOther_nickname());
        imageLoader.load(liveFight.getOther_avatar_url(), otherAvatarImage);
    }

    /**
     * Result 0 means our side lost, 1 means we won and 2 is a tie; any other value leaves the
     * previous badge images and adapter status but still shows the badges. The countdown switches
     * to the punishment icon and getPunish_seconds.
     */
    private void showPkResult(LiveFight fight) {

        pkTimeLayout.setVisibility(VISIBLE);
        pkTimeTagImage.setImageResource(R.mipmap.icon_pk_time_punishment);
        startCountdown(fight.getPunish_seconds());

        contributionProgressLayout.setVisibility(View.VISIBLE);
        contributionLayout.setVisibility(View.VISIBLE);

        myResultImage.setVisibility(View.VISIBLE);
        otherResultImage.setVisibility(View.VISIBLE);

        if (fight.getResult() == 0) {
            myResultImage.setImageResource(R.mipmap.icon_pk_lose);
            otherResultImage.setImageResource(R.mipmap.icon_pk_win);

            myAceImage.setVisibility(View.GONE);
            otherAceImage.setVisibility(View.VISIBLE);

            myContributionAdapter.status = PkContributionAdapter.STATUS_FAILED;
            otherContributionAdapter.status = PkContributionAdapter.STATUS_MVP;
        } else if (fight.getResult() == 1) {
            myResultImage.setImageResource(R.mipmap.icon_pk_win);
            otherResultImage.setImageResource(R.mipmap.icon_pk_lose);

            myAceImage.setVisibility(View.VISIBLE);
            otherAceImage.setVisibility(View.GONE);

            myContributionAdapter.status = PkContributionAdapter.STATUS_MVP;
            otherContributionAdapter.status = PkContributionAdapter.STATUS_FAILED;
        } else if (fight.getResult() == 2) {
            myResultImage.setImageResource(R.mipmap.icon_pk_tie);
            otherResultImage.setImageResource(R.mipmap.icon_pk_tie);

            myAceImage.setVisibility(View.GONE);
            otherAceImage.setVisibility(View.GONE);

            myContributionAdapter.status = PkContributionAdapter.STATUS_NORMAL;
            otherContributionAdapter.status = PkContributionAdapter.STATUS_NORMAL;
        }

        // status is a plain field, so the lists are refreshed after setting it to redraw their
        // rows with the new status.
        myContributionAdapter.refresh();
        otherContributionAdapter.refresh();
    }

    /**
     * A value below 1 returns at once, leaving any running timer and the current text unchanged.
     * Otherwise the text is set immediately and a one-second timer replaces the old one. For 180
     * the timer runs 180000 ms, and a tick at 179600 ms remaining shows 179, because integer
     * division floors.
     */
    private void startCountdown(int seconds) {
        if (seconds < 1) {
            return;
        }
        pkTimeText.setText(com.app.calldialog.TimeFormatter.formatTime(seconds));

        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(seconds * 1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                long remainSeconds = millisUntilFinished / 1000;

                if (pkTimeText != null) {
                    pkTimeText.setText(com.app.calldialog.TimeFormatter.formatTime(remainSeconds));
                }
                if (remainSeconds == 0) {
                    MLog.d(TAG, "ws onTick");
                }
            }

            @Override
            public void onFinish() {
                if (pkTimeText != null) {
                    // The final tick can be skipped by CountDownTimer, so the display is forced to
                    // zero here.
                    pkTimeText.setText("00:00");
                }
                MLog.d(TAG, "ws onFinish");
            }
        };
        countDownTimer.start();
    }

    /**
     * 更新对方的直播状态
     */
    public void updateOtherLiveStatus(LiveFight liveFight) {
        // Status 0 shows the normal overlay with mute button and info; 1 shows the leave text; 2
        // shows the rectify panel. Both non-zero cases display getLive_describe and hide mute and
        // info. Other values change nothing.
        if (liveFight.getLive_status() == 0) {
            otherRectifyLayout.setVisibility(View.GONE);
            otherLeaveText.setVisibility(View.GONE);
            otherMuteButton.setVisibility(VISIBLE);
            otherInfoLayout.setVisibility(VISIBLE);
        } else if (liveFight.getLive_status() == 1) {
            otherRectifyLayout.setVisibility(View.GONE);
            otherLeaveText.setVisibility(View.VISIBLE);
            otherLeaveText.setText(liveFight.getLive_describe());
            otherMuteButton.setVisibility(GONE);
            otherInfoLayout.setVisibility(GONE);
        } else if (liveFight.getLive_status() == 2) {
            otherRectifyLayout.setVisibility(View.VISIBLE);
            otherLeaveText.setVisibility(View.GONE);
            otherRectifyText.setText(liveFight.getLive_describe());
            otherMuteButton.setVisibility(GONE);
            otherInfoLayout.setVisibility(GONE);
        }
    }

    /**
     * 更新我的直播状态
     */
    public void updateMyLiveStatus(LiveFight liveFight) {
        // Same status codes as the other side, but only the leave text and rectify panel are
        // toggled, since our side has no mute button or info row.
        if (liveFight.getLive_status() == 0) {
            myRectifyLayout.setVisibility(View.GONE);
            myLeaveText.setVisibility(View.GONE);
        } else if (liveFight.getLive_status() == 1) {
            myRectifyLayout.setVisibility(View.GONE);
            myLeaveText.setVisibility(View.VISIBLE);
            myLeaveText.setText(liveFight.getLive_describe());
        } else if (liveFight.getLive_status() == 2) {
            myRectifyLayout.setVisibility(View.VISIBLE);
            myLeaveText.setVisibility(View.GONE);
            myRectifyText.setText(liveFight.getLive_describe());
        }
    }

    /**
     * Every method is a default no-op, so an implementer overrides only the events it needs.
     * onVideoRemoved receives the local view detached by resetViews, and onOtherMuteChanged
     * receives the new selected state. onCloseClick fires from the cover over the remote video,
     * and onRankClick passes true for our list.
     */
    public interface PkCallback {

        default void onVideoRemoved(SurfaceView surfaceView) {
        }

        default void onOtherMuteChanged(boolean isMuted) {
        }

        default void onCloseClick() {
        }

        default void onRankClick(boolean isMine) {
        }
    }
}
