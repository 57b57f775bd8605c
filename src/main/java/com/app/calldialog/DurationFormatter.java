package com.app.calldialog;

public class DurationFormatter {
}
