/*
 * Adds nothing to ConfirmListener, so a lambda taking the dialog fits it.
 */
package com.app.ui;

public interface DialogCallback extends ConfirmListener {
}
