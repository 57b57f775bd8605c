/*
 * A RelativeLayout that draws the two-sided PK overlay of a live room: two half-screen video
 * panes, a score bar, contribution lists, a countdown, result icons and the opponent's name, mute
 * state and live status. onPkEvent drives it by state: idle removes both videos and hides
 * everything, while any other state makes the view visible, the active state fills in the PK stage
 * and the finished state fills in the punishment stage with win, lose or tie icons. setVideoView
 * puts the local SurfaceView into my pane, or creates the remote surface once and puts it into the
 * other pane, and resetViews takes both out again. The static screenSize, the single
 * countDownTimer and the cached remote surfaceView are shared across these calls. The optional
 * PkEventCallback hears about cover taps, the detached local surface, mic state, fights loaded
 * over http and contribution selection changes.
 */
package k.i.w.i.m.live.views;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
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
import com.app.calldialog.TimeFormatUtil;
import com.app.model.protocol.bean.LiveFight;
import com.app.model.protocol.bean.User;
import com.app.presenter.ImageLoader;
import com.app.ui.OnNormalClickListener;
import com.app.util.DisplayHelper;
import com.app.util.MLog;
import com.app.xagoravideo.AgoraVideoManager;

import java.util.List;

import k.i.w.i.m.live.R;
import app.live.fight.PkState;

public class SeeLivePKViewKiwi extends RelativeLayout {

    /**
     * Static and shared by every instance: the shorter of display width and height, set in
     * initView; it sizes both panes and is the full width of the score bar.
     */
    private static int screenSize;
    /**
     * Floor for my side's score text width; updateScore also caps it at screenSize minus this, so
     * each side keeps at least 65dp of bar.
     */
    private static int minBarWidth = DisplayHelper.dp2px(65); // 进度条：最小宽度
    private RelativeLayout myPkLayout;
    private RelativeLayout otherPkLayout;

    private View contributionProgressLayout;
    private ImageView myAceImage;
    private ImageView otherAceImage;
    private ImageView centerPkImage;
    private ImageView myResultImage; // 胜负
    private ImageView otherResultImage;

    private TextView myRectifyText;
    private TextView otherRectifyText;
    private TextView myLeaveText;
    private TextView otherLeaveText;
    private TextView otherTipText;
    private AnsenImageView otherMuteView;

    private TextView myContributionText;
    private TextView otherContributionText;
    private PkContributionAdapter myContributionAdapter;
    private PkContributionAdapter otherContributionAdapter;
    private RecyclerView myContributionList;
    private RecyclerView otherContributionList;

    // 对方头像、昵称信息
    private AnsenImageView otherAvatarView;
    private TextView otherNicknameText;
    private View otherInfoLayout;
    private ImageLoader imageLoader;

    private ImageView pkTimeTagImage; // icon_pk_time_tag
    private TextView timeText;

    private View contributionLayout;

    private View otherCoverView; // 对方，覆盖

    private View otherRectifyLayout;
    private View myRectifyLayout;
    private View pkTimeLayout;

    // 对方画面，只创建一份
    protected SurfaceView surfaceView;
    /**
     * At most one timer runs: startCountdown cancels the old one before making a new one, and both
     * the idle event and stopPk cancel it.
     */
    private CountDownTimer countDownTimer;

    /**
     * Every method has an empty default body, so a caller overrides only the events it cares
     * about.
     */
    public interface PkEventCallback {
        // 点击对方画面遮罩
        default void onOtherCoverClick() {}
        /**
         * Called only for the surface taken out of my pane in resetViews; the remote surface is
         * dropped without a call.
         */
        default void onSurfaceDetached(SurfaceView surfaceView) {}
        // PK信息来自http时回调
        default void onFightInfo(LiveFight fight) {}
        // 对方麦克风状态变化
        default void onMicChanged(boolean state) {}
        // 贡献榜头像选中状态变化
        default void onSelectChanged(boolean hasSelected) {}
    }

    /**
     * May be null; every use checks it first, and with no callback all clicks are ignored.
     */
    private PkEventCallback callback;

    public SeeLivePKViewKiwi(Context context) {
        this(context,null);
    }

