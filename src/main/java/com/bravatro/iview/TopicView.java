/*
 * Screen contract for topic lists: the presenter reports loaded tabs and topic pages, and rows
 * report taps by position.
 */
package com.bravatro.iview;

import com.app.iview.BaseView;
import com.app.model.protocol.bean.TopicTab;

import java.util.List;

public interface TopicView extends BaseView {
    void onTabsLoaded(List<TopicTab> tabList);

    void onTopicsLoaded(boolean isLoadingMore);

    void onTopicClick(int position);

    com.app.presenter.BasePresenter getBasePresenter();
}
