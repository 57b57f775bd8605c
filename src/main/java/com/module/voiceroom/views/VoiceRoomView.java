/*
 * The view holds the chat presenter and room handed to bind. It mirrors the user's seat state from
 * that presenter and from the shared VoiceRoomManager, and reports seat taps, mic taps and
 * entering to a VoiceRoomListener. bind enters the room in the manager, shows the view and redraws
 * the seats. refreshSeats clears and re-inflates one item per mic user, then refreshRole updates
 * the buttons. reset forgets the room and the seat choice before a new room; release drops the
 * presenter and hides the view.
 */
package com.module.voiceroom.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.model.protocol.bean.FamilyVoiceRoomP;
import com.app.model.protocol.bean.SeatUser;
import com.app.model.protocol.bean.User;
import com.app.presenter.ImageLoader;
import com.app.voicehall.view.VoiceHallView;
import com.app.voicehall.view.VoiceSeatView;
import com.draviria.family.chat.FamilyChatPresenter;
import com.module.voiceroom.R;
import com.module.voiceroom.manager.VoiceRoomManager;

import java.util.List;

/**
 * The family voice room shown above the family chat: its seats (the members on mic), the
 * pick-mic / apply button, the own microphone and the speaker. Hidden while no room is bound.
 */
public class VoiceRoomView extends LinearLayout implements VoiceSeatView, VoiceHallView {
    /**
     * onFirstEnter fires on the first bind after construction or reset; onEnterFinished fires on
     * every bind.
     */
    public interface VoiceRoomListener {
        void onSeatClick(int index, SeatUser seat);

        void onSeatLongClick(int index, SeatUser seat);

        void onFirstEnter();

        void onMicClick();

        void onEnterFinished();
    }

    private VoiceRoomListener listener;
    private FamilyChatPresenter presenter;
    private FamilyVoiceRoomP room;
    private final LinearLayout seatsLayout;
    private final TextView pickMicView;
    private final View micView;
    private final View speakerView;
    private final ImageLoader imageLoader = new ImageLoader();
    /**
     * The seat last tapped or long-pressed, drawn selected on the next redraw; -1 means none.
     */
    private int lastSeat = -1;
    /**
     * Set by the first bind and cleared only by reset, so onFirstEnter fires at most once per
     * room.
     */
    private boolean entered;

    public VoiceRoomView(Context context) {
        this(context, null);
    }

