/*
 * Keeps one gift list, filled by loadGifts from the room provider and drawn by the inner adapter
 * as a four-column grid. Grid taps and send() share the index selected, which points into gifts or
 * is -1. The panel starts hidden; a host sets the receiver and filters, loads the list (init with
 * isLive, loadGifts, refresh, loadData or open), shows it, and gets the picked gift through the
 * callback.
 */
package com.bravatro.giftview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.BaseViewHolder;
import com.app.controller.ServiceProvider;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.GiftListP;
import com.app.model.protocol.bean.Gift;
import com.app.presenter.ImageLoader;
import com.bravatro.kiwi.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The gift panel laid over a live room, a chat or a profile. It lists the gifts of its scene (GiftApi.fetchGiftsByFilter),
 * the user picks one and taps send; the panel then hands the gift, addressed to its receiver, to the host's callback,
 * which sends it (MainThreadPoster.sendGift → GiftApi.sendGift) and hides the panel.
 */
public class GiftView extends FrameLayout {

    /** The picked gift, ready to be sent by the host. */
    public interface Callback {
        void onGiftSent(Gift gift);
    }

    public interface GiftCallback extends Callback {
        @Override
        default void onGiftSent(Gift gift) {
            // The three send names chain onGiftSent to onSendGift to onGiftSend, and the last
            // default does nothing, so a host that overrides any one of them receives the gift.
            onSendGift(gift);
        }

        /** Another name for onGiftSent; a host overrides one of the three. */
        default void onSendGift(Gift gift) {
            onGiftSend(gift);
        }

        /** A third name for onGiftSent (GroupChatWidget). */
        default void onGiftSend(Gift gift) {
        }

        /** The left-bottom tip (选择送礼物对象 >) was tapped: the host lets the user pick the receiver. */
        default void onLeftBottomTipClick() {
        }
    }

    public interface GiftListener extends Callback {
    }

    private final List<Gift> gifts = new ArrayList<>();
    private final GiftAdapter adapter = new GiftAdapter();
    private final ImageLoader imageLoader = new ImageLoader();
    private Callback callback;
    private TextView titleView;
    private TextView tipView;
    /**
     * -1 means no receiver yet; it is sent to the server as the string "-1" and lets send() treat
     * a batch panel as addressed to everyone.
     */
    private int userId = -1;
    private String scene;
    private String fr;
    private String optionId;
    private String optionType;
    private boolean all;
    /**
     * Index into gifts of the highlighted cell, or -1 for none; loadGifts clamps it whenever the
     * list is replaced.
     */
    private int selected = -1;

    public GiftView(Context context) {
        this(context, null);
    }

