package k.i.w.i.m.upgrade_remind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.app.controller.ServiceProvider;
import com.app.model.RuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.ShareParam;
import com.app.model.protocol.bean.User;
import com.bravatro.assemble.activity.MainActivity;
import com.bravatro.kiwi.R;
import com.bravatro.kiwi.navigation.BaseNavigator;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import k.i.w.i.m.assemble.activity.KiwiSelectFriendListActivity;
import k.i.w.i.m.assemble.activity.KiwiVoiceRoomActivity;
import k.i.w.i.m.share.ShareImageDialog;
import support.AppTest;

/** G12.15: a card shared to a close friend as a chat message. G1.18: the voice room's gift gate. */
public class ShareAndGiftJobsTest extends AppTest {
    private final BaseNavigator nav = BaseNavigator.getInstance();

    /** G12.15: share sheet -> "密友" -> the friend picker lists the close friend; a tap sends the card and closes it. */
    @Test
    public void cardSharedToCloseFriend() throws Exception {
        MainActivity main = main("13800001501");
        User me = RuntimeData.getInstance().getUser();
        Remote friend = register("13800001502");
        friend.call("ApiService.fetchStatusForUser", "follow", String.valueOf(me.getId()));
        List<Object> followed = new ArrayList<>();
        ServiceProvider.getBadgeProvider().fetchStatusForUser("follow", String.valueOf(friend.id), new RequestDataCallback<com.app.model.protocol.BaseProtocol>() {
            @Override
            public void dataCallback(com.app.model.protocol.BaseProtocol p) {
                followed.add(p);
            }
        });
        await(() -> followed.size() == 1);
        // a gift from the app's user makes the friend a close friend
        diamonds(me.getId(), 1);
        Gift rose = new Gift();
        rose.setId(friend.call("GiftApi.fetchGiftsByFilter", "").getJSONArray("gifts").getJSONObject(0).getIntValue("id"));
        com.bravatro.kiwi.util.MainThreadPoster.sendGift(rose, null, null, friend.id);
        await(() -> !server.store.table("gifts_sent").isEmpty());

        ShareParam card = new ShareParam();
        card.setType("dynamic");
        card.setId("42");
        nav.showShareCard(card);
        await(() -> ShadowDialog.getLatestDialog() instanceof ShareImageDialog);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_friend));
        Activity picker = next(main);
        assertTrue(String.valueOf(picker), picker instanceof KiwiSelectFriendListActivity);
        RecyclerView list = picker.findViewById(R.id.recyclerview);
        await(() -> {
            org.robolectric.shadows.ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            return list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1;
        });
        tap(list.getChildAt(0));
        await(picker::isFinishing);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        JSONObject sent = server.store.table("chat_messages").values().iterator().next();
        assertEquals("share", sent.getString("content_type"));
        assertEquals(friend.id, sent.getIntValue("receiver_id"));
        assertEquals("42", JSON.parseObject(sent.getString("content")).getString("id"));
    }

    /** G1.18 (voice-room half): on the voice room page only full-room gifts pass; elsewhere the same gift passes. */
    @Test
    public void voiceRoomBlocksOtherGifts() {
        main("13800001503");
        Gift plain = new Gift();
        Gift fullRoom = JSON.parseObject("{\"push_type\":\"full_voice_room\"}", Gift.class);
        assertFalse(nav.shouldBlockGift(plain));
        KiwiVoiceRoomActivity room = Robolectric.buildActivity(KiwiVoiceRoomActivity.class, new Intent()).setup().get();
        // the page hands over to the family chat and finishes in onCreate, so on a device it never becomes current
        RuntimeData.getInstance().setCurrentActivity(room);
        assertTrue(nav.shouldBlockGift(plain));
        assertFalse(nav.shouldBlockGift(fullRoom));
        assertTrue(nav.shouldBlockGift(null));
    }
}
