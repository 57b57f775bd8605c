package com.app.elogin;

public class CustomViewConfig {
}
