package com.draviria.family.members;

import com.app.iview.BaseView;

/**
 * 类描述：FamilyMembersView
 */
public interface FamilyMembersView extends BaseView {


}
