package com.app.voicehall.view;

public class VoiceSeatView {
}
