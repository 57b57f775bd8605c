/*
 * Shows the anchor's end-of-live summary: avatar, nickname, levels, viewer count, diamond
 * earnings, duration, noble badge, nameplate, any violation note and a three-column grid of
 * contributors. onCreateContent loads the layout, takes the room id from the widget's parameter
 * string, hands it to the presenter and starts loadRoom. The presenter then calls back showRoom
 * and updateContributeTitle. The grid's adapter and onContributorClick both read the presenter's
 * users list by position, and the back-home label closes the screen.
 */
package app.live.live.finish;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseWidget;
import com.app.model.protocol.bean.Room;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter;
import com.app.presenter.ImageLoader;
import com.app.svga.SVGAImageView;
import com.app.ui.OnNormalClickListener;
import com.app.views.LevelView;

import k.i.w.i.m.live.R;

public class FinishLiveWidgetKiwi extends BaseWidget implements FinishLiveView {

    private View errorTipView;
    private TextView violationsView;
    private ImageView avatarView;
    private TextView nicknameView;
    private LevelView fortuneLevelView;
    private LevelView liveLevelView;
    private TextView lookNumView;
    private TextView diamondEarningsView;
    private TextView liveTimeView;
    private TextView backHomeView;
    private ImageView nobleIconView;
    private RecyclerView recyclerView;
    protected FinishLivePresenter livePresenter;
    protected ImageLoader imageLoader;
    private SVGAImageView nameplateView;

    private FinishLiveAdapter contributorAdapter;

    private String paramStr;


    /**
     * The id check makes the listener act only for the back-home label, even if it is attached to
     * other views.
     */
    private OnNormalClickListener backHomeListener=new OnNormalClickListener() {
        @Override
        public void onNormalClick(View v) {
            if (v.getId()== R.id.tv_backhome){
                finish();
            }
        }
    };

    /**
     * Construction method
     *
     * @param context Activity instance
     */
    public FinishLiveWidgetKiwi(Context context) {
        super(context);
    }

    /**
     * Construction method
     *
     * @param context Activity instance
     * @param attrs   AttributeSet instance
     */
    public FinishLiveWidgetKiwi(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Construction method
     *
     * @param context  Activity instance
     * @param attrs    AttributeSet instance
     * @param defStyle style id
     */
    public FinishLiveWidgetKiwi(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_finish_live_anchor_kiwi);
        initViews();
        // The parameter string carries the room id. Without it there is nothing to load, so the
        // screen closes before any request is made.
        paramStr = getParamStr();
        if (TextUtils.isEmpty(paramStr)) {
            finish();
            return;
        }
        livePresenter.setRoomId(paramStr);
        initViews();
        livePresenter.loadRoom();
    }

    protected void initViews(){
        errorTipView = findViewById(R.id.ll_error_tip);
        violationsView = (TextView) findViewById(R.id.tv_violations_description);
        avatarView = (ImageView) findViewById(R.id.iv_avatar);
        nicknameView = (TextView) findViewById(R.id.tv_nickname);
        fortuneLevelView = (LevelView) findViewById(R.id.fortune_level);
        liveLevelView = (LevelView) findViewById(R.id.live_level);
        lookNumView = (TextView) findViewById(R.id.tv_live_look_num);
        diamondEarningsView = (TextView) findViewById(R.id.tv_diamond_earnings);
        liveTimeView = (TextView) findViewById(R.id.tv_live_time);
        backHomeView = (TextView) findViewById(R.id.tv_backhome);
        nobleIconView = (ImageView) findViewById(R.id.iv_noble);
        nameplateView = (SVGAImageView) findViewById(R.id.svga_nameplate_tag);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        // Three columns match the adapter's cell width of a third of the screen.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3);
        recyclerView.setLayoutManager(gridLayoutManager);
        // The adapter is built with the current presenter reference and reads its users list for
        // every bind.
        contributorAdapter = new FinishLiveAdapter(livePresenter);
        recyclerView.setAdapter(contributorAdapter);

        backHomeView.setOnClickListener(backHomeListener);
    }

    @Override
    public void showRoom(Room room) {
        // A null room changes nothing on screen.
        if (room == null) {
            return;
        }
        imageLoader.display(room.getAvatar_url(), avatarView, R.mipmap.icon_home_default);
        nicknameView.setText(room.getNickname());
        diamondEarningsView.setText(room.getDiamond_amount_text());
        lookNumView.setText(String.valueOf(room.getUser_num()));
        liveTimeView.setText(room.getDuration_text());
        fortuneLevelView.setLevel(room.getFortune_level_info());
        liveLevelView.setLevel(room.getLive_level_info());
        // The noble icon is only ever made visible here and never hidden, so a room without an
        // icon URL leaves the layout's own visibility in place.
        if (!TextUtils.isEmpty(room.getNoble_icon_url())) {
            nobleIconView.setVisibility(View.VISIBLE);
            imageLoader.display(room.getNoble_icon_url(), nobleIconView);
        }
        // The violation tip is switched both ways: it is shown with its text when a description
        // exists, and removed otherwise.
        if (!TextUtils.isEmpty(room.getViolations_description())) {
            errorTipView.setVisibility(View.VISIBLE);
            violationsView.setText(room.getViolations_description());
        } else {
            errorTipView.setVisibility(View.GONE);
        }
        showNameplate(nameplateView, room.getNameplate_url());
    }

    private void showNameplate(SVGAImageView nameplate, String url) {
        // The nameplate view may be absent from the layout, and in that case nothing is done.
        if (nameplate == null) {
            return;
        }
        nameplate.setAutoPlay(true);
        if (TextUtils.isEmpty(url)) {
            nameplate.setVisibility(View.GONE);
        } else {
            setVisibility(nameplate, VISIBLE);
            // The format is chosen from the URL. One containing ".svga", such as "a.svga", is
            // played as an SVGA animation with autoplay set above, and any other URL is loaded as
            // a plain image.
            if (url.contains(".svga")) {
                nameplate.loadSvga(url);
            }else {
                imageLoader.display(url, nameplate);
            }
        }
    }

    @Override
    public void updateContributeTitle(boolean empty){
        // The presenter passes whether its users list is empty. The title follows that, and the
        // adapter is refreshed so appended contributors appear.
        if (empty){
            setVisibility(R.id.tv_contribute_titile, GONE);
        }else{
            setVisibility(R.id.tv_contribute_titile, VISIBLE);
        }
        if (contributorAdapter != null) {
            contributorAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onContributorClick(int position) {
        // The user comes from the same presenter list the adapter bound, at the position captured
        // when the cell was bound.
        User user = livePresenter.getUsers().get(position);
        if (user==null) return;
        // Only a user with a click URL does anything; it is opened through the presenter's router.
        if (!TextUtils.isEmpty(user.getClick_url())){
            livePresenter.getRouter().openUrl(user.getClick_url());
        }
    }

    @Override
    protected void addViewAction() { }

    @Override
    public BasePresenter getPresenter() {
        // The presenter is created once and reused on later calls, but a new image loader replaces
        // the old one on every call.
        if (livePresenter == null) {
            livePresenter = new FinishLivePresenter(this);
        }
        imageLoader = new ImageLoader(-1);
        return livePresenter;
    }
}
