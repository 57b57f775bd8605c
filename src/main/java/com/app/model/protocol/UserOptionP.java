package com.app.model.protocol;

import java.util.List;

/**
 * Options for editing the profile: prompts for the voice tag with its length bounds (seconds),
 * and the nickname being edited.
 */
public class UserOptionP extends BaseProtocol {
    private List<String> audio_tag_options;
    private int min_duration;
    private int max_duration;
    private String nickname;

    public List<String> getAudio_tag_options() {
        return audio_tag_options;
    }

    public void setAudio_tag_options(List<String> audio_tag_options) {
        this.audio_tag_options = audio_tag_options;
    }

    public int getMin_duration() {
        return min_duration;
    }

    public void setMin_duration(int min_duration) {
        this.min_duration = min_duration;
    }

    public int getMax_duration() {
        return max_duration;
    }

    public void setMax_duration(int max_duration) {
        this.max_duration = max_duration;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
