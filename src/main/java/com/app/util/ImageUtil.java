package com.app.util;

public class ImageUtil {
    private static final int MAX_DP = 150;
    private static final int MIN_DP = 60;
    private static final int DEFAULT_DP = 120;

    /**
     * The box a chat picture of width x height is shown in: the long side at most 150dp, the short side at
     * least 60dp, the aspect kept in between; an unknown size gets a 120dp square.
     */
    public static int[] getPicFixWidthAndHeight(int width, int height) {
        if (width <= 0 || height <= 0) {
            int side = DisplayHelper.dp2px(DEFAULT_DP);
            return new int[]{side, side};
        }
        int max = DisplayHelper.dp2px(MAX_DP);
        int min = DisplayHelper.dp2px(MIN_DP);
        float scale = (float) max / Math.max(width, height);
        int w = Math.max(min, Math.round(width * scale));
        int h = Math.max(min, Math.round(height * scale));
        return new int[]{Math.min(w, max), Math.min(h, max)};
    }
}
