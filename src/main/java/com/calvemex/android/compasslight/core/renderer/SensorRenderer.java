/*
 * Base for the compass and level renderers. It registers itself for the sensor types its subclass
 * gives and keeps the latest accelerometer vector. On every sensor event it derives pitch and roll
 * from that vector and stores them, together with the subclass's heading, in one OrientationData.
 * onSizeChanged must run before draw, because the centre and radius stay zero until then.
 */
package com.calvemex.android.compasslight.core.renderer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.calvemex.android.compasslight.orientation.OrientationData;

/**
 * What the compass and the level share: listening to their sensors, pitch and roll from the
 * accelerometer, and a round dial sized to the view.
 */
public abstract class SensorRenderer implements SensorEventListener {

    protected final OrientationData sensorData = new OrientationData();
    /**
     * Holds the latest accelerometer vector, which CompassRenderer also reads for its rotation
     * matrix; it is all zero until the first accelerometer event.
     */
    protected final float[] gravity = new float[3];
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected float centerX;
    protected float centerY;
    protected float radius;
    private final SensorManager sensorManager;
    /**
     * The sensor types from the subclass; registerListeners makes one registration for each.
     */
    private final int[] sensorTypes;

    protected SensorRenderer(Context context, int... sensorTypes) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        this.sensorTypes = sensorTypes;
        paint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Listens to the renderer's sensors until unregisterListeners; the views call both as they
     * are attached to and detached from a window.
     */
    public void registerListeners() {
        for (int type : sensorTypes) {
            sensorManager.registerListener(
                    this, sensorManager.getDefaultSensor(type), SensorManager.SENSOR_DELAY_UI);
        }
    }

    public void unregisterListeners() {
        // Removes this listener from every sensor at once, whatever types it was registered for.
        sensorManager.unregisterListener(this);
    }

    public OrientationData getSensorData() {
        return sensorData;
    }

    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        centerX = w / 2f;
        centerY = h / 2f;
        // The dial spans 80% of the shorter side. For example, a 1000×600 view gets radius 240,
        // centred at (500, 300).
        radius = Math.min(w, h) * 0.4f;
    }

    public abstract void draw(Canvas canvas);

    /**
     * Draws the dial's ring and leaves the paint set for its text.
     */
    protected void drawDial(Canvas canvas) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(radius / 40);
        paint.setColor(Color.DKGRAY);
        canvas.drawCircle(centerX, centerY, radius, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(radius / 5);
    }

    /**
     * The heading in degrees for setValues; the level has none.
     */
    protected float azimuth() {
        return 0;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Only accelerometer events replace gravity; magnetic events fall through and recompute
        // pitch and roll from the last stored gravity.
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            System.arraycopy(event.values, 0, gravity, 0, 3);
        }
        float g = (float) Math.sqrt(
                gravity[0] * gravity[0] + gravity[1] * gravity[1] + gravity[2] * gravity[2]);
        // Until the first accelerometer event, gravity is all zero, and dividing by a zero length
        // would give NaN angles.
        if (g == 0) {
            return; // no accelerometer reading yet
        }
        // As SensorManager.getOrientation: tilting the top edge down gives a positive pitch, the
        // right edge down a positive roll.
        float pitch = (float) Math.toDegrees(Math.asin(-gravity[1] / g));
        // atan2 covers the full -180..180 range. Example: gravity (-4.905, 0, 8.496) gives
        // atan2(4.905, 8.496) = 30° of roll.
        float roll = (float) Math.toDegrees(Math.atan2(-gravity[0], gravity[2]));
        // azimuth() runs after gravity and, for the compass, the magnetic vector have been stored,
        // so all three angles come from the same readings.
        sensorData.setValues(azimuth(), pitch, roll);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        sensorData.setAccuracy(accuracy);
    }
}
