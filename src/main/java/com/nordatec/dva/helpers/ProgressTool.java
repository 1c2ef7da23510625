/*
 * Two tool variants, with ids 5 and 6, each holding a 15000 ms duration and two array resources;
 * fromId resolves a variant from a tool id.
 */
package com.nordatec.dva.helpers;

import com.nordatec.dva.R;

public enum ProgressTool {

    ProgressAssociatedTool1(5, 15000, R.array.music_associated_tools_5,
            R.array.array_quick_ways), ProgressAssociatedTool2(6, 15000,
            R.array.music_associated_tools_6, R.array.array_challenging_thoughts);

    private int id;
    /**
     * In milliseconds, so both constants last 15 seconds.
     */
    private int durationMs;
    private int toolsArrayRes;
    private int quickWaysArrayRes;

    ProgressTool(int id, int durationMs, int toolsArrayRes, int quickWaysArrayRes) {
        this.id = id;
        this.durationMs = durationMs;
        this.toolsArrayRes = toolsArrayRes;
        this.quickWaysArrayRes = quickWaysArrayRes;
    }

    /**
     * Ids 5 and 6 map to their own constants, and every other id falls back to the first, so this
     * never returns null.
     */
    public static ProgressTool fromId(int id) {
        ProgressTool t;
        switch (id) {
            case 5:
                t = ProgressAssociatedTool1;
                break;
            case 6:
                t = ProgressAssociatedTool2;
                break;
            default:
                t = ProgressAssociatedTool1;
                break;
        }
        return t;
    }

    public int getId() {
        return id;
    }

    public int getQuickWaysArrayRes() {
        return quickWaysArrayRes;
    }

    public int getDurationMs() {
        return durationMs;
    }

    public int getToolsArrayRes() {
        return toolsArrayRes;
    }
}
