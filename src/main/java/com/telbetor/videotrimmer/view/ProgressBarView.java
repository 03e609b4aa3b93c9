package com.telbetor.videotrimmer.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.telbetor.videotrimmer.interfaces.OnProgressVideoListener;
import com.telbetor.videotrimmer.interfaces.OnRangeSeekBarListener;

/**
 * A thin bar under the timeline: the selected range in grey and the played part of it in
 * orange. Both are percents of the video, so it matches a timeline of the same width.
 */
public class ProgressBarView extends View implements OnRangeSeekBarListener, OnProgressVideoListener {

    private final Paint mRangePaint = new Paint();
    private final Paint mProgressPaint = new Paint();
    private final float[] mRange = {0, 100};
    // Playhead in percent, -1 until playback reports
    private float mProgress = -1;

    public ProgressBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRangePaint.setColor(0xFF9E9E9E);
        mProgressPaint.setColor(0xFFE65100);
    }

    @Override
    public void updateProgress(int time, int max, float scale) {
        mProgress = max > 0 ? time * 100f / max : -1;
        invalidate();
    }

    @Override
    public void onCreate(RangeSeekBarView rangeSeekBarView, int index, float value) {
        setRange(index, value);
    }

    @Override
    public void onSeek(RangeSeekBarView rangeSeekBarView, int index, float value) {
        setRange(index, value);
    }

    @Override
    public void onSeekStart(RangeSeekBarView rangeSeekBarView, int index, float value) {
        // Do nothing
    }

    @Override
    public void onSeekStop(RangeSeekBarView rangeSeekBarView, int index, float value) {
        // Do nothing
    }

    private void setRange(int index, float value) {
        mRange[index] = value;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float unit = getWidth() / 100f;
        float h = getHeight();
        canvas.drawRect(mRange[0] * unit, 0, mRange[1] * unit, h, mRangePaint);
        // The played part runs from the range start to the playhead, kept inside the range
        float end = Math.min(mProgress, mRange[1]);
        if (end > mRange[0]) {
            canvas.drawRect(mRange[0] * unit, 0, end * unit, h, mProgressPaint);
        }
    }
}
