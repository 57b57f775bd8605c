package com.app.util;

import com.bravatro.kiwi.R;

public class LevelViewUtil {
    /** The highest noble level; levels outside 1..MAX_NOBLE_LEVEL count as none (0). */
    private static final int MAX_NOBLE_LEVEL = 7;

    public static int getNobleLevel(int nobleLevel) {
        return nobleLevel > 0 && nobleLevel <= MAX_NOBLE_LEVEL ? nobleLevel : 0;
    }

    /** The badge drawn behind a fortune level number, or 0 when there is no level. */
    public static int getLiveFortuneLevelIcon(int level) {
        return level > 0 ? R.mipmap.icon_fortune_default_content : 0;
    }
}
