package com.app.voicehall.view;

/**
 * The hall (room) part of the family voice room view, as its presenter is bound to it.
 */
public interface VoiceHallView {
}
