/*
 * Another name for ConfirmListener: implement confirm; cancel stays an empty default.
 */
package com.app.ui;

public interface CallEventListener extends ConfirmListener {
}
