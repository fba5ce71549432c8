/*
 * Computes a heading from the latest gravity and magnetic vectors and draws a dial whose cardinal
 * letters turn against that heading, with the heading in degrees at the centre. Magnetic readings
 * are stored here before the shared handler runs, so an event from either sensor recomputes
 * heading, pitch and roll together.
 */
package com.calvemex.android.compasslight.core.renderer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;

/**
 * The compass: the heading from the accelerometer and the magnetic field, drawn as a dial that
 * turns so that its N points north.
 */
public class CompassRenderer extends SensorRenderer {

    private static final String[] POINTS = {"N", "E", "S", "W"};
    /**
     * Holds the latest magnetic vector; it stays all zero until the first magnetic event arrives.
     */
    private final float[] geomagnetic = new float[3];
    private final float[] rotation = new float[9];
    private final float[] orientation = new float[3];

    public CompassRenderer(Context context) {
        super(context, Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_MAGNETIC_FIELD);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            System.arraycopy(event.values, 0, geomagnetic, 0, 3);
        }
        super.onSensorChanged(event);
    }

    @Override
    protected float azimuth() {
        // Keeps the last heading until both sensors have given a usable reading.
        if (!SensorManager.getRotationMatrix(rotation, null, gravity, geomagnetic)) {
            return sensorData.getAzimuth();
        }
        SensorManager.getOrientation(rotation, orientation);
        // getOrientation gives the azimuth in radians from -π to π. Adding 360 and taking the
        // remainder maps it to 0..360, so -90° becomes 270°.
        return (float) (Math.toDegrees(orientation[0]) + 360) % 360;
    }

    @Override
    public void draw(Canvas canvas) {
        drawDial(canvas);
        canvas.save();
        // Rotating by minus the heading keeps N pointing north. At heading 90, the N is drawn a
        // quarter turn counterclockwise, on the left.
        canvas.rotate(-sensorData.getAzimuth(), centerX, centerY);
        for (String point : POINTS) {
            paint.setColor(point.equals("N") ? Color.RED : Color.DKGRAY);
            canvas.drawText(point, centerX, centerY - radius * 0.7f, paint);
            // Each letter is drawn at the top of the rotated canvas, then the canvas turns a
            // quarter clockwise, so E, S and W follow N round the dial.
            canvas.rotate(90, centerX, centerY);
        }
        canvas.restore();
        paint.setColor(Color.BLACK);
        // Rounding can give 360, for example from 359.7, so the remainder shows 0 instead.
        canvas.drawText(Math.round(sensorData.getAzimuth()) % 360 + "°",
                centerX, centerY + paint.getTextSize() / 3, paint);
    }
}
