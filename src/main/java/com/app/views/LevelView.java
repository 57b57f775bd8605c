package com.app.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import com.app.model.protocol.bean.Level;
import com.app.util.DisplayHelper;

/**
 * A small level badge ("Lv.5"). Hidden while there is no level. A background or text colour set
 * in the layout is kept.
 */
public class LevelView extends AppCompatTextView {

    public LevelView(Context context) {
        this(context, null);
    }

    public LevelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setSingleLine(true);
        if (getBackground() == null) {
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(0xFF9543FE);
            bg.setCornerRadius(DisplayHelper.dp2px(8));
            setBackground(bg);
            setTextColor(Color.WHITE);
            setTextSize(10);
            setPadding(DisplayHelper.dp2px(5), 0, DisplayHelper.dp2px(5), 0);
        }
    }

    public void setLevel(Level level) {
        setLevelInfo(level, true);
    }

    /**
     * @param showPrefix true shows "Lv.5", false the bare number
     */
    public void setLevelInfo(Level level, boolean showPrefix) {
        if (level == null) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        setText(showPrefix ? "Lv." + level.level : String.valueOf(level.level));
    }
}
