/*
 * Callback that receives one int result, such as cropData's count of removed messages.
 */
package com.app.model;

public interface CustomerCallback {
    void customerCallback(int value);
}
