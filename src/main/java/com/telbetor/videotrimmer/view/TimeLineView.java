/*
 * Draws the bitmaps held in the shared static mBitmapList from the left edge, one after another,
 * each scaled to the view's height with its aspect ratio kept. setVideo ignores its Uri and only
 * asks for a redraw, so what appears depends entirely on the list's contents at draw time.
 */
package com.telbetor.videotrimmer.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.LongSparseArray;
import android.view.View;

/**
 * Draws the frames in mBitmapList side by side from the left, each scaled to the view's height.
 */
public class TimeLineView extends View {

    // Filled by the caller before setVideo
    public static LongSparseArray<Bitmap> mBitmapList;
    private final Rect mDst = new Rect();

    public TimeLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVideo(Uri data) {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no list there is nothing to draw, so the view stays blank.
        if (mBitmapList == null) return;
        int h = getHeight();
        int x = 0;
        // Drawing stops once x reaches the view's width, so the last frame drawn may be cut off at
        // the right edge.
        for (int i = 0; i < mBitmapList.size() && x < getWidth(); i++) {
            Bitmap b = mBitmapList.valueAt(i);
            // A zero-height bitmap would divide by zero in the width calculation below.
            if (b == null || b.getHeight() == 0) continue;
            // Width keeps the frame's shape at the view's height, for example a 320x240 frame in a
            // 60 px tall view gets 320 * 60 / 240 = 80 px, with integer division rounding down.
            int w = b.getWidth() * h / b.getHeight();
            mDst.set(x, 0, x + w, h);
            canvas.drawBitmap(b, null, mDst, null);
            x += w;
        }
    }
}
