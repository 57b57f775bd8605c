/*
 * Binds the nearby-user rows held by NearbyPresenter into a RecyclerView. Row data is read fresh
 * from the presenter on each bind and each click. onViewHolderCreated attaches one click listener
 * for each holder, which sends taps to accost, to voice playback or to the user's detail page. A
 * single AudioPlayer is shared by every row, and the host can check, stop or release it through
 * the public playback methods.
 */
package k.i.w.i.m.nearby;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.BaseViewHolder;
import com.app.audio.AudioPlayer;
import com.app.calldialog.CallDialogManager;
import com.app.model.protocol.bean.User;
import com.app.presenter.ImageLoader;
import com.app.svga.SVGAImageView;
import com.app.ui.OnNormalClickListener;
import com.app.util.BaseUtil;
import com.bravatro.kiwi.util.NobleIconHelper;

/** 附近的人：头像、昵称、年龄城市、在线状态、语音介绍（点击播放）和搭讪按钮。 */
public class NearbyAdapter extends BaseRecyclerAdapter<BaseViewHolder> {
    /**
     * The adapter keeps no list of its own. Item count and row data both come from this presenter.
     */
    protected NearbyPresenter presenter;
    protected ImageLoader imageLoader;
    /**
     * One player for the whole list, so only one voice intro plays at a time.
     */
    private final AudioPlayer audioPlayer = new AudioPlayer();

    public NearbyAdapter(NearbyPresenter presenter) {
        this.presenter = presenter;
        imageLoader = new ImageLoader();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_nearby_kiwi;
    }

    @Override
    public void onBindItem(BaseViewHolder holder, int position) {
        // getUser returns null for an out-of-range position, and such a row is left unbound.
        User user = presenter.getUser(position);
        if (user == null) {
            return;
        }
        imageLoader.displayImage(user.getAvatar_url(), holder.getImageView(R.id.iv_avatar), BaseUtil.getDefaultAvatar(user.getSex()));
        holder.setText(R.id.tv_nickname, user.getNickname());
        // An empty colour falls back to black. Any other value is handed to Color.parseColor,
        // which expects a form such as #RRGGBB.
        holder.setTextColor(R.id.tv_nickname, TextUtils.isEmpty(user.getNickname_color()) ? Color.BLACK : Color.parseColor(user.getNickname_color()));
        holder.setVisibility(R.id.iv_auth, user.isRealAuthPerson() ? View.VISIBLE : View.GONE);
        String age = TextUtils.isEmpty(user.getAge()) ? "" : user.getAge() + "岁";
        String city = user.getCity_name() == null ? "" : user.getCity_name();
        // The separator appears only when both parts are present. Age 22 with a city gives age, ·,
        // city. Age 22 alone gives 22岁. A city alone gives just the city name.
        holder.setText(R.id.tv_user_info, age + (age.isEmpty() || city.isEmpty() ? "" : "·") + city);
        holder.setVisibility(R.id.tv_status, TextUtils.isEmpty(user.getOnline_status_text()) ? View.GONE : View.VISIBLE);
        holder.setText(R.id.tv_status, user.getOnline_status_text());
        NobleIconHelper.setOnlineStatus(holder.getView(R.id.tv_status), user.getOnline_status(), true);
        // The voice button is hidden when there is no audio URL. Its text is the duration followed
        // by a double-quote mark, for example 8 shows as 8".
        holder.setVisibility(R.id.tv_audio_container, TextUtils.isEmpty(user.getAudio_url()) ? View.GONE : View.VISIBLE);
        holder.setText(R.id.tv_audio_container, user.getAudio_duration() + "\"");
        // Holders are recycled, so the selected state left over from another user's row is reset
        // here.
        holder.setSelected(R.id.iv_svga_container, false);
    }

    @Override
    public void onViewHolderCreated(BaseViewHolder holder) {
        super.onViewHolderCreated(holder);
        // Created once for each holder. The position is read at click time, so a recycled holder
        // always acts on the user it currently shows. Taps on the accost button and the voice
        // button are handled by their own branches, and every other tap on the row opens the
        // detail page.
        OnNormalClickListener listener = new OnNormalClickListener() {
            @Override
            public void onNormalClick(View v) {
                int position = holder.getAdapterPosition();
                User user = presenter.getUser(position);
                if (user == null) {
                    return;
                }
                if (v.getId() == R.id.rl_accost) {
                    presenter.accost(position);
                } else if (v.getId() == R.id.tv_audio_container) {
                    playAudio(user, holder.getView(R.id.svga_audio));
                } else {
                    presenter.openUserDetail(position);
                }
            }
        };
        holder.setOnClickListener(R.id.rl_accost, listener);
        holder.setOnClickListener(R.id.tv_audio_container, listener);
        holder.itemView.setOnClickListener(listener);
    }

    /** 再次点击正在播放的语音则停止；通话中不能播放 */
    private void playAudio(User user, SVGAImageView svgaView) {
        // A tap while anything is playing only stops it, even when the tap is on another user's
        // row; a second tap then plays this row.
        if (audioPlayer.isPlaying()) {
            audioPlayer.stop();
            return;
        }
        if (CallDialogManager.getInstance().canPlay(true, 0)) {
            return;
        }
        // The SVGA view of the tapped row is passed to the player along with the animation file it
        // plays.
        audioPlayer.play(svgaView.getContext(), user.getAudio_url(), svgaView, null, "svga_user_detail_voice_play.svga");
    }

    public boolean isPlaying() {
        return audioPlayer.isPlaying();
    }

    /**
     * Stops the current playback, and the player stays usable.
     */
    public void pausePlay() {
        audioPlayer.stop();
    }

    /**
     * Calls release on the player instead of stop.
     */
    public void stopPlay() {
        audioPlayer.release();
    }

    @Override
    public int getItemCount() {
        return presenter.getUsers().size();
    }
}
