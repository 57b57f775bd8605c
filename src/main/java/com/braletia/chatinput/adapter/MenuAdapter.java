package com.braletia.chatinput.adapter;

/**
 * The family chat's name for the "more" grid's listener (KeyboardMenuAdapter).
 */
public class MenuAdapter {

    public interface OnMenuClickListener extends KeyboardMenuAdapter.MenuClickListener {
    }
}
