package k.i.w.i.dearfriend;

import k.i.w.i.myfollow.MyFollowFragmentKiwi;

/** Relationship tab of the close friends: friends by intimacy. */
public class DearFriendFragmentKiwi extends MyFollowFragmentKiwi {
    public DearFriendFragmentKiwi() {
        super("dear_friends");
    }
}
