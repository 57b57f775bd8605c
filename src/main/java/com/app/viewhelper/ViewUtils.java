package com.app.viewhelper;

import android.view.View;

import com.app.utils.ViewUtil;

/** ViewUtil under the name the medal dialogs import. */
public class ViewUtils {

    public static void show(View view) {
        ViewUtil.show(view);
    }

    public static void hide(View view) {
        ViewUtil.hide(view);
    }
}
