package com.draviria.family.chat;

/**
 * Family chat state shared with the navigation: the family whose chat is open (0 when none).
 */
public class FamilyChatConstants {
    public static int currentFamilyId;
}
