/*
 * Holds the view given to its constructor and returns it from getView, so the base presenter
 * reaches that view.
 */
package com.draviria.family.apply;

import com.app.iview.BaseView;
import com.app.presenter.BasePresenter2;

public class FamilyApplyPresenter extends BasePresenter2 {

    private FamilyApplyView view;

    public FamilyApplyPresenter(FamilyApplyView view) {
        this.view = view;
    }

    @Override
    public BaseView getView() {
        return view;
    }
}
