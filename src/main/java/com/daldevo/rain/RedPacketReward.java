package com.daldevo.rain;

/**
 * What a burst packet shows beside its explosion: the prize name and its count.
 */
public class RedPacketReward {
    public String name;
    public int amount;
}
