package com.draviria.family.exit;

import android.os.Bundle;

import com.draviria.family.joinapply.FamilyApplyListFragment;

/**
 * The "exit notices" tab of the review page: the members who left the family, listed like the
 * join requests (type "exit_notify").
 */
public class FamilyExitNotifyFragment extends FamilyApplyListFragment {

    public static FamilyExitNotifyFragment newInstance(String type, String familyId) {
        Bundle args = new Bundle();
        args.putString("mType", type);
        args.putString("mFamilyId", familyId);
        FamilyExitNotifyFragment fragment = new FamilyExitNotifyFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