    public VoiceRoomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.layout_voice_room_view, this, true);
        seatsLayout = findViewById(R.id.ll_seats);
        pickMicView = findViewById(R.id.tv_pick_mic);
        micView = findViewById(R.id.rl_mic);
        speakerView = findViewById(R.id.rl_speaker);
        setVisibility(GONE);
        pickMicView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored until bind has supplied both a presenter and a room.
                if (presenter == null || room == null) {
                    return;
                }
                // On mic, a tap leaves the seat. While an application is pending, a tap does
                // nothing. Otherwise it applies for a seat.
                if (presenter.isOnMic()) {
                    presenter.downMic();
                } else if (!presenter.isApplying()) {
                    presenter.applyMic();
                }
            }
        });
        micView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a user on mic toggles the microphone, but the listener hears every tap.
                if (isOnMic()) {
                    onMicOpened();
                }
                if (listener != null) {
                    listener.onMicClick();
                }
            }
        });
        speakerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // This only flips the button's selected state.
                speakerView.setSelected(!speakerView.isSelected());
            }
        });
        findViewById(R.id.rl_apply).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The room is opened by the family's id, not by the room's id.
                if (presenter != null && room != null) {
                    presenter.getRouter().openVoiceRoomById(presenter.getFamily().getId());
                }
            }
        });
    }

    public void setCallBack(VoiceRoomListener listener) {
        this.listener = listener;
    }

    /** Shows the room and enters it. */
    public void bind(FamilyChatPresenter presenter, FamilyVoiceRoomP room) {
        this.presenter = presenter;
        this.room = room;
        // Entering notifies the manager's state listeners before the view becomes visible.
        VoiceRoomManager.getInstance().enterRoom(room.getId());
        setVisibility(VISIBLE);
        refreshSeats();
        if (!entered) {
            entered = true;
            if (listener != null) {
                listener.onFirstEnter();
            }
        }
        if (listener != null) {
            listener.onEnterFinished();
        }
    }

    /** Draws the seats of the presenter's current room. */
    public void refreshSeats() {
        // The presenter's current room replaces the bound one when it has one, so a redraw picks
        // up reloaded seats.
        if (presenter != null && presenter.getVoiceRoom() != null) {
            room = presenter.getVoiceRoom();
        }
        // Old seat views go first, so an unbound view ends up with no seats and no role refresh.
        refreshSeatsUi();
        if (room == null) {
            return;
        }
        List<User> users = room.getMic_users();
        for (int i = 0; users != null && i < users.size(); i++) {
            final User user = users.get(i);
            final int index = i;
            // The seat handed to the listener carries only the user id.
            final SeatUser seat = new SeatUser();
            seat.setUser_id(user.getId());
            View item = LayoutInflater.from(getContext()).inflate(R.layout.item_voice_room_seat, seatsLayout, false);
            imageLoader.displayAvatar(user.getAvatar_url(), (ImageView) item.findViewById(R.id.iv_avatar));
            ((TextView) item.findViewById(R.id.tv_nickname)).setText(user.getNickname());
            item.findViewById(R.id.iv_mic_off).setVisibility(user.isMicOpen() ? GONE : VISIBLE);
            // Selection matches by index, so after the list changes the highlight stays on the
            // same slot, whoever now sits there.
            item.setSelected(index == lastSeat);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // lastSeat is set before the listener runs, so a redraw triggered from the
                    // listener already highlights this seat.
                    lastSeat = index;
                    if (listener != null) {
                        listener.onSeatClick(index, seat);
                    }
                }
            });
            item.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    lastSeat = index;
                    if (listener != null) {
                        listener.onSeatLongClick(index, seat);
                    }
                    // Returning true consumes the long press, so the click listener does not also
                    // fire.
                    return true;
                }
            });
            seatsLayout.addView(item);
        }
        refreshRole();
    }

    /** The pick-mic button follows the user's place: on mic, applying or listening. */
    public void refreshRole() {
        if (presenter == null) {
            return;
        }
        if (presenter.isOnMic()) {
            pickMicView.setText(R.string.family_voice_room_down_mic);
        } else if (presenter.isApplying()) {
            pickMicView.setText(R.string.family_voice_room_applying);
        } else {
            pickMicView.setText(R.string.family_voice_room_apply_mic);
        }
        // The mic button shows only while on mic; selected means the microphone is off.
        micView.setVisibility(presenter.isOnMic() ? VISIBLE : GONE);
        micView.setSelected(!VoiceRoomManager.getInstance().isMicOpen());
    }

    public void clearLastSeat() {
        lastSeat = -1;
    }

    /** Turns the own microphone on or off (the user is on mic). */
    public void onMicOpened() {
        VoiceRoomManager manager = VoiceRoomManager.getInstance();
        // This flips the shared state and notifies the manager's listeners. An open mic becomes
        // closed, and the button then becomes selected.
        manager.setMicOpen(!manager.isMicOpen());
        micView.setSelected(!manager.isMicOpen());
    }

    public boolean isOnMic() {
        return presenter != null && presenter.isOnMic();
    }

    /**
     * The presenter, listener and visibility stay; the manager's applying, mic and pending flags
     * go back to their defaults.
     */
    public void reset() {
        room = null;
        lastSeat = -1;
        entered = false;
        VoiceRoomManager.getInstance().reset();
    }

    public void refreshSeatsUi() {
        seatsLayout.removeAllViews();
    }

    /** The room is gone: the view hides. */
    public void release() {
        // The room field is kept, so a later refreshSeats with no presenter still draws it, but
        // without a role refresh.
        presenter = null;
        setVisibility(GONE);
    }
}
