/*
 * Horizontal range bar with two thumbs whose values run from 0 to maxValue, plus an optional white
 * mark for the playback position. Values map linearly onto the width left after a 12 dp pad on
 * each side, and toX and toValue convert both ways. A drag picks the nearer thumb and moves it
 * while keeping progressMinDiff between the two. The listener gets both values on every drag
 * change and from the two progress setters. setSliceBlocked turns dragging off.
 */
package com.telbetor.videotrimmer.mycrop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class VideoSliceSeekBarH extends View {

    public interface SeekBarChangeListener {
        void seekBarValueChanged(long leftThumb, long rightThumb);
    }

    private static final int NONE = 0, LEFT = 1, RIGHT = 2;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private SeekBarChangeListener listener;
    private long maxValue, leftProgress, rightProgress, playingProgress;
    private int progressMinDiff;
    private int selectedThumb = NONE;
    private boolean sliceBlocked, showPlaying;

    public VideoSliceSeekBarH(Context context) {
        this(context, null);
    }

    public VideoSliceSeekBarH(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
    }

    public void setSeekBarChangeListener(SeekBarChangeListener listener) {
        this.listener = listener;
    }

    public void setMaxValue(long maxValue) {
        // Shrinking the maximum pulls both thumbs back inside it without notifying the listener.
        this.maxValue = Math.max(0, maxValue);
        leftProgress = Math.min(leftProgress, this.maxValue);
        rightProgress = Math.min(rightProgress, this.maxValue);
        invalidate();
    }

    public void setLeftProgress(long progress) {
        // The setters only clamp to the range; they do not apply the minimum gap or keep left
        // below right.
        leftProgress = clamp(progress, 0, maxValue);
        notifyChanged();
    }

    public void setRightProgress(long progress) {
        rightProgress = clamp(progress, 0, maxValue);
        notifyChanged();
    }

    public long getLeftProgress() {
        return leftProgress;
    }

    public long getRightProgress() {
        return rightProgress;
    }

    /** Least gap in ms between the thumbs while dragging. */
    public void setProgressMinDiff(int progressMinDiff) {
        this.progressMinDiff = Math.max(0, progressMinDiff);
    }

    /** 1 while the left thumb is dragged, 2 for the right, 0 otherwise. */
    public int getSelectedThumb() {
        return selectedThumb;
    }

    public void setSliceBlocked(boolean blocked) {
        sliceBlocked = blocked;
    }

    public void videoPlayingProgress(long progress) {
        // Out-of-range positions are clamped only when drawn.
        playingProgress = progress;
        showPlaying = true;
        invalidate();
    }

    public void removeVideoStatusThumb() {
        showPlaying = false;
        invalidate();
    }

    private static long clamp(long v, long min, long max) {
        return Math.max(min, Math.min(v, max));
    }

    private void notifyChanged() {
        invalidate();
        if (listener != null) {
            listener.seekBarValueChanged(leftProgress, rightProgress);
        }
    }

    // The bar runs between the thumb radius on each side.
    private float pad() {
        return 12 * density;
    }

    private float toX(long value) {
        float w = getWidth() - 2 * pad();
        // For example, width 1080 px at density 3 leaves 1080 - 72 = 1008 px of bar, so value
        // 30000 of 60000 lands at 36 + 504 = 540. With maxValue 0, every value sits at the left
        // end.
        return pad() + (maxValue > 0 ? w * value / maxValue : 0);
    }

    private long toValue(float x) {
        float w = getWidth() - 2 * pad();
        // Inverse of toX, rounded and clamped, so touches in the pads give 0 or maxValue.
        return w > 0 ? clamp(Math.round((double) (x - pad()) / w * maxValue), 0, maxValue) : 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height defaults to 48 dp unless the parent's spec fixes or limits it.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(Math.round(48 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Thumbs are drawn at 9 dp radius (0.75 of the pad) and grow to the full 12 dp while
        // dragged.
        float cy = getHeight() / 2f, bar = 3 * density, r = pad() * 0.75f;
        float l = toX(leftProgress), rt = toX(rightProgress);
        // Bar, highlighted slice, thumbs (the dragged one larger), playing mark.
        paint.setColor(0xFF616161);
        canvas.drawRect(pad(), cy - bar, getWidth() - pad(), cy + bar, paint);
        paint.setColor(0xFF1976D2);
        canvas.drawRect(l, cy - bar, rt, cy + bar, paint);
        paint.setColor(0xFFE65100);
        canvas.drawCircle(l, cy, selectedThumb == LEFT ? pad() : r, paint);
        canvas.drawCircle(rt, cy, selectedThumb == RIGHT ? pad() : r, paint);
        if (showPlaying) {
            float px = toX(clamp(playingProgress, 0, maxValue));
            paint.setColor(0xFFFFFFFF);
            // The playing mark is 2 dp wide and reaches 24 dp above and below the centre line.
            canvas.drawRect(px - density, cy - 2 * pad(), px + density, cy + 2 * pad(), paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Returning false refuses the whole gesture, so no move events follow.
                if (sliceBlocked || maxValue <= 0) {
                    return false;
                }
                // Picks the nearer thumb. When they overlap, the side of the touch decides, and the
                // left one is taken at the end of the bar, where only it can move.
                float dl = Math.abs(x - toX(leftProgress)), dr = Math.abs(x - toX(rightProgress));
                float slop = 2 * pad();
                // A touch farther than 24 dp from both thumbs is ignored.
                if (Math.min(dl, dr) > slop) {
                    return false;
                }
                // With both thumbs at x 300 and a touch at 290, dl equals dr and the touch lies
                // left of them, so LEFT is chosen. A touch at 310 takes RIGHT unless the right
                // thumb is at maxValue.
                selectedThumb = dl < dr || (dl == dr && (x < toX(leftProgress) || rightProgress >= maxValue)) ? LEFT : RIGHT;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (sliceBlocked || selectedThumb == NONE) {
                    // While a thumb is held, the gesture stays claimed even if blocking is
                    // switched on mid-drag.
                    return selectedThumb != NONE;
                }
                long v = toValue(x);
                if (selectedThumb == LEFT) {
                    // The left thumb stops progressMinDiff before the right one; e.g. right 10000
                    // with a gap of 3000 caps left at 7000.
                    leftProgress = clamp(v, 0, Math.max(0, rightProgress - progressMinDiff));
                } else {
                    // The right thumb's floor is left plus the gap, capped at maxValue so the
                    // clamp range stays valid near the end.
                    rightProgress = clamp(v, Math.min(maxValue, leftProgress + progressMinDiff), maxValue);
                }
                notifyChanged();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean wasSelected = selectedThumb != NONE;
                selectedThumb = NONE;
                invalidate();
                // The up or cancel is consumed only when this gesture held a thumb.
                return wasSelected;
        }
        return false;
    }
}
