/*
 * Holds one orientation reading: azimuth, pitch and roll, which read 0 until setValues first runs,
 * plus an accuracy value that is set on its own and starts at 0.
 */
package com.calvemex.android.compasslight.orientation;

public class OrientationData {

    // azimuth
    private float azimuth;
    private float accuracy = 0;

    public OrientationData() {
    }

    public float getAzimuth() {
        return azimuth;
    }

    public float getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(float accuracy) {
        this.accuracy = accuracy;
    }

    public float getRoll() {
        return roll;
    }

    public float getPitch() {
        return pitch;
    }

    // pitch
    private float pitch;
    // roll
    private float roll;

    /**
     * Stores the three values as given, with no range check or unit conversion.
     */
    public void setValues(float azimuth, float pitch, float roll) {
        this.azimuth = azimuth;
        this.pitch = pitch;
        this.roll = roll;
    }
}
