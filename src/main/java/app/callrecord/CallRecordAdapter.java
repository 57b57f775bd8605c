/*
 * Binds one call-record row per entry in the presenter's record list. It reads every record
 * through the presenter and keeps no list of its own. Each bind formats the time and duration,
 * marks video calls through the selected state of the duration label, shows whichever party is not
 * the current user, and picks an outgoing or incoming icon. Taps on the row or the avatar reach
 * one shared listener, which reads the position back from the view tag and hands it to the
 * presenter.
 */
package app.callrecord;

import android.content.Context;
import android.view.View;

import com.braletia.shape.AnsenTextView;
import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.BaseViewHolder;
import com.app.model.protocol.bean.CallRecord;
import com.app.model.protocol.bean.User;
import com.app.ui.OnNormalClickListener;
import com.app.util.BaseUtil;

public class CallRecordAdapter extends BaseRecyclerAdapter<BaseViewHolder> {

    private Context context;
    private CallRecordPresenter presenter;

    public CallRecordAdapter(Context context, CallRecordPresenter presenter){
        this.context = context;
        this.presenter = presenter;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_call_record_kiwi;
    }

    @Override
    protected void onBindItem(BaseViewHolder holder, int position) {
        // getRecord returns null for a position outside the list, and the row is then left
        // unchanged.
        CallRecord record = presenter.getRecord(position);
        if (record == null)
            return;
        // created_at is multiplied by 1000, so it is treated as seconds and converted to
        // milliseconds for the formatter.
        holder.setText(R.id.tv_time, BaseUtil.getTime(record.getCreated_at() * 1000L,  "MM-dd HH:mm:ss"));
        // Durations are in seconds, so anything under 60, for example 59, is shown with the
        // seconds-only string.
        if (record.getDuration() < 60){
            holder.setText(R.id.tv_call_duration_minute, context.getString(R.string.call_duration_second, record.getDuration()));
        } else if (record.getDuration() >= 60 && record.getDuration() < 3600){
            // For example, 125 seconds gives 2 minutes and 5 seconds.
            long minute = record.getDuration() / 60;
            long second = record.getDuration() % 60;
            holder.setText(R.id.tv_call_duration_minute, context.getString(R.string.call_duration_minute, minute, second));
        } else {
            // For example, 3725 seconds gives hour 1 and minute (3725 - 3600) / 60 = 2. The
            // leftover seconds are not shown in this range.
            long hour = record.getDuration()/3600;
            long minute = (record.getDuration() - hour * 3600) / 60;
            holder.setText(R.id.tv_call_duration_minute, context.getString(R.string.call_duration_hour,hour, minute));
        }
        AnsenTextView tvCallDuration = (AnsenTextView) holder.getView(R.id.tv_call_duration_minute);
        if (record.isVideo()) {
            // Both branches set the selected state because a recycled view would otherwise keep
            // the previous row's state.
            tvCallDuration.setSelected(true);
        }else {
            tvCallDuration.setSelected(false);
        }

        holder.setHtmlText(R.id.tv_expenditure_diamonds, record.getTip());

        // Show the other party of the record, not the current user
        User user = record.getSender();
        if (user.getId() == presenter.getCurrentUser().getId()){
            user = record.getReceiver();
        }
        holder.displayImage(R.id.iv_avatar, user.getAvatar_url(), BaseUtil.getDefaultAvatar(user.getSex()));
        holder.setText(R.id.tv_nickname, user.getNickname());

        // Direction is decided by the sender, not by the user shown above. If the current user
        // sent the call, it shows as outgoing.
        if (record.getSender().getId() == presenter.getCurrentUser().getId()){
            holder.setImageResource(R.id.iv_call, R.mipmap.icon_call_record_out);
        } else {
            holder.setImageResource(R.id.iv_call, R.mipmap.icon_call_record_in);
        }

        // The position is stored with each listener and read back in onNormalClick through
        // v.getTag(v.getId()).
        holder.setItemClickListener(clickListener, position);
        holder.setClickListener(R.id.iv_avatar, clickListener, position);

    }

    private OnNormalClickListener clickListener = new OnNormalClickListener() {
        @Override
        public void onNormalClick(View v) {
            int position = (int) v.getTag(v.getId());
            // The avatar opens the profile. Any other registered view, which here is the row
            // itself, starts a call.
            if (v.getId() == R.id.iv_avatar){
                presenter.openUserProfile(position);
            } else{
                presenter.startCall(position);
            }

        }
    };

    @Override
    public int getItemCount() {
        // The count follows the presenter's list, so the adapter must be notified whenever that
        // list changes.
        return presenter.getRecords().size();
    }
}