    public GiftView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_gift_panel, this, true);
        titleView = findViewById(R.id.tv_gift_title);
        tipView = findViewById(R.id.tv_left_bottom_tip);
        RecyclerView list = findViewById(R.id.rv_gifts);
        list.setLayoutManager(new GridLayoutManager(context, 4));
        list.setAdapter(adapter);
        findViewById(R.id.tv_send_gift).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
        tipView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback instanceof GiftCallback) {
                    ((GiftCallback) callback).onLeftBottomTipClick();
                }
            }
        });
        // a tap beside the panel closes it
        findViewById(R.id.v_gift_outside).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setVisibility(GONE);
            }
        });
        // Built hidden; show, showPanel or open makes it visible.
        setVisibility(GONE);
    }

    /** userId is the receiver (-1 while unknown), scene the gift list's name ("live", "familychat" ...). */
    public void init(Context context, int userId, String scene, boolean isLive) {
        this.userId = userId;
        this.scene = scene;
        // Only a live scene fetches at once; other hosts call loadGifts, refresh, loadData or open
        // after setting fr, optionId and optionType, which are read at fetch time.
        if (isLive) {
            loadGifts();
        }
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setOptionId(String optionId) {
        this.optionId = optionId;
    }

    public void setOptionType(String optionType) {
        this.optionType = optionType;
    }

    public String getOptionType() {
        return optionType;
    }

    public void setFr(String fr) {
        this.fr = fr;
    }

    public void setAll(boolean all) {
        this.all = all;
    }

    public void setNickName(String nickName) {
        titleView.setText(TextUtils.isEmpty(nickName) ? "" : "送给 " + nickName);
    }

    public void setLeftBottomTip(String tip) {
        tipView.setText(tip);
        tipView.setVisibility(TextUtils.isEmpty(tip) ? GONE : VISIBLE);
    }

    public void refresh() {
        loadGifts();
    }

    public void loadData() {
        loadGifts();
    }

    /** Loads the gifts of the scene (the "fr" source when one is set) for this room/group, receiver and option type. */
    public void loadGifts() {
        // A non-empty fr wins over scene; nulls become empty strings here and for optionId and
        // optionType, so the provider gets empty strings rather than null.
        String name = !TextUtils.isEmpty(fr) ? fr : scene == null ? "" : scene;
        ServiceProvider.getRoomProvider().fetchGiftsByFilter(name, optionId == null ? "" : optionId, String.valueOf(userId),
                optionType == null ? "" : optionType, new RequestDataCallback<GiftListP>() {
            @Override
            public void dataCallback(GiftListP result) {
                if (result == null || !result.isSuccess()) {
                    // toast skips null or empty text, so a null result fails with no message.
                    toast(result == null ? null : result.getError_reason());
                    return;
                }
                gifts.clear();
                if (result.getGifts() != null) {
                    gifts.addAll(result.getGifts());
                }
                // Keeps the old index inside the new list: with selected -1 and 5 gifts, max gives
                // 0 and min(0, 4) keeps 0, so the first gift is preselected; with selected 7 and 3
                // gifts, min(7, 2) moves it to the last.
                selected = gifts.isEmpty() ? -1 : Math.min(Math.max(selected, 0), gifts.size() - 1);
                adapter.notifyDataSetChanged();
            }
        });
    }

    public void show() {
        setVisibility(VISIBLE);
        bringToFront();
    }

    public void showPanel() {
        show();
    }

    public void open() {
        // Fetches only when nothing is loaded yet; a filled list is shown as is, and refresh
        // reloads it.
        if (gifts.isEmpty()) {
            loadGifts();
        }
        show();
    }

    private void send() {
        if (selected < 0 || selected >= gifts.size()) {
            toast("请选择礼物");
            return;
        }
        // a batch panel ("..._batch") with no one picked (-1) is for everyone, as all mode is
        boolean everyone = all || userId == -1 && optionType != null && optionType.endsWith("_batch");
        // Outside everyone mode, a receiver id of 0 or below, including -1, is refused with a
        // prompt.
        if (!everyone && userId <= 0) {
            toast("请选择送礼物对象");
            return;
        }
        Gift gift = gifts.get(selected);
        // Writes the receiver onto the list's own Gift object, which keeps that id until the next
        // send or reload; -1 marks everyone.
        gift.setReceiver_id(everyone ? -1 : userId);
        // After release the callback is null, so a send stops after the checks.
        if (callback != null) {
            callback.onGiftSent(gift);
        }
    }

    private void toast(String text) {
        if (!TextUtils.isEmpty(text)) {
            Toast.makeText(getContext(), text, Toast.LENGTH_SHORT).show();
        }
    }

    public void release() {
        setVisibility(GONE);
        // Dropping the callback detaches the host; the loaded gifts stay, so a later open shows
        // them without a fetch.
        callback = null;
    }

    public void destroy() {
        release();
        // Unlike release, also empties the grid, so the next open fetches again.
        gifts.clear();
        adapter.notifyDataSetChanged();
    }

    private class GiftAdapter extends BaseRecyclerAdapter<BaseViewHolder> {
        @Override
        public int getItemCount() {
            return gifts.size();
        }

        @Override
        protected int getLayoutId() {
            return R.layout.item_gift_panel;
        }

        @Override
        protected void bindItem(BaseViewHolder holder, final int position) {
            Gift gift = gifts.get(position);
            holder.setText(R.id.tv_gift_name, gift.getTitle());
            holder.setText(R.id.tv_gift_price, gift.getPrice() + "钻");
            imageLoader.display(gift.getImage_url(), (ImageView) holder.getView(R.id.iv_gift));
            // The selected state is the row's only highlight; the full notify on click rebinds
            // every row so the previously picked one loses it.
            holder.itemView.setSelected(position == selected);
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selected = position;
                    notifyDataSetChanged();
                }
            });
        }
    }
}
