package ui;

import com.blankj.utilcode.util.ColorUtils;

/**
 * Colour resources read through blankj's ColorUtils (the application set up by Utils.init).
 */
public final class ColorCompat {

    private ColorCompat() {
    }

    public static int getColor(int res) {
        return ColorUtils.getColor(res);
    }
}
