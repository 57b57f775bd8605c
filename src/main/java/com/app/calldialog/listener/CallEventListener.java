package com.app.calldialog.listener;

public interface CallEventListener {
}
