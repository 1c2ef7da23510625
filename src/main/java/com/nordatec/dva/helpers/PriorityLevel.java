/*
 * Four priority levels, each pairing an id with a drawable and a colour resource; fromId maps a
 * zero-based index to a level.
 */
package com.nordatec.dva.helpers;

import com.nordatec.dva.R;

public enum PriorityLevel {
    Priority1(1, R.drawable.color_red, R.color.red_end),
    Priority2(2, R.drawable.color_green, R.color.green_end),
    Priority3(3, R.drawable.color_dark_blue, R.color.dark_blue_end),
    Priority4(4, R.drawable.color_blue, R.color.blue_end);
    int iconRes;
    int id;
    int colorRes;

    PriorityLevel(int id, int iconRes, int colorRes) {
        this.iconRes = iconRes;
        this.id = id;
        this.colorRes = colorRes;
    }

    /**
     * Takes a zero-based index even though the stored ids start at 1, so fromId(0) is Priority1
     * with id 1. Any value outside 0 to 3 returns null, so callers must check the result before
     * calling getIconRes.
     */
    public static PriorityLevel fromId(int id) {
        PriorityLevel p;
        switch (id) {
            case 0:
                p = Priority1;
                break;
            case 1:
                p = Priority2;
                break;
            case 2:
                p = Priority3;
                break;
            case 3:
                p = Priority4;
                break;
            default:
                p = null;
                break;
        }
        return p;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getColorRes() {
        return colorRes;
    }
}