    public SeeLivePKViewKiwi(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Inflates the layout into this view (attach = true), so the plain findViewById calls below
     * also find the inflated children. screenSize must be set before adjustPkLayoutSize, which
     * reads it.
     */
    public void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_live_pk_kiwi, this, true);
        imageLoader = new ImageLoader(-1);
        // Taking the minimum gives the short edge whatever the orientation, e.g. 1080 for a
        // 1080x2340 screen.
        screenSize = Math.min(DisplayHelper.getWidthPixels(), DisplayHelper.getHeightPixels());

        rootView = view.findViewById(R.id.cl_root);

        myPkLayout = view.findViewById(R.id.rl_pk_me);
        otherPkLayout = view.findViewById(R.id.rl_pk_other);
        adjustPkLayoutSize();

        contributionProgressLayout = view.findViewById(R.id.rl_contribution_progress);
        contributionLayout = view.findViewById(R.id.ll_pk_contribution);
        myContributionText = view.findViewById(R.id.tv_our_contribution);
        otherContributionText = view.findViewById(R.id.tv_others_contribution);

        centerPkImage = view.findViewById(R.id.iv_center_pk);
        myResultImage = view.findViewById(R.id.iv_pk_my_result);
        otherResultImage = view.findViewById(R.id.iv_pk_other_result);

        otherTipText = view.findViewById(R.id.tv_other_tip);
        otherMuteView = view.findViewById(R.id.iv_other_mute); // 麦克风开闭

        otherInfoLayout = view.findViewById(R.id.ll_other_info);
        otherAvatarView = view.findViewById(R.id.iv_pk_other_avatar); // 头像
        otherNicknameText = view.findViewById(R.id.tv_pk_other_nickname); // 昵称

        pkTimeLayout = view.findViewById(R.id.rl_pk_time);
        pkTimeTagImage = view.findViewById(R.id.iv_pktime_tag); // pk时长标签
        timeText = view.findViewById(R.id.tv_time); // 倒计时

        // The "my" list lays out horizontally and reversed, so item 0 sits at the end edge and
        // later items extend toward the start; the other list is a four-column grid.
        myContributionList = findViewById(R.id.recyclerview_my_contribution);
        myContributionAdapter = new PkContributionAdapter(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        layoutManager.setReverseLayout(true);
        myContributionList.setLayoutManager(layoutManager);
        myContributionList.setAdapter(myContributionAdapter);

        otherContributionList = findViewById(R.id.recyclerview_other_contribution);
        otherContributionAdapter = new PkContributionAdapter(false);
        GridLayoutManager manager = new GridLayoutManager(context, 4);
        otherContributionList.setLayoutManager(manager);
        otherContributionList.setAdapter(otherContributionAdapter);

        // Both adapters share one listener, so onSelectChanged reports a selection from either
        // side without saying which side it came from.
        myContributionAdapter.setOnItemClickListener(contributionClickListener);
        otherContributionAdapter.setOnItemClickListener(contributionClickListener);

        myAceImage = view.findViewById(R.id.iv_our_ace);
        otherAceImage = view.findViewById(R.id.iv_other_ace);

        myRectifyLayout = view.findViewById(R.id.rl_my_rectify);
        myRectifyText = view.findViewById(R.id.tv_my_rectify);
        myLeaveText = view.findViewById(R.id.tv_my_leave);

        otherRectifyLayout = view.findViewById(R.id.rl_other_rectify);
        otherRectifyText = view.findViewById(R.id.tv_other_rectify);
        otherLeaveText = view.findViewById(R.id.tv_other_leave);

        otherCoverView = view.findViewById(R.id.view_other_cover);

        // A click listener makes the root clickable, so taps on the whole overlay are consumed
        // here and do not reach views behind it; the handler returns without acting for the root.
        rootView.setOnClickListener(clickListener);
        otherMuteView.setOnClickListener(clickListener);
        otherCoverView.setOnClickListener(clickListener);
    }

    /**
     * Each pane is screenSize/2 wide and screenSize*1.4227/2 tall, truncated; for screenSize 1080
     * that is 540 by 768 (1536.516 / 2 = 768.258).
     */
    private void adjustPkLayoutSize() {
        ViewGroup.LayoutParams params = myPkLayout.getLayoutParams();
        params.width = screenSize / 2;
        params.height = (int) (screenSize * 1.4227/2);
        myPkLayout.setLayoutParams(params);

        ViewGroup.LayoutParams params2 = otherPkLayout.getLayoutParams();
        params2.width = screenSize / 2;
        params2.height = (int) (screenSize * 1.4227/2);
        otherPkLayout.setLayoutParams(params2);
    }

