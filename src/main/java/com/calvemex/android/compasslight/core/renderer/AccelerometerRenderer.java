/*
 * Draws the level page. It draws the shared dial ring, writes pitch and roll as text, then draws a
 * green bubble that is pushed off centre by the tilt and held inside the ring.
 */
package com.calvemex.android.compasslight.core.renderer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Sensor;

/**
 * The level: a bubble that moves off the dial's centre towards the raised side, a full swing at a
 * tilt of 90 degrees, with pitch and roll in degrees.
 */
public class AccelerometerRenderer extends SensorRenderer {

    public AccelerometerRenderer(Context context) {
        super(context, Sensor.TYPE_ACCELEROMETER);
    }

    @Override
    public void draw(Canvas canvas) {
        drawDial(canvas);
        float bubble = radius / 6;
        // The bubble's centre may move at most the radius less the bubble's size, so at full tilt
        // the bubble touches the ring from inside.
        float swing = radius - bubble;
        // Each angle is clamped to ±90 and then scaled. For example, roll 45 gives dx = -swing/2,
        // moving the bubble left, and a positive pitch makes dy positive, moving it down the
        // canvas.
        float dx = -swing * Math.max(-1, Math.min(1, sensorData.getRoll() / 90));
        float dy = swing * Math.max(-1, Math.min(1, sensorData.getPitch() / 90));
        paint.setColor(Color.BLACK);
        canvas.drawText("pitch " + Math.round(sensorData.getPitch()) + "°  roll "
                + Math.round(sensorData.getRoll()) + "°", centerX, centerY + radius * 0.6f, paint);
        paint.setColor(Color.rgb(46, 125, 50));
        canvas.drawCircle(centerX + dx, centerY + dy, bubble, paint);
    }
}
