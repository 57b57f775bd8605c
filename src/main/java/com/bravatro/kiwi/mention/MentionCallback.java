package com.bravatro.kiwi.mention;

/**
 * Asked by MentionHelper when the user deletes into a mention: true removes the whole mention.
 */
public class MentionCallback {
    public boolean deleteWhole(MentionSpan span) {
        return true;
    }
}