    private View rootView;
    /**
     * Only the opponent's cover view reaches the callback; other ids and a missing callback do
     * nothing.
     */
    private OnNormalClickListener clickListener = new OnNormalClickListener() {
        @Override
        public void onNormalClick(View view) {
            if (callback == null) {
                return;
            } else if (view.getId() == R.id.cl_root) { // 竖屏整个视图，不做响应
                return;
            } else if (view.getId() == R.id.view_other_cover){
                callback.onOtherCoverClick();
            }
        }
    };

    // 更新PK分数
    public void updateScore (LiveFight liveFight) {
        // My bar width is screenSize*score/total, and the long cast keeps the product from
        // overflowing int. The result is clamped to [minBarWidth, screenSize - minBarWidth]. With
        // screenSize 1080 and minBarWidth 195 px: score 600 of 1000 gives 648, and score 10 gives
        // 10, raised to 195. A total of 0 or less skips everything, including the texts, which
        // also avoids dividing by zero.
        ViewGroup.LayoutParams params = myContributionText.getLayoutParams();
        if (liveFight.getTotal_score() > 0) {
            int width = (int) ((long) screenSize * liveFight.getScore() / liveFight.getTotal_score());
            if (width < minBarWidth) { // 滚动条最小显示宽度
                params.width = minBarWidth;
            } else if (width > (screenSize - minBarWidth)) {
                params.width = screenSize - minBarWidth;
            } else {
                params.width = width;
            }
            String format1 = String.format("我方 %d", liveFight.getScore());
            String format2 = String.format("%d 对方", liveFight.getOther_score());
            myContributionText.setText(format1);
            otherContributionText.setText(format2);
            myContributionText.setLayoutParams(params);
        }
    }


    // 重置PK分数
    public void resetScore () {
        // Puts the bar back to an even split with both scores at 0. showPkState calls it before
        // updateScore, so a fight with no total shows 50/50 instead of the previous values.
        ViewGroup.LayoutParams params = myContributionText.getLayoutParams();
        params.width = screenSize / 2;
        myContributionText.setLayoutParams(params);
        String format1 = String.format("我方 %d", 0);
        String format2 = String.format("%d 对方", 0);
        myContributionText.setText(format1);
        otherContributionText.setText(format2);
    }

    // 更新PK头像贡献和排名
    public void updateRanks(LiveFight fight, boolean isMyFight){
        // isMyFight picks which adapter gets the fight's rank list; the other side's list is left
        // alone.
        List<User> users = fight.getRanks();
        if (isMyFight) {
            myContributionAdapter.setUsers(users);
        } else {
            otherContributionAdapter.setUsers(users);
        }
    }

    // 更新对方贡献榜
    public void updateOtherRanks(List<User> otherAudience, boolean otherSelected){
        // Replaces the opponent's contribution list with the given audience.
        otherContributionAdapter.setUsers(otherAudience);
    }

    // ui事件通知
    private PkContributionAdapter.OnContributionClickListener contributionClickListener
            = new PkContributionAdapter.OnContributionClickListener(){
        @Override
        public void onContributionClick(View view, User user, boolean isSelected) {
            if (callback != null) {
                callback.onSelectChanged(isSelected);
            }
        }
    };

    /**
     * The selected state of the mute icon matches showPkState, where selected means mic_status is
     * 0.
     */
    public void setMuteSelected(boolean state) {
        if (otherMuteView != null) {
            otherMuteView.setSelected(state);
        }
    }

    public void setCallBack(PkEventCallback callback) {
        this.callback = callback;
    }

