/*
 * A fixed record of one weather reading: coordinates, temperature, wind direction and condition
 * code. LocationUpdater builds it on its worker thread and it is read on the main thread.
 */
package com.calvemex.android.compasslight.weather.model;

/**
 * The current weather at a place, as the compass screen shows it.
 */
public class WeatherData {

    private final float latitude;
    private final float longitude;
    // Kelvin
    private final float temperature;
    // degrees, 0 = north
    private final float windDirection;
    // weather condition code, 200 - 804
    private final int weatherId;

    /**
     * Values are stored as given and no range is checked, so each field holds exactly what the
     * caller parsed.
     */
    public WeatherData(float latitude, float longitude, float temperature, float windDirection,
                       int weatherId) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.temperature = temperature;
        this.windDirection = windDirection;
        this.weatherId = weatherId;
    }

    public float getLatitude() {
        return latitude;
    }

    public float getLongitude() {
        return longitude;
    }

    public float getTemperature() {
        return temperature;
    }

    public float getWindDirection() {
        return windDirection;
    }

    public int getWeatherId() {
        return weatherId;
    }
}
