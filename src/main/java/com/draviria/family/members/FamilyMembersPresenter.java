/*
 * Presenter for the family members screen; it only keeps the view it was built with and returns it
 * through getView.
 */
package com.draviria.family.members;

import com.app.iview.BaseView;
import com.app.presenter.BasePresenter2;

/**
 * 类描述：FamilyMembersPresenter
 */
public class FamilyMembersPresenter extends BasePresenter2 {

    private FamilyMembersView view;

    public FamilyMembersPresenter(FamilyMembersView view) {
        this.view = view;
    }


    @Override
    public BaseView getView() {
        return view;
    }

}
