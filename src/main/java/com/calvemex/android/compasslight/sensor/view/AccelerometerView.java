/*
 * Draws accelerometer output by handing all drawing and sizing to an AccelerometerRenderer, and
 * redraws on a timer while the view is attached to a window. Attaching starts the frame loop and
 * the renderer's listeners, and detaching stops both, so these two callbacks must stay paired.
 * onMeasure picks a size from the width the parent offers, and onSizeChanged passes the final
 * laid-out size on to the renderer.
 */
package com.calvemex.android.compasslight.sensor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.calvemex.android.compasslight.orientation.OrientationData;
import com.calvemex.android.compasslight.core.renderer.AccelerometerRenderer;

public class AccelerometerView extends View {
    private AccelerometerRenderer renderer;
    /**
     * True when the display is more than 1.4 times taller than it is wide; it is read only once,
     * at construction. For example 1920x1080 gives 1.78 and counts as tall, while any landscape
     * size gives under 1 and does not.
     */
    private boolean tallScreen;
    /**
     * Built with no looper argument, so it posts to the looper of the thread that constructs the
     * view.
     */
    private final Handler handler = new Handler();
    private final Runnable frameLoop = new Runnable() {
        @Override
        public void run() {
            invalidate();
            // Removing any other queued copy first leaves only one pending frame, even if the loop
            // was posted twice, such as after a second attach.
            handler.removeCallbacks(this);
            handler.postDelayed(this, 16);// redraw about every 16 ms
        }
    };

    public AccelerometerView(Context context) {
        super(context);
        initSensor(context);
    }

    public AccelerometerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSensor(context);
    }

    public AccelerometerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initSensor(context);
    }

    /**
     * Shared by all three constructors, so every way the view is created gets the screen check and
     * a renderer before any lifecycle callback uses them.
     */
    private void initSensor(Context context) {
        DisplayMetrics metrics = this.getResources().getDisplayMetrics();
        this.tallScreen = ((float)metrics.heightPixels / metrics.widthPixels) > 1.4F;

        this.renderer = new AccelerometerRenderer(context);
    }

    public OrientationData getSensorData(){
        return renderer.getSensorData();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.handler.post(this.frameLoop);
        this.renderer.registerListeners();
    }

    @Override
    protected void onDetachedFromWindow() {
        // The loop and the listeners are stopped before the superclass detach, so no frame and no
        // renderer callback keeps running for a view that has left the window.
        this.handler.removeCallbacks(this.frameLoop);
        this.renderer.unregisterListeners();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        this.renderer.draw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // Screens that are not tall get 80% of the offered width. Height is always 86% of the
        // offered width, not of the offered height.
        float factor = tallScreen ? 1.0f : 0.8f;

        int normalWidth = (int)(widthSize * factor);
        int normalHeight = (int)(widthSize * .86f);
        int width, height;

        // Example with widthSize 1080 on a screen that is not tall: normalWidth is 864 and
        // normalHeight is 928. AT_MOST then gives 864, EXACTLY keeps 1080 and UNSPECIFIED gives
        // 864.
        switch(widthMode) {
            case MeasureSpec.EXACTLY:
                width = widthSize;
                break;
            case MeasureSpec.AT_MOST:
                width = Math.min(normalWidth, widthSize);
                break;
            case MeasureSpec.UNSPECIFIED:
            default:
                width = normalWidth;
        }

        switch(heightMode) {
            case MeasureSpec.EXACTLY:
                height = heightSize;
                break;
            case MeasureSpec.AT_MOST:
                // The parent's limit wins here, so an AT_MOST height of 500 yields 500 rather than
                // 928.
                height = Math.min(normalHeight, heightSize);
                break;
            case MeasureSpec.UNSPECIFIED:
            default:
                height = normalHeight;
        }

        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Forwarded after the superclass, so the renderer gets the size the view was actually laid
        // out at, which may differ from what onMeasure asked for.
        renderer.onSizeChanged(w, h, oldw, oldh);
    }
}
