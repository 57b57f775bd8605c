package com.bravatro.kiwi.mention;

/**
 * How a mention is written into the input: the text put before the nickname.
 */
public class MentionStyle {
    private final String prefix;

    public MentionStyle() {
        this("@");
    }

    public MentionStyle(String prefix) {
        this.prefix = prefix;
    }

    public String getPrefix() {
        return prefix;
    }
}
