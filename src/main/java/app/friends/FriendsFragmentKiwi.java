package app.friends;

import k.i.w.i.myfollow.MyFollowFragmentKiwi;

/** Relationship tab of the friends: users who follow me and whom I follow. */
public class FriendsFragmentKiwi extends MyFollowFragmentKiwi {
    public FriendsFragmentKiwi() {
        super("friends");
    }
}
