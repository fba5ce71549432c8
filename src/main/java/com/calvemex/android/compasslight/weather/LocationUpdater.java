/*
 * Listens for location fixes. For each fix it fetches the current weather there as JSON from the
 * URL in R.string.weather_url, builds a WeatherData from the reply, and posts it to the callback.
 * Requests run one at a time on a single background thread, in the order the fixes arrive.
 */
package com.calvemex.android.compasslight.weather;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.calvemex.android.compasslight.R;
import com.calvemex.android.compasslight.util.LocationTracker.OnLocationChangedListener;
import com.calvemex.android.compasslight.util.Logger;
import com.calvemex.android.compasslight.weather.model.WeatherData;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Turns each location into the current weather there: the weather service is asked off the main
 * thread, and the result is handed to the callback on the main thread. A failed request is logged
 * and hands on nothing.
 */
public class LocationUpdater implements LocationListener {

    private final Context context;
    /**
     * A single worker thread, so requests never overlap and their results are posted in the order
     * the fixes came.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Posts results to the main thread, where the callback updates views.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * May be null, in which case results are dropped.
     */
    private OnLocationChangedListener callback;

    public LocationUpdater(Context context) {
        this.context = context;
    }

    public void setCallback(OnLocationChangedListener callback) {
        this.callback = callback;
    }

    @Override
    public void onLocationChanged(Location location) {
        // %s takes Double.toString, so the query keeps '.' whatever the device locale.
        final String url = context.getString(
                R.string.weather_url, location.getLatitude(), location.getLongitude());
        // The network request and the JSON parsing run here on the worker, not on the thread that
        // delivered the fix.
        executor.execute(() -> {
            try (InputStream in = new URL(url).openStream()) {
                // The \A delimiter matches only at the start of the input, so next() returns the
                // whole body as one token; an empty body throws and is caught below.
                JSONObject json =
                        new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
                // A missing key or an empty weather array throws a JSONException, which is logged
                // below, so a partial reply hands nothing on.
                final WeatherData data = new WeatherData(
                        (float) json.getJSONObject("coord").getDouble("lat"),
                        (float) json.getJSONObject("coord").getDouble("lon"),
                        (float) json.getJSONObject("main").getDouble("temp"),
                        (float) json.getJSONObject("wind").getDouble("deg"),
                        json.getJSONArray("weather").getJSONObject(0).getInt("id"));
                mainHandler.post(() -> {
                    // The callback is read when the posted task runs on the main thread, not when
                    // the request began.
                    if (callback != null) {
                        callback.onLocationChanged(data);
                    }
                });
            } catch (Exception e) {
                // Nothing is posted on failure, so the screen keeps whatever it showed before.
                Logger.error("LocationUpdater", "weather request failed: " + e);
            }
        });
    }

    // Abstract in the LocationListener of devices before API 30, so they are written out here.
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
