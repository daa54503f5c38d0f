/*
 * Draws a radar: three guide circles when enabled, plus a sweeping line whose last 25 positions
 * fade out as a trail. Each onDraw moves the line half a degree, so the animation advances only as
 * the view is redrawn. startSweep and stopSweep only post or remove frameTicker on the view's
 * Handler, and frameDelay is held for callers through its getter and setter.
 */
package com.talradex.worldwifi.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

public class RadarView extends View {
    private final int trailLength = 25;
    Point[] trail;
    int frameDelay = 100;
    private boolean showCircles = true;

    Paint[] trailPaints;

    Handler handler;
    Runnable frameTicker;

    private final String tag = "RadarView";

    public RadarView(Context context) {
        this(context, null);
    }

    public RadarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every trail paint copies the base paint's colour and stroke; alpha falls by 10 per slot,
     * from 255 at index 0 to 15 at index 24, overriding the base alpha of 0.
     */
    public RadarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        trail = new Point[trailLength];
        trailPaints = new Paint[trailLength];

        // new Handler() binds to the looper of the constructing thread, so the view must be
        // created on a looper thread.
        handler = new Handler();
        frameTicker = new RadarFrameRunnable(this);

        Paint p = new Paint();
        p.setColor(Color.parseColor("#5F9DF7"));
        p.setAntiAlias(true);
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeWidth(5);
        p.setAlpha(0);

        for (int i = 0; i < trailPaints.length; i++) {
            trailPaints[i] = new Paint(p);
            trailPaints[i].setAlpha(255 - i * 10);
        }
    }

    float angle = 0;

    /**
     * Removing before posting leaves at most one pending frameTicker, so repeated touches do not
     * stack frame loops.
     */
    public void startSweep() {
        handler.removeCallbacks(frameTicker);
        handler.post(frameTicker);
    }

    public void stopSweep() {
        handler.removeCallbacks(frameTicker);
    }

    public int getFrameDelay() {
        return frameDelay;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // w is half the shorter side and serves as both centre coordinates, so the drawing sits in
        // the top-left square; a 200x300 view gives centre (100,100) and r 99.
        int w = Math.min(getWidth(), getHeight()) / 2;
        int r = w - 1;

        Paint p = trailPaints[0];

        if (showCircles) {
            canvas.drawCircle(w, w, 3 * r / 4, p);

            canvas.drawCircle(w, w, r >> 1, p);
            canvas.drawCircle(w, w, r >> 2, p);
        }

        // Going down 0.5 degrees a frame, the angle passes -360 after 721 frames and restarts at
        // 0.
        angle -= 0.5;
        if (angle < -360) angle = 0;

        double inRadians = Math.toRadians(angle);

        float ox = w;
        float oy = w;
        double length = w / 1.4;
        int endX = (int) ((float) (Math.cos(inRadians) * length) + ox);
        // Screen y grows downward, so subtracting the sine keeps the math angle's direction; the
        // line is w / 1.4 long, about 71 px when w is 100.
        int endY = (int) (oy - (float) (length * Math.sin(inRadians)));

        // The shift runs after slot 0 is written, so slots 0 and 1 both hold the newest point,
        // each older point moves one slot toward index 24, and the oldest is dropped.
        trail[0] = new Point(endX, endY);

        for (int i = trail.length - 1; i > 0; i--) {
            trail[i] = trail[i - 1];
        }

        // Null slots are skipped, so the trail lengthens over the first frames.
        for (int i = 0; i < trail.length; i++) {
            if (trail[i] != null) {
                canvas.drawLine(ox, oy, trail[i].x, trail[i].y, trailPaints[i]);
            }
        }

        for (Point k : trail) {
        }
    }

    public void setFrameDelay(int delay) {
        this.frameDelay = delay;
    }

    public void setShowCircles(boolean showCircles){
        this.showCircles = showCircles;
    }
}
