/*
 * Test helpers that drive the app under Robolectric. They start MainActivity and fetch its
 * CompassFragment, add shadow sensors and push readings to the registered listeners, grant the
 * location permissions, and feed GPS fixes. Tests add sensors before starting, so registration can
 * find a default sensor for each type.
 */
package com.calvemex.android.compasslight;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import com.calvemex.android.compasslight.fragment.CompassFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Stands in for the phone around the app under Robolectric: its sensors, the user's grant of the
 * location permission, and the locations it reports.
 */
final class AppHost {

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    static CompassFragment start() {
        // setup() takes the activity through create, start and resume, so the fragment's view
        // exists and its onResume has already run.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // MainActivity placed the fragment in android.R.id.content, so that id finds it.
        return (CompassFragment) activity.getSupportFragmentManager()
                .findFragmentById(android.R.id.content);
    }

    static ShadowSensorManager sensorManager() {
        return shadowOf((SensorManager) context().getSystemService(Context.SENSOR_SERVICE));
    }

    static void addSensors(int... types) {
        for (int type : types) {
            sensorManager().addSensor(ShadowSensor.newInstance(type));
        }
    }

    static void sendSensor(int type, float x, float y, float z) {
        // A new ShadowSensor of the given type is enough, because the renderers check only the
        // event's sensor type.
        sensorManager().sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(ShadowSensor.newInstance(type))
                .setValues(new float[] {x, y, z})
                .build());
    }

    static void grantLocation() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    static LocationManager locationManager() {
        return (LocationManager) context().getSystemService(Context.LOCATION_SERVICE);
    }

    /** A fix 2 s after the last, as the tracker asks for updates at most every 2 s. */
    static void simulateLocation(double latitude, double longitude) {
        // Advances the main looper's clock before the fix is made.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(locationManager()).simulateLocation(location);
    }

    /** Runs the main looper until the condition holds, while the weather request runs. */
    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // Gives up after 100 rounds of 50 ms, about 5 s, without failing. Callers assert
        // afterwards, and waitUntil(() -> false) simply waits the whole time.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            // Sleeping lets the weather worker thread run; idle() then runs whatever result it
            // posted to the main looper.
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
