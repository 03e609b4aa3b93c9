package com.telbetor.videotrimmer.interfaces;

import com.telbetor.videotrimmer.view.RangeSeekBarView;

// index 0 is the start thumb, 1 the end thumb; value is a percent of the video
public interface OnRangeSeekBarListener {
    void onCreate(RangeSeekBarView rangeSeekBarView, int index, float value);

    void onSeek(RangeSeekBarView rangeSeekBarView, int index, float value);

    void onSeekStart(RangeSeekBarView rangeSeekBarView, int index, float value);

    void onSeekStop(RangeSeekBarView rangeSeekBarView, int index, float value);
}
