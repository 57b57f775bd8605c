package com.draviria.family.members.list;

import com.app.iview.BaseView;

/**
 * 类描述：FamilyMemberListView
 */
public interface FamilyMemberListView extends BaseView {

    /**
     * 刷新数据源
     *
     * @param pos
     * @param isEmpty
     */
    void refreshItems(int pos, boolean isEmpty);


    /**
     * 显示成员操作菜单
     *
     * @param pos
     */
    default void showMemberMenu(int pos) {

    }

    /**
     * Called after a transfer succeeds. The default does nothing, so implementations may skip it.
     */
    default void onTransferSuccess() {

    }

}
