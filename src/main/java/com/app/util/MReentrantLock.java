/*
 * A ReentrantLock whose constructor only chooses fair or unfair ordering.
 */
package com.app.util;

import java.util.concurrent.locks.ReentrantLock;

public class MReentrantLock extends ReentrantLock {
    public MReentrantLock(boolean fair) {
        super(fair);
    }
}
