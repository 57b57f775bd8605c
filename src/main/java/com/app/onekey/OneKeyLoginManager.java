package com.app.onekey;

public class OneKeyLoginManager {
}
