package com.telbetor.videotrimmer.interfaces;

public interface OnProgressVideoListener {
    // time and max in ms, scale a percent of max
    void updateProgress(int time, int max, float scale);
}
