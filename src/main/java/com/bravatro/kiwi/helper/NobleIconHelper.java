package com.bravatro.kiwi.helper;

/** Another name for com.bravatro.kiwi.util.NobleIconHelper. */
public class NobleIconHelper extends com.bravatro.kiwi.util.NobleIconHelper {
}
