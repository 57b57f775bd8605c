package com.app.voicehall.view;

public class VoiceHallView {
}
