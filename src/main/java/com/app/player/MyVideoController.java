package com.app.player;

public class MyVideoController {
}
