/*
 * Holds the drawable ids the renderer uses and picks random packet and ribbon images. iconIds and
 * ribbonIds feed the initial layout through randomIconId and randomRibbonId. boomFrames,
 * explodeFrames and fadeFrames are frame sequences indexed by age divided by ten in the render
 * loop, and all three list the same thirteen images in the same order. isBoomFrame tells the
 * renderer when the focused explosion may carry the reward text.
 */
package com.daldevo.rain;

import com.daldevo.R;

import java.util.Random;

public class RedPacketResources {
    /**
     * One shared Random serves both pickers; java.util.Random is safe to call from several
     * threads.
     */
    private static final Random random = new Random();

    public static final int[] iconIds = new int[]{
            R.mipmap.icon_redpacket_1,
            R.mipmap.icon_redpacket_2,
            R.mipmap.icon_redpacket_3,
            R.mipmap.icon_redpacket_4
    };

    /**
     * The image a mode 2 packet switches to when at is 0.
     */
    public static final int defaultIconId = R.mipmap.icon_redpacket_1;

    public static final int[] ribbonIds = new int[]{
            R.mipmap.img_red_packet_ribbon_1,
            R.mipmap.img_red_packet_ribbon_2,
            R.mipmap.img_red_packet_ribbon_3,
            R.mipmap.img_red_packet_ribbon_4,
            R.mipmap.img_red_packet_ribbon_5,
            R.mipmap.img_red_packet_ribbon_6,
            R.mipmap.img_red_packet_ribbon_7,
            R.mipmap.img_red_packet_ribbon_8,
            R.mipmap.img_red_packet_ribbon_9
    };

    /**
     * Burst sequence for mode 3 items, ten render frames per image.
     */
    public static final int[] boomFrames = new int[]{
            R.mipmap.img_red_packet_boom_1,
            R.mipmap.img_red_packet_boom_2,
            R.mipmap.img_red_packet_boom_3,
            R.mipmap.img_red_packet_boom_4,
            R.mipmap.img_red_packet_boom_5,
            R.mipmap.img_red_packet_boom_6,
            R.mipmap.img_red_packet_boom_7,
            R.mipmap.img_red_packet_boom_8,
            R.mipmap.img_red_packet_boom_9,
            R.mipmap.img_red_packet_boom_10,
            R.mipmap.img_red_packet_boom_11,
            R.mipmap.img_red_packet_boom_12,
            R.mipmap.img_red_packet_boom_13
    };



    /**
     * Explosion sequence for the focused mode 4 item; its length also sets the 110-frame slide to
     * the center and the 630-frame lifetime.
     */
    public static final int[] explodeFrames = new int[]{
            R.mipmap.img_red_packet_boom_1,
            R.mipmap.img_red_packet_boom_2,
            R.mipmap.img_red_packet_boom_3,
            R.mipmap.img_red_packet_boom_4,
            R.mipmap.img_red_packet_boom_5,
            R.mipmap.img_red_packet_boom_6,
            R.mipmap.img_red_packet_boom_7,
            R.mipmap.img_red_packet_boom_8,
            R.mipmap.img_red_packet_boom_9,
            R.mipmap.img_red_packet_boom_10,
            R.mipmap.img_red_packet_boom_11,
            R.mipmap.img_red_packet_boom_12,
            R.mipmap.img_red_packet_boom_13

    };

    /**
     * Cycled by index modulo its length once the explosion frames run out.
     */
    public static final int[] fadeFrames = new int[]{
            R.mipmap.img_red_packet_boom_1,
            R.mipmap.img_red_packet_boom_2,
            R.mipmap.img_red_packet_boom_3,
            R.mipmap.img_red_packet_boom_4,
            R.mipmap.img_red_packet_boom_5,
            R.mipmap.img_red_packet_boom_6,
            R.mipmap.img_red_packet_boom_7,
            R.mipmap.img_red_packet_boom_8,
            R.mipmap.img_red_packet_boom_9,
            R.mipmap.img_red_packet_boom_10,
            R.mipmap.img_red_packet_boom_11,
            R.mipmap.img_red_packet_boom_12,
            R.mipmap.img_red_packet_boom_13
    };

    public static int randomIconId() {
        return iconIds[random.nextInt(iconIds.length)];
    }

    public static int randomRibbonId() {
        return ribbonIds[random.nextInt(ribbonIds.length)];
    }

    /**
     * True for ids from index 6 (13 / 2) of explodeFrames onward, or anywhere in fadeFrames; with
     * the arrays as listed, every boom image matches.
     */
    public static boolean isBoomFrame(int aId) {
        for (int i=explodeFrames.length/2; i<explodeFrames.length; i++) {
            if (explodeFrames[i] == aId) {
                return true;
            }
        }
        for (int id : fadeFrames) {
            if (id == aId) {
                return true;
            }
        }
        return false;
    }
}
