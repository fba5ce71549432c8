/*
 * Draws compass output by handing all drawing and sizing to a CompassRenderer, and invalidates
 * itself on a timer while the view is attached. Attach starts the frame loop and the renderer's
 * listeners, and detach stops both in the opposite order. Measuring uses the offered width and a
 * tall-screen flag that is fixed at construction. The final size then flows to the renderer
 * through onSizeChanged.
 */
package com.calvemex.android.compasslight.sensor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.calvemex.android.compasslight.orientation.OrientationData;
import com.calvemex.android.compasslight.core.renderer.CompassRenderer;

public class CompassView extends View {
    private CompassRenderer renderer;
    /**
     * Set when height divided by width exceeds 1.4, e.g. 2400x1080 gives 2.22. It is computed only
     * in the constructors, so later rotation does not update it.
     */
    private boolean tallScreen;
    /**
     * Posts onto the looper of the constructing thread, because no looper is passed in.
     */
    private final Handler handler = new Handler();
    private final Runnable frameLoop = new Runnable() {
        @Override
        public void run() {
            invalidate();
            // Clears any duplicate pending copy before scheduling the next one, so overlapping
            // posts collapse into a single loop.
            handler.removeCallbacks(this);
            handler.postDelayed(this, 16);// redraw about every 16 ms
        }
    };

    public CompassView(Context context) {
        super(context);
        initSensor(context);
    }

    public CompassView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSensor(context);
    }

    public CompassView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initSensor(context);
    }

    /**
     * Every constructor routes through here, so the renderer exists before onAttachedToWindow or
     * onDraw can call it.
     */
    private void initSensor(Context context) {
        DisplayMetrics metrics = this.getResources().getDisplayMetrics();
        this.tallScreen = ((float)metrics.heightPixels / metrics.widthPixels) > 1.4F;

        this.renderer = new CompassRenderer(context);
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
        // Stopping the loop here keeps the handler from invalidating, and so holding, a view that
        // is no longer in a window.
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
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // A factor of 1.0 on tall screens lets UNSPECIFIED and AT_MOST use the full offered width.
        // Otherwise the width is trimmed to 80%.
        float factor = tallScreen ? 1.0f : 0.8f;

        int normalWidth = (int)(widthSize * factor);
        int normalHeight = (int)(widthSize * .86f);
        int width, height;

        // Example with widthSize 720 on a tall screen: normalWidth is 720 and normalHeight is 619
        // (720 × 0.86 = 619.2, truncated). EXACTLY takes the parent's values unchanged.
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
                height = Math.min(normalHeight, heightSize);
                break;
            case MeasureSpec.UNSPECIFIED:
            default:
                height = normalHeight;
        }

        // Required by the View contract. Both dimensions are set on every path, because each
        // switch has a default.
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Hands the laid-out dimensions to the renderer after the superclass has recorded them.
        renderer.onSizeChanged(w, h, oldw, oldh);
    }
}
