package k.i.w.i.fans;

import k.i.w.i.myfollow.MyFollowFragmentKiwi;

/** Relationship tab of the fans: users who follow me. */
public class FansFragmentKiwi extends MyFollowFragmentKiwi {
    public FansFragmentKiwi() {
        super("fans");
    }
}
