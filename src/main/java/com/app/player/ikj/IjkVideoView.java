package com.app.player.ikj;

public class IjkVideoView {
}
