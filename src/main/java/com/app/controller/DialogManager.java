package com.app.controller;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps which kinds of popup ("red" for the red packet ...) are open: a popup reports its state
 * when it opens and 0 when it goes away.
 */
public class DialogManager {
    private static final DialogManager instance = new DialogManager();

    private final Map<String, Integer> states = new HashMap<>();

    public static DialogManager getInstance() {
        return instance;
    }

    /**
     * data is what the popup shows; it is not kept once the state is 0.
     */
    public synchronized void updateState(String type, int state, Object data) {
        if (state == 0) {
            states.remove(type);
        } else {
            states.put(type, state);
        }
    }
}
