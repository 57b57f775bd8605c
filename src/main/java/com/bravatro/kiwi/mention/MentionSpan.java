package com.bravatro.kiwi.mention;

import android.graphics.Color;
import android.text.style.ForegroundColorSpan;

/**
 * One "@nickname" in a chat input, carrying the mentioned user's id, drawn in the mention colour.
 */
public class MentionSpan extends ForegroundColorSpan {
    private final String userId;
    private final String nickname;

    public MentionSpan(String userId, String nickname, String color) {
        super(parse(color));
        this.userId = userId;
        this.nickname = nickname;
    }

    private static int parse(String color) {
        try {
            return Color.parseColor(color);
        } catch (RuntimeException e) {
            return Color.parseColor("#1AD7FF");
        }
    }

    public String getUserId() {
        return userId;
    }

    public String getNickname() {
        return nickname;
    }
}
