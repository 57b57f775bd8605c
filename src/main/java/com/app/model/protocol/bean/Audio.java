/*
 * Pairs an audio URL with an int duration; the class states no unit for the duration and checks
 * neither value.
 */
package com.app.model.protocol.bean;

public class Audio {

    private int duration;
    private String audio_url;

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getAudio_url() {
        return audio_url;
    }

    public void setAudio_url(String audio_url) {
        this.audio_url = audio_url;
    }
}
