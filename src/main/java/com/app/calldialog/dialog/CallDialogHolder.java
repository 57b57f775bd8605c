package com.app.calldialog.dialog;

public class CallDialogHolder {
}
