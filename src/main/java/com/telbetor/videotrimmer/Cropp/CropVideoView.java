/*
 * Shows a video through an ExoPlayer on a TextureView fitted inside the view and draws a movable,
 * resizable crop box over it. The box is kept in video pixels, and scale() and the offsets map
 * between those and view pixels for drawing and touch. Drawing and touch only work once initBounds
 * has given the frame size and the view has been laid out. A touch picks a corner or the box
 * interior, later moves drag or resize the box within the frame, and getCropRect rounds the result
 * for the caller.
 */
package com.telbetor.videotrimmer.Cropp;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.TextureView;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.ExoPlayer;

public class CropVideoView extends FrameLayout {

    private final TextureView textureView;
    private final Paint dimPaint = new Paint();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Screen density, used so the border, handles and touch slops keep the same physical size on
     * every screen.
     */
    private final float density;
    private ExoPlayer player;

    // Frame size and crop box, both in video pixels.
    private int videoWidth, videoHeight;
    private final RectF crop = new RectF();
    /**
     * Ratio applied by corner drags only while fixedRatio is set; setAspectRatio sets both and
     * turns it on.
     */
    private int ratioX = 1, ratioY = 1;
    private boolean fixedRatio;

    // Touch state: -1 none, 0 move, 1..4 corners (top-left, top-right, bottom-right, bottom-left).
    private int touchMode = -1;
    private float lastX, lastY;

    public CropVideoView(Context context) {
        this(context, null);
    }

