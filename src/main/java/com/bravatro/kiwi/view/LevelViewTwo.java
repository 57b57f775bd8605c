package com.bravatro.kiwi.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.app.model.protocol.bean.Level;
import com.app.views.LevelView;

/**
 * The level badge of the profile page: "Lv.n" after an optional label, hidden without a level.
 */
public class LevelViewTwo extends LevelView {

    public LevelViewTwo(Context context) {
        super(context);
    }

    public LevelViewTwo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLevelInfo(Level level, String label) {
        setLevelInfo(level, true);
        if (level != null && !TextUtils.isEmpty(label)) {
            setText(label + getText());
        }
    }
}
