package com.app.elogin;

public class OneKeyLoginManager {
}