    public CropVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        textureView = new TextureView(context);
        addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        dimPaint.setColor(0x99000000);
        linePaint.setColor(Color.WHITE);
        linePaint.setStrokeWidth(2 * density);
    }

    public void setPlayer(ExoPlayer player, boolean autoPlay) {
        // Detaches the previous player from the surface so the old player stops rendering into it.
        if (this.player != null && this.player != player) {
            this.player.clearVideoTextureView(textureView);
        }
        this.player = player;
        player.setVideoTextureView(textureView);
        player.setPlayWhenReady(autoPlay);
    }

    public void initBounds(int videoWidth, int videoHeight, int rotation) {
        // For a 90 or 270 degree rotation the displayed frame is tall where the stored one is
        // wide, so width and height swap; e.g. 1920x1080 at rotation 90 becomes 1080x1920.
        boolean swap = rotation == 90 || rotation == 270;
        this.videoWidth = Math.max(0, swap ? videoHeight : videoWidth);
        this.videoHeight = Math.max(0, swap ? videoWidth : videoHeight);
        // Resets the box to the whole frame, and requestLayout makes onMeasure resize the surface
        // to the new frame shape.
        crop.set(0, 0, this.videoWidth, this.videoHeight);
        requestLayout();
        invalidate();
    }

    /** Fixes the ratio and makes the box the largest one of that ratio, centred in the frame. */
    public void setAspectRatio(int x, int y) {
        if (x <= 0 || y <= 0) {
            return;
        }
        ratioX = x;
        ratioY = y;
        fixedRatio = true;
        float w = videoWidth, h = videoHeight;
        // Compares the frame shape with x:y by cross-multiplying. For example, a 1920x1080 frame
        // with ratio 1:1 gives 1920 > 1080, so the width shrinks to 1080 and the box becomes
        // 1080x1080 at left 420, top 0.
        if (w * y > h * x) {
            w = h * x / y;
        } else {
            h = w * y / x;
        }
        float l = (videoWidth - w) / 2, t = (videoHeight - h) / 2;
        crop.set(l, t, l + w, t + h);
        invalidate();
    }

    public void setFixedAspectRatio(boolean fixed) {
        // Only the flag changes; the current box keeps its shape until the next corner drag
        // applies ratioX:ratioY.
        fixedRatio = fixed;
    }

    /** The crop box in video pixels. */
    public Rect getCropRect() {
        // Each edge is rounded on its own, so the size is the difference of the rounded edges.
        return new Rect(Math.round(crop.left), Math.round(crop.top), Math.round(crop.right), Math.round(crop.bottom));
    }

    // View pixels per video pixel when the frame is fitted (letterboxed) in the view; 0 if unknown.
    private float scale() {
        if (videoWidth == 0 || videoHeight == 0 || getWidth() == 0 || getHeight() == 0) {
            return 0;
        }
        // Takes the smaller of the two ratios so the whole frame fits; e.g. a 1080x1920 frame in a
        // 1080x1080 view gives min(1, 0.5625) = 0.5625.
        return Math.min((float) getWidth() / videoWidth, (float) getHeight() / videoHeight);
    }

    private float offsetX(float s) {
        // Left margin of the centred frame; with the example above, (1080 - 1080 * 0.5625) / 2 =
        // 236.25.
        return (getWidth() - videoWidth * s) / 2;
    }

    private float offsetY(float s) {
        return (getHeight() - videoHeight * s) / 2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Sizes the video surface to the fitted frame; its gravity centres it.
        int w = getMeasuredWidth(), h = getMeasuredHeight();
        if (videoWidth > 0 && videoHeight > 0 && w > 0 && h > 0) {
            float s = Math.min((float) w / videoWidth, (float) h / videoHeight);
            w = Math.max(1, Math.round(videoWidth * s));
            h = Math.max(1, Math.round(videoHeight * s));
        }
        // Remeasures only the surface after the FrameLayout has measured itself. Until the frame
        // size is known, the surface fills the whole view, and max(1, ...) keeps it from
        // collapsing to zero.
        textureView.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The video surface is drawn first so the dim strips and border end up on top.
        super.dispatchDraw(canvas);
        float s = scale();
        // Nothing extra is drawn until both the frame size and the view size are known.
        if (s == 0) {
            return;
        }
        float ox = offsetX(s), oy = offsetY(s);
        // Box edges mapped to view pixels as offset + video * scale.
        float l = ox + crop.left * s, t = oy + crop.top * s, r = ox + crop.right * s, b = oy + crop.bottom * s;
        // fr and fb are the right and bottom of the fitted frame. The four dim strips below cover
        // above, below, left and right of the box only within that frame, leaving the letterbox
        // margins as they are.
        float fr = ox + videoWidth * s, fb = oy + videoHeight * s;
        // Dims the frame outside the box, then draws the border and corner handles.
        canvas.drawRect(ox, oy, fr, t, dimPaint);
        canvas.drawRect(ox, b, fr, fb, dimPaint);
        canvas.drawRect(ox, t, l, b, dimPaint);
        canvas.drawRect(r, t, fr, b, dimPaint);
        linePaint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(l, t, r, b, linePaint);
        linePaint.setStyle(Paint.Style.FILL);
        // Each handle is a square 12 dp across, centred on its corner.
        float hs = 6 * density;
        canvas.drawRect(l - hs, t - hs, l + hs, t + hs, linePaint);
        canvas.drawRect(r - hs, t - hs, r + hs, t + hs, linePaint);
        canvas.drawRect(r - hs, b - hs, r + hs, b + hs, linePaint);
        canvas.drawRect(l - hs, b - hs, l + hs, b + hs, linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float s = scale();
        if (s == 0) {
            // Returning false lets touches pass through until the frame is mapped.
            return false;
        }
        // Touch point in video pixels.
        float x = (event.getX() - offsetX(s)) / s, y = (event.getY() - offsetY(s)) / s;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The 24 dp slop is divided by the scale into video pixels, so a corner is grabbed
                // within the same finger distance at any fit scale.
                touchMode = pickMode(x, y, 24 * density / s);
                lastX = x;
                lastY = y;
                // Once the box or a corner is taken, the parent is kept from intercepting the rest
                // of the gesture.
                if (touchMode >= 0 && getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // Returning false for a touch outside the box and handles means this gesture gets
                // no move events.
                return touchMode >= 0;
            case MotionEvent.ACTION_MOVE:
                if (touchMode == 0) {
                    // Clamps the step so the box stays in the frame: dx lies between -left and the
                    // room to the right. For example, left 10 and right 1900 in a 1920-wide frame
                    // allow dx from -10 to 20.
                    float dx = Math.max(-crop.left, Math.min(x - lastX, videoWidth - crop.right));
                    float dy = Math.max(-crop.top, Math.min(y - lastY, videoHeight - crop.bottom));
                    crop.offset(dx, dy);
                } else if (touchMode > 0) {
                    // The smallest box side is 48 dp, converted to video pixels.
                    resize(x, y, 48 * density / s);
                }
                lastX = x;
                lastY = y;
                invalidate();
                return touchMode >= 0;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Ends the gesture; the up or cancel is always consumed.
                touchMode = -1;
                return true;
        }
        return false;
    }

    // Nearest corner within slop, else move when inside the box, else -1.
    private int pickMode(float x, float y, float slop) {
        float[] cx = {crop.left, crop.right, crop.right, crop.left};
        float[] cy = {crop.top, crop.top, crop.bottom, crop.bottom};
        int best = -1;
        // Starting bestD at slop means a corner must lie within slop. Because the test is <=, the
        // later corner in the order wins a tie.
        float bestD = slop;
        for (int i = 0; i < 4; i++) {
            float d = (float) Math.hypot(x - cx[i], y - cy[i]);
            if (d <= bestD) {
                bestD = d;
                best = i + 1;
            }
        }
        if (best > 0) {
            return best;
        }
        return crop.contains(x, y) ? 0 : -1;
    }

    // Moves the dragged corner; the opposite corner stays put and the box stays in the frame.
    private void resize(float x, float y, float min) {
        // Corners 1 and 4 drag the left edge, and 1 and 2 the top; the anchor (ax, ay) is the
        // opposite corner.
        boolean leftSide = touchMode == 1 || touchMode == 4, topSide = touchMode == 1 || touchMode == 2;
        float ax = leftSide ? crop.right : crop.left, ay = topSide ? crop.bottom : crop.top;
        // maxW and maxH are the room between the anchor and the frame edge on the dragged side.
        float maxW = leftSide ? ax : videoWidth - ax, maxH = topSide ? ay : videoHeight - ay;
        // The minimum is capped at half the shorter frame side, so small videos can still be
        // resized.
        min = Math.min(min, Math.min(videoWidth, videoHeight) / 2f);
        // A finger past the anchor gives a negative span, which max lifts back to the minimum, so
        // the box never flips.
        float w = Math.max(leftSide ? ax - x : x - ax, min);
        float h = Math.max(topSide ? ay - y : y - ay, min);
        if (fixedRatio) {
            // Grows the short side to the ratio, then shrinks both to fit the room left.
            if (w * ratioY > h * ratioX) {
                h = w * ratioY / ratioX;
            } else {
                w = h * ratioX / ratioY;
            }
            // k shrinks both sides by the same factor to keep the ratio. For example, at 16:9 with
            // w 1600, h 900, maxW 1920 and maxH 800, k = 800 / 900 ≈ 0.889, giving about 1422x800.
            float k = Math.min(1, Math.min(maxW / w, maxH / h));
            w *= k;
            h *= k;
        } else {
            w = Math.min(w, maxW);
            h = Math.min(h, maxH);
        }
        // Rebuilds the box from the anchor outward on the dragged side.
        crop.set(leftSide ? ax - w : ax, topSide ? ay - h : ay, leftSide ? ax : ax + w, topSide ? ay : ay + h);
    }
}
