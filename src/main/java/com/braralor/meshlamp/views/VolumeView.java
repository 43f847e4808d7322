/*
 * Draws a sine wave across the view whose amplitude scales with the volume. While started, each
 * frame advances the phase and schedules the next one. stop ends the loop after the current frame.
 */
package com.braralor.meshlamp.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A moving wave whose height follows the microphone's volume while listening.
 */
public class VolumeView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Starting value, so the wave shows at a tenth of full height before the first setVolume.
     */
    private int mVolume = 10;
    private float mPhase;
    private boolean mRunning;

    public VolumeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.parseColor("#4A90E2"));
        mPaint.setStrokeWidth(4);
    }

    public void start() {
        mRunning = true;
        invalidate();
    }

    public void stop() {
        mRunning = false;
    }

    /** Volume 0..100. */
    public void setVolume(int volume) {
        // No redraw here; a running wave picks up the new value on its next frame.
        mVolume = volume;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float middle = getHeight() / 2f;
        // A share of half the height, with volumes above 100 counted as 100, e.g. height 200 and
        // volume 50 give 50 pixels.
        float amplitude = middle * Math.min(mVolume, 100) / 100f;
        float lastY = middle;
        // Steps of 4 pixels; the first segment starts from the middle line at x = -3.
        for (int x = 1; x < getWidth(); x += 4) {
            float y = middle + amplitude * (float) Math.sin(x / 30f + mPhase);
            canvas.drawLine(x - 4, lastY, x, y, mPaint);
            lastY = y;
        }
        if (mRunning) {
            // Only a running view advances and schedules another frame, so after stop the last
            // wave stays drawn.
            mPhase += 0.3f;
            postInvalidateOnAnimation();
        }
    }
}