    /**
     * Idle resets the views and stops the timer. Every other state first makes the view visible,
     * even matching, which does nothing more. Active and finished only take effect when data is a
     * LiveFight, and an unknown state just shows the view.
     */
    public synchronized void onPkEvent(int state, Object data) {
        if (state == PkState.STATE_IDLE) {
            resetViews();
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
        } else {
            setVisibility(VISIBLE);
            if (state == PkState.STATE_MATCHING) {
                // 匹配阶段不做处理
            } else if (state == PkState.STATE_ACTIVE) {
                if (data instanceof LiveFight) {
                    showPkState((LiveFight) data);
                }
            } else if (state == PkState.STATE_FINISHED) {
                if (data instanceof LiveFight) {
                    showPunishState((LiveFight) data);
                }
            }
        }
    }

    /**
     * The choice depends on the runtime type of data. A SurfaceView goes into my pane. An Integer
     * goes to setupRemoteVideo once, when the cached remote surface is created; later calls reuse
     * that surface until resetViews clears the field. Data of any other type is ignored.
     */
    public void setVideoView(int state, Object data) {
        if (data instanceof SurfaceView) {
            SurfaceView surfaceView = (SurfaceView) data;
            attachSurface(myPkLayout, surfaceView);
        } else if (data instanceof Integer){
            if (surfaceView == null) { // 对方画面只创建一次
                surfaceView = AgoraVideoManager.getInstance().createRemoteSurfaceView();
                AgoraVideoManager.getInstance().setupRemoteVideo(surfaceView, (Integer) data);
            }
            attachSurface(otherPkLayout, surfaceView);
        }
    }

    /**
     * Removes the child at index 0 of each pane, which is where attachSurface puts the video. My
     * surface goes back through onSurfaceDetached. The remote field is cleared so the next Integer
     * in setVideoView builds a fresh surface. Then every section and the view itself are hidden.
     * The timer is not cancelled here; both callers do that.
     */
    private void resetViews() {
        if (myPkLayout.getChildCount()>0) {
            SurfaceView surfaceView = (SurfaceView) myPkLayout.getChildAt(0);
            myPkLayout.removeView(surfaceView);
            if (callback != null) {
                callback.onSurfaceDetached(surfaceView);
            }
        }
        if (otherPkLayout.getChildCount()>0) {
            SurfaceView surfaceView = (SurfaceView) otherPkLayout.getChildAt(0);
            otherPkLayout.removeView(surfaceView);
            this.surfaceView = null;
        }

        contributionProgressLayout.setVisibility(GONE);
        contributionLayout.setVisibility(GONE);
        centerPkImage.setVisibility(GONE);
        myResultImage.setVisibility(GONE);
        otherResultImage.setVisibility(GONE);

        otherTipText.setVisibility(GONE);
        otherMuteView.setVisibility(GONE);
        otherMuteView.setSelected(false);
        otherInfoLayout.setVisibility(GONE);
        pkTimeLayout.setVisibility(GONE);
        otherRectifyLayout.setVisibility(GONE);
        otherLeaveText.setVisibility(GONE);
        myRectifyLayout.setVisibility(GONE);
        myLeaveText.setVisibility(GONE);
        setVisibility(GONE);
    }

