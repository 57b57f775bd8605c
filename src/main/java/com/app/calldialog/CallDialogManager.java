package com.app.calldialog;

public class CallDialogManager {
}
