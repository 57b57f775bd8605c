package com.bravatro.kiwi.gift;

/** Another name for com.bravatro.kiwi.util.MainThreadPoster. */
public class MainThreadPoster extends com.bravatro.kiwi.util.MainThreadPoster {
}
