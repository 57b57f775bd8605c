package com.app.calldialog;

public class TimeFormatUtil {
}
