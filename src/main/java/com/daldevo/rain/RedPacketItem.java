package com.daldevo.rain;

/**
 * One falling sprite of the rain: a red packet or a ribbon. The mode (kind) picks the fall speed
 * (iconIds for packets, 5 for ribbons) and the hit states (2 hit, 3 bursting, 4 reward explosion);
 * the age counts frames since the mode was last set.
 */
public class RedPacketItem {

    /** Fall-speed kinds a packet may start with. */
    public static final int[] iconIds = {10, 11, 12, 13};

    private int x;
    private int y;
    private int imageId;
    private int index = -1;
    private int kind;
    private int age;

    public RedPacketItem(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public int moveX(int dx) {
        x += dx;
        return x;
    }

    public int moveY(int dy) {
        y += dy;
        return y;
    }

    public int advanceAge(int frames) {
        age += frames;
        return age;
    }

    public void setMode(int kind) {
        this.kind = kind;
        age = 0;
    }

    public int getKind() {
        return kind;
    }

    /** A packet still falling and not yet hit. */
    public boolean isActive() {
        return kind != 2 && kind != 3 && kind != 4 && kind != 5;
    }

    public boolean contains(int px, int py, int width, int height) {
        return px >= x && px < x + width && py >= y && py < y + height;
    }

    public int getImageId() {
        return imageId;
    }

    public void setImageId(int imageId) {
        this.imageId = imageId;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
