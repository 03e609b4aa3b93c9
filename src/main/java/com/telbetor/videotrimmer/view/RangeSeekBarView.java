package com.telbetor.videotrimmer.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.telbetor.videotrimmer.interfaces.OnRangeSeekBarListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Two thumbs over the timeline, index 0 the start and 1 the end. Values are percents of the
 * video. Positions are pixels on the view's width less both thumbs, and thumb i is drawn from
 * pos + i * thumb width, so the selection lines up with a timeline inset by one thumb each side.
 */
public class RangeSeekBarView extends View {

    private static final int SEEK_START = 0, SEEK = 1, SEEK_STOP = 2;
    private final List<Thumb> mThumbs = new ArrayList<>();
    private final List<OnRangeSeekBarListener> mListeners = new ArrayList<>();
    private final Paint mShadow = new Paint();
    private final Paint mThumbPaint = new Paint();
    private final int mThumbWidth;
    private float mPixelRange;
    // Largest allowed distance between the thumbs, in percent so it survives a size change
    private float mMaxGap = 100;
    private int mCurrent = -1;
    private float mTouchOffset;

    public RangeSeekBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mThumbWidth = (int) (16 * getResources().getDisplayMetrics().density);
        mShadow.setColor(0xB3000000);
        mThumbPaint.setColor(0xFFE65100);
        mThumbs.add(new Thumb(0, 0));
        mThumbs.add(new Thumb(1, 100));
    }

    public List<Thumb> getThumbs() {
        return mThumbs;
    }

    public void addOnRangeSeekBarListener(OnRangeSeekBarListener listener) {
        mListeners.add(listener);
        // A new listener learns the current values at once
        for (Thumb t : mThumbs) {
            listener.onCreate(this, t.index, t.value);
        }
    }

    public void setThumbValue(int index, float value) {
        Thumb t = mThumbs.get(index);
        t.value = value;
        t.pos = value * mPixelRange / 100;
        invalidate();
        notifyListeners(SEEK, t);
    }

    public void initMaxWidth() {
        mMaxGap = mThumbs.get(1).value - mThumbs.get(0).value;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mPixelRange = Math.max(0, w - 2 * mThumbWidth);
        for (Thumb t : mThumbs) {
            t.pos = t.value * mPixelRange / 100;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float h = getHeight();
        float left = mThumbs.get(0).pos + mThumbWidth;
        float right = mThumbs.get(1).pos + mThumbWidth;
        // Shade what is cut away, then draw the thumbs and a thin frame along the selection
        canvas.drawRect(0, 0, left, h, mShadow);
        canvas.drawRect(right, 0, getWidth(), h, mShadow);
        canvas.drawRect(left - mThumbWidth, 0, left, h, mThumbPaint);
        canvas.drawRect(right, 0, right + mThumbWidth, h, mThumbPaint);
        float b = mThumbWidth / 6f;
        canvas.drawRect(left, 0, right, b, mThumbPaint);
        canvas.drawRect(left, h - b, right, h, mThumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float x = ev.getX();
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // Take the nearest thumb whose centre is within one thumb width of the touch
            mCurrent = -1;
            float best = mThumbWidth;
            for (Thumb t : mThumbs) {
                float d = Math.abs(x - (t.pos + (t.index + 0.5f) * mThumbWidth));
                if (d <= best) {
                    best = d;
                    mCurrent = t.index;
                }
            }
            if (mCurrent < 0) return false;
            Thumb t = mThumbs.get(mCurrent);
            mTouchOffset = x - t.pos;
            notifyListeners(SEEK_START, t);
            return true;
        }
        if (mCurrent < 0) return false;
        Thumb t = mThumbs.get(mCurrent);
        if (action == MotionEvent.ACTION_MOVE && mPixelRange > 0) {
            // Thumb 0 stays left of thumb 1, and the two stay within the recorded distance
            float other = mThumbs.get(1 - mCurrent).pos;
            float gap = mMaxGap * mPixelRange / 100;
            float pos = x - mTouchOffset;
            if (mCurrent == 0) {
                pos = Math.max(other - gap, Math.min(pos, other));
            } else {
                pos = Math.min(other + gap, Math.max(pos, other));
            }
            t.pos = Math.max(0, Math.min(pos, mPixelRange));
            t.value = t.pos * 100 / mPixelRange;
            invalidate();
            notifyListeners(SEEK, t);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            notifyListeners(SEEK_STOP, t);
            mCurrent = -1;
        }
        return true;
    }

    private void notifyListeners(int what, Thumb t) {
        for (OnRangeSeekBarListener l : mListeners) {
            if (what == SEEK_START) {
                l.onSeekStart(this, t.index, t.value);
            } else if (what == SEEK) {
                l.onSeek(this, t.index, t.value);
            } else {
                l.onSeekStop(this, t.index, t.value);
            }
        }
    }

    /**
     * One thumb: value in percent, pos in pixels from the left of the thumbs' range.
     */
    public class Thumb {
        final int index;
        float value;
        float pos;

        Thumb(int index, float value) {
            this.index = index;
            this.value = value;
        }

        public int getWidthBitmap() {
            return mThumbWidth;
        }
    }
}
