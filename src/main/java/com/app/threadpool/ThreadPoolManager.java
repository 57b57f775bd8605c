package com.app.threadpool;

/** Another name for com.app.thread.ThreadPoolManager. */
public class ThreadPoolManager extends com.app.thread.ThreadPoolManager {
}
