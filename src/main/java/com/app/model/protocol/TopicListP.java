/*
 * Answer pairing the category tabs with the topics of one category in a single response.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.Topic;
import com.app.model.protocol.bean.TopicTab;
import java.util.List;

/**
 * The topic categories (tabs) and the topics of the selected one.
 */
public class TopicListP extends BaseProtocol {
    private List<TopicTab> tabs;
    /**
     * The topics carry no paging state here, because the class extends BaseProtocol rather than
     * ListProtocol.
     */
    private List<Topic> topics;

    public List<TopicTab> getTabs() {
        return tabs;
    }

    public void setTabs(List<TopicTab> tabs) {
        this.tabs = tabs;
    }

    public List<Topic> getTopics() {
        return topics;
    }

    public void setTopics(List<Topic> topics) {
        this.topics = topics;
    }
}
