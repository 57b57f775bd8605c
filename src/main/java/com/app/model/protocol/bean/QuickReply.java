package com.app.model.protocol.bean;

/**
 * A quick reply of the chat input: a text, or a recorded voice (audio_url, duration in seconds).
 */
public class QuickReply {
    private int id;
    private String content;
    private String audio_url;
    private int duration;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAudio_url() {
        return audio_url;
    }

    public void setAudio_url(String audio_url) {
        this.audio_url = audio_url;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
