package com.app.elogin;

public interface OneKeyLoginListener {
}
