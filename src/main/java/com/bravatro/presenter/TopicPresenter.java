/*
 * Loads topics for a topic picker and keeps them for the TopicView. loadTabs fetches the category
 * tabs and the current category's topics in one request; loadTopics fetches the topics alone. Both
 * requests send the stored fromWhere and categoryId, so loadTabs must run once to set fromWhere,
 * and setCategoryId must come before loadTopics. Every successful answer replaces the held topics,
 * which the view reads through getTabs, getTopics or getTopic.
 */
package com.bravatro.presenter;

import com.app.controller.ServiceProvider;
import com.app.iview.BaseView;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.TopicListP;
import com.app.model.protocol.bean.Topic;
import com.app.model.protocol.bean.TopicTab;
import com.app.presenter.BasePresenter;
import com.bravatro.iview.TopicView;

import java.util.ArrayList;
import java.util.List;

/**
 * Topic picker: loads the category tabs with the topics of the selected one, then a batch of
 * topics per category.
 */
public class TopicPresenter extends BasePresenter {
    private final TopicView view;
    private final List<TopicTab> tabs = new ArrayList<>();
    private final List<Topic> topics = new ArrayList<>();
    /**
     * Set by loadTabs and reused by loadTopics; null until loadTabs runs.
     */
    private String fromWhere;
    /**
     * The category sent with every request; 0 until setCategoryId is called.
     */
    private int categoryId;

    public TopicPresenter(TopicView view) {
        this.view = view;
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public void loadTabs(String fromWhere) {
        this.fromWhere = fromWhere;
        ServiceProvider.getFamilyProvider().getTopics(fromWhere, "", categoryId, new RequestDataCallback<TopicListP>() {
            @Override
            public void dataCallback(TopicListP result) {
                // The progress is hidden before any check, so it also goes away on failure.
                view.hideProgress();
                if (!checkResult(result, true)) {
                    return;
                }
                // A failed answer leaves the previous tabs and topics untouched.
                if (!result.isSuccess()) {
                    view.showToast(result.getError_reason());
                    return;
                }
                tabs.clear();
                // Missing tabs leave an empty list rather than the old tabs.
                if (result.getTabs() != null) {
                    tabs.addAll(result.getTabs());
                }
                setTopics(result);
                view.onTabsLoaded(tabs);
            }
        });
    }

    /** Loads a batch of topics of the current category; page 1 replaces the list. */
    public void loadTopics(int page) {
        // The page number is not sent: the same category query is repeated and its answer replaces
        // the topics.
        ServiceProvider.getFamilyProvider().getTopics(fromWhere, "", categoryId, new RequestDataCallback<TopicListP>() {
            @Override
            public void dataCallback(TopicListP result) {
                if (!checkResult(result, true)) {
                    return;
                }
                if (!result.isSuccess()) {
                    view.showToast(result.getError_reason());
                    return;
                }
                setTopics(result);
                // page only tells the view whether this was a later batch: page 2 gives true, page
                // 1 gives false.
                view.onTopicsLoaded(page > 1);
            }
        });
    }

    private void setTopics(TopicListP result) {
        // The list is cleared first, so an answer without topics leaves it empty.
        topics.clear();
        if (result.getTopics() != null) {
            topics.addAll(result.getTopics());
        }
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public List<TopicTab> getTabs() {
        return tabs;
    }

    public List<Topic> getTopics() {
        return topics;
    }

    /**
     * Out-of-range positions, including -1, give null instead of throwing.
     */
    public Topic getTopic(int position) {
        return position >= 0 && position < topics.size() ? topics.get(position) : null;
    }
}
