/*
 * Builds three tabs over one room: the fortune ranking, the charm ranking and the online users.
 * Each tab gets the room id read from the activity's parameter, and the pager is then bound to the
 * sliding tab strip.
 */
package com.module.voiceroom.dialog;

import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.app.activity.BaseActivity;
import com.app.adapter.TabPagerAdapter;
import com.app.model.protocol.bean.FamilyVoiceRoomP;
import com.flyco.tablayout.SlidingTabLayout;
import com.module.voiceroom.R;
import com.module.voiceroom.dialog.online.VoiceRoomOnlineFragment;
import com.module.voiceroom.dialog.rank.VoiceRoomRankingFragment;

/**
 * The voice room's ranking and online users, as tabs over the room.
 */
public class VoiceRoomRankActivityDialog extends BaseActivity {
    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_voice_room_rank_dialog);
        super.onCreateContent(savedInstanceState);
        Object room = getParam();
        // A parameter that is not a FamilyVoiceRoomP gives room id 0, which every tab still
        // receives.
        int roomId = room instanceof FamilyVoiceRoomP ? ((FamilyVoiceRoomP) room).getId() : 0;
        TabPagerAdapter pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        pagerAdapter.addFragment(VoiceRoomRankingFragment.newInstance("fortune", roomId), "贡献榜");
        pagerAdapter.addFragment(VoiceRoomRankingFragment.newInstance("charm", roomId), "魅力榜");
        pagerAdapter.addFragment(VoiceRoomOnlineFragment.newInstance(roomId), "在线");
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        // The adapter must be set before setViewPager, which reads the tab count and titles from
        // it.
        viewPager.setAdapter(pagerAdapter);
        ((SlidingTabLayout) findViewById(R.id.slidingTabLayout)).setViewPager(viewPager);
    }
}
