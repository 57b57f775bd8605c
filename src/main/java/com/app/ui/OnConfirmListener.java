/*
 * Same contract as ConfirmListener under another name; only confirm must be written.
 */
package com.app.ui;

public interface OnConfirmListener extends ConfirmListener {
}
