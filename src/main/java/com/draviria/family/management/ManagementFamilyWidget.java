/*
 * Lists the family management actions and sends each tap to the matching screen through the
 * navigator. One click listener serves all six rows and branches on the tapped view's id. The name
 * and announcement rows open the same update screen and differ only in the update_type set on the
 * family first. The transfer row marks the family with the "transfer" action before opening the
 * member list. The family comes from the widget's parameter, and the transfer row is shown only
 * when that family says the user is the patriarch.
 */
package com.draviria.family.management;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.app.activity.BaseWidget;
import com.app.model.protocol.bean.Family;
import com.bravatro.kiwi.navigation.BaseNavigator;
import com.draviria.family.R;

/**
 * The patriarch's family management options: review, join conditions, black list, name,
 * announcement and patriarch transfer.
 */
public class ManagementFamilyWidget extends BaseWidget {
    private Family family;

    public ManagementFamilyWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_management_family);
        family = (Family) getParam();
        OnClickListener listener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.tv_family_apply) {
                    BaseNavigator.getInstance().openFamilyApply(String.valueOf(family.getId()));
                } else if (id == R.id.tv_join_condition) {
                    BaseNavigator.getInstance().openFamilyJoinCondition(family);
                } else if (id == R.id.tv_family_black) {
                    BaseNavigator.getInstance().openFamilyBlack(String.valueOf(family.getId()));
                } else if (id == R.id.tv_family_name) {
                    // The family object itself is changed before it is passed on, so the update
                    // screen reads this update_type to pick the name field.
                    family.setUpdate_type("update_name");
                    BaseNavigator.getInstance().openFamilyUpdate(family, 21);
                } else if (id == R.id.tv_family_notice) {
                    family.setUpdate_type("update_desc");
                    BaseNavigator.getInstance().openFamilyUpdate(family, 21);
                } else if (id == R.id.tv_transfer) {
                    family.setAction("transfer");
                    BaseNavigator.getInstance().openFamilyMembers(family);
                }
            }
        };
        for (int id : new int[]{R.id.tv_family_apply, R.id.tv_join_condition, R.id.tv_family_black, R.id.tv_family_name,
                R.id.tv_family_notice, R.id.tv_transfer}) {
            setViewOnClick(id, listener);
        }
        // Visibility is set after the listeners, so a hidden transfer row keeps its listener but
        // cannot be tapped.
        setVisibility(R.id.tv_transfer, family.isPatriarch());
    }
}
