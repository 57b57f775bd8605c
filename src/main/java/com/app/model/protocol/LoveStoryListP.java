package com.app.model.protocol;

import com.app.model.protocol.bean.LoveStory;

import java.util.List;

/** The love stories shown above the dynamic list. */
public class LoveStoryListP extends BaseProtocol {
    private List<LoveStory> stories;

    public List<LoveStory> getStories() {
        return stories;
    }

    public void setStories(List<LoveStory> stories) {
        this.stories = stories;
    }
}
