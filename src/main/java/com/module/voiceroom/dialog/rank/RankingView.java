package com.module.voiceroom.dialog.rank;

import com.app.iview.BaseView;
import com.app.model.protocol.bean.TabMenu;
import com.app.model.protocol.bean.User;

import java.util.List;

/**
 * The voice room ranking page as its presenter drives it.
 */
public interface RankingView extends BaseView {
    void setTabs(List<TabMenu> tabs);

    void onDataChanged(boolean isEmpty);

    void onUserSelected(User user);

    void selectTab(String tag);
}