    // 结束PK，停止倒计时并重置视图
    public void stopPk() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        resetViews();
    }

    /**
     * If the parent already holds a SurfaceView at index 0, this returns and leaves that one in
     * place. Otherwise the view is taken from any old parent first, since addView throws for a
     * view that still has a parent. It is then added at index 0, filling the parent.
     * setZOrderMediaOverlay(true) layers this surface above ordinary SurfaceViews in the window.
     */
    private void attachSurface(ViewGroup parent, SurfaceView view){
        if (view != null){
            View v = parent.getChildAt(0);
            if (parent != null && v instanceof SurfaceView)
                return;
            ViewGroup vp = (ViewGroup) view.getParent();
            if (vp != null){
                vp.removeView(view);
            }
        }
        parent.addView(view, 0, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        view.setZOrderMediaOverlay(true);
    }

    /**
     * Active stage: PK time tag and a countdown of the remaining seconds, a temporary centre icon,
     * the score reset then applied, both contribution lists back to normal status and given null,
     * the mic state, the http notice and the opponent's name and avatar.
     */
    private void showPkState(LiveFight fight) {
        pkTimeLayout.setVisibility(VISIBLE);
        pkTimeTagImage.setImageResource(R.mipmap.icon_pk_time_tag);

        /**
         * 比赛阶段有中间pk标识图标，持续3S
         */
        startCountdown(fight.getSeconds()); // 倒计时
        myResultImage.setVisibility(GONE); // 我方胜负图标
        otherResultImage.setVisibility(GONE); // 对方胜负图标
        centerPkImage.setVisibility(VISIBLE); // 中间标识图标
        // Elapsed 0 or less hides the centre icon after 3 s. Elapsed 1 to 2 s hides it after the
        // rest of the 3 s. 3 s or more hides it at once.
        int time =  fight.getTotal_seconds() - fight.getSeconds(); // 已进行的秒数
        int animTime = time > 0 ? 3 - time : 3;
        if (animTime > 0) {
            // Delay is in milliseconds. For example, total_seconds 300 and seconds 298 give 2
            // seconds elapsed and an animTime of 1, so the icon hides after 1000 ms.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    centerPkImage.setVisibility(GONE);
                }
            }, animTime * 1000);
        } else {
            centerPkImage.setVisibility(GONE);
        }

        contributionProgressLayout.setVisibility(VISIBLE); // 分数区
        resetScore();
        updateScore(fight);

        contributionLayout.setVisibility(VISIBLE); // 头像区域
        myAceImage.setVisibility(GONE); // MVP
        otherAceImage.setVisibility(GONE);
        // Statuses go back to normal here because showPunishState may have set MVP or failed in
        // the last round.
        myContributionAdapter.status = PkContributionAdapter.STATUS_NORMAL;
        otherContributionAdapter.status = PkContributionAdapter.STATUS_NORMAL;
        myContributionAdapter.setUsers((List<User>) null);
        otherContributionAdapter.setUsers((List<User>)null);

        otherTipText.setVisibility(GONE);
        otherMuteView.setVisibility(VISIBLE);
        // mic_status 0 selects the mute icon and sends true to onMicChanged; any other value gives
        // the reverse.
        otherMuteView.setSelected(fight.getMic_status()==0); // 开麦：0，关麦：1
        if (callback != null) {
            callback.onMicChanged(fight.getMic_status()==0 ? true : false);
        }

        // PK信息来自http时通知回调
        if (callback!=null && fight.isFromHttp() == true) {
            callback.onFightInfo(fight);
        }

        otherInfoLayout.setVisibility(VISIBLE);
        // An empty nickname or avatar URL leaves whatever was shown before in place.
        if (TextUtils.isEmpty(fight.getOther_nickname()) == false) {
            otherNicknameText.setText(fight.getOther_nickname());
        }
        if (TextUtils.isEmpty(fight.getOther_avatar_url()) == false) {
            imageLoader.displayImage(fight.getOther_avatar_url(), otherAvatarView);
        }
    }

    /**
     * Punishment stage: punishment countdown, result icons and MVP badges picked from the result,
     * adapters refreshed with the new status, then the same mic, http and opponent info steps as
     * showPkState. There is no centre icon in this stage.
     */
    private void showPunishState(LiveFight fight) {
        pkTimeLayout.setVisibility(VISIBLE);
        pkTimeTagImage.setImageResource(R.mipmap.icon_pk_time_punishment);


        /**
         * 惩罚阶段不显示中间pk标识图标
         */
        startCountdown(fight.getPunish_seconds()); // 倒计时

        contributionProgressLayout.setVisibility(VISIBLE); // 分数区
        // Fights that did not come from http keep whatever the bar showed last, because the score
        // is only recomputed for http data.
        if (fight.isFromHttp()) { // 来自http时重新计算分数
            resetScore();
            updateScore(fight);
        }

        contributionLayout.setVisibility(VISIBLE); // 头像区域
        myResultImage.setVisibility(VISIBLE); // 胜负
        otherResultImage.setVisibility(VISIBLE);
        // 0：失败、1：胜利、2：平局
        if (fight.getResult() == 0) {
            myResultImage.setImageResource(R.mipmap.icon_pk_lose);
            otherResultImage.setImageResource(R.mipmap.icon_pk_win);
            myAceImage.setVisibility(GONE); // MVP
            otherAceImage.setVisibility(VISIBLE);
            myContributionAdapter.status = PkContributionAdapter.STATUS_FAILED;
            otherContributionAdapter.status = PkContributionAdapter.STATUS_MVP;
        } else if (fight.getResult() == 1) {
            myResultImage.setImageResource(R.mipmap.icon_pk_win);
            otherResultImage.setImageResource(R.mipmap.icon_pk_lose);
            myAceImage.setVisibility(VISIBLE);
            otherAceImage.setVisibility(GONE);
            myContributionAdapter.status = PkContributionAdapter.STATUS_MVP;
            otherContributionAdapter.status = PkContributionAdapter.STATUS_FAILED;
        } else if (fight.getResult() == 2){
            myResultImage.setImageResource(R.mipmap.icon_pk_tie);
            otherResultImage.setImageResource(R.mipmap.icon_pk_tie);
            myAceImage.setVisibility(GONE); // MVP
            otherAceImage.setVisibility(GONE);
            myContributionAdapter.status = PkContributionAdapter.STATUS_NORMAL;
            otherContributionAdapter.status = PkContributionAdapter.STATUS_NORMAL;
        }
        // Refresh comes after the status fields are set so the rows redraw with the new status.
        myContributionAdapter.refresh();
        otherContributionAdapter.refresh();

        otherMuteView.setVisibility(VISIBLE);
        otherMuteView.setSelected(fight.getMic_status()==0);
        if (callback != null) {
            callback.onMicChanged(fight.getMic_status()==0 ? true : false);
        }

        if (callback!=null && fight.isFromHttp() == true) {
            callback.onFightInfo(fight);
        }

        otherInfoLayout.setVisibility(VISIBLE);
        if (TextUtils.isEmpty(fight.getOther_nickname()) == false) {
            otherNicknameText.setText(fight.getOther_nickname());
        }
        if (TextUtils.isEmpty(fight.getOther_avatar_url()) == false) {
            imageLoader.displayImage(fight.getOther_avatar_url(), otherAvatarView);
        }
    }

    // 启动倒计时
    private void startCountdown(int second) {
        if (second < 1) {
            return;
        }

        timeText.setText(TimeFormatUtil.formatSeconds(second));
        if (countDownTimer!=null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(second * 1000,1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                long currentSeconds = millisUntilFinished / 1000;
                if (timeText != null) {
                    timeText.setText(TimeFormatUtil.formatSeconds(currentSeconds));
                }
                if (currentSeconds == 0) {
                    MLog.d("shizhe", "ws onTick");
                }
            }

            @Override
            public void onFinish() {
                // onFinish writes "00:00" so the display ends at zero whatever the last tick
                // showed.
                if (timeText != null)
                    timeText.setText("00:00");
                MLog.d("shizhe", "ws onFinish");
            }
        };
        countDownTimer.start();
    }

    // 更新对方直播状态
    public void updateOtherLiveStatus(LiveFight fight) {
        if (fight.getLive_status() == 0) {
            otherRectifyLayout.setVisibility(GONE);
            otherLeaveText.setVisibility(GONE);
            otherMuteView.setVisibility(VISIBLE);
            otherInfoLayout.setVisibility(VISIBLE);
        } else if (fight.getLive_status() == 1) {
            otherRectifyLayout.setVisibility(GONE);
            otherLeaveText.setVisibility(VISIBLE);
            otherLeaveText.setText(fight.getLive_describe());
            otherMuteView.setVisibility(GONE);
            otherInfoLayout.setVisibility(GONE);
        } else if (fight.getLive_status() == 2) {
            otherRectifyLayout.setVisibility(VISIBLE);
            otherLeaveText.setVisibility(GONE);
            otherRectifyText.setText(fight.getLive_describe());
            otherMuteView.setVisibility(GONE);
            otherInfoLayout.setVisibility(GONE);
        }
    }

    // 更新我方直播状态
    public void updateMyLiveStatus(LiveFight fight) {
        if (fight.getLive_status() == 0) {
            myRectifyLayout.setVisibility(GONE);
            myLeaveText.setVisibility(GONE);
        } else if (fight.getLive_status() == 1) {
            myRectifyLayout.setVisibility(GONE);
            myLeaveText.setVisibility(VISIBLE);
            myLeaveText.setText(fight.getLive_describe());
        } else if (fight.getLive_status() == 2) {
            myRectifyLayout.setVisibility(VISIBLE);
            myLeaveText.setVisibility(GONE);
            myRectifyText.setText(fight.getLive_describe());
        }
    }
}
