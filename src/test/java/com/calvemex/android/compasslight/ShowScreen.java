/*
 * Runs one full pass over the real screen. It waits for the weather text before reading any views
 * and stops the local weather server. It then reads the compass page's angles and draws the decor
 * view into an ARGB bitmap. Its inputs come from the system properties gravity, magnetic, lat, lon
 * and, optionally, png.
 */
package com.calvemex.android.compasslight;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.view.View;
import android.widget.TextView;

import com.calvemex.android.compasslight.orientation.OrientationData;
import com.calvemex.android.compasslight.sensor.view.CompassView;
import com.calvemex.android.compasslight.view.CompassViewPager;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import weather.WeatherServer;

/**
 * Not a test: the app as its users run it, with Robolectric as the phone (see README). It starts
 * the weather stand-in, launches MainActivity with location allowed, gives it the location and
 * sensor readings from the command line, prints what the screen shows and saves it as a PNG.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShowScreen {

    private static void send(int type, String property) {
        // The property must hold three comma-separated numbers, for example 0,0,9.81; a missing
        // property or too few parts throws and ends the run.
        String[] xyz = System.getProperty(property).split(",");
        AppHost.sendSensor(type, Float.parseFloat(xyz[0]), Float.parseFloat(xyz[1]),
                Float.parseFloat(xyz[2]));
    }

    private static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void show() throws Exception {
        // Started before the activity, so the request for the first fix finds the server.
        HttpServer server = WeatherServer.start(WeatherServer.PORT);
        AppHost.addSensors(Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_MAGNETIC_FIELD);
        // Granted before start, so the fragment can begin location updates without a permission
        // prompt.
        AppHost.grantLocation();
        View screen = AppHost.start().requireActivity().getWindow().getDecorView();
        // Gravity is sent first, so the magnetic event then computes the heading from both
        // vectors.
        send(Sensor.TYPE_ACCELEROMETER, "gravity");
        send(Sensor.TYPE_MAGNETIC_FIELD, "magnetic");
        AppHost.simulateLocation(Double.parseDouble(System.getProperty("lat")),
                Double.parseDouble(System.getProperty("lon")));
        // The temperature text stays empty until a weather reply is shown. If waitUntil gives up
        // after about 5 s, the run goes on with whatever is on screen.
        AppHost.waitUntil(() -> !text(screen, R.id.temperature).isEmpty());
        server.stop(0);

        CompassViewPager pager = screen.findViewById(R.id.pager);
        // The compass page holds heading, pitch and roll together, whereas the level page's
        // heading is always 0.
        OrientationData compass = ((CompassView) pager.getChildAt(0)).getSensorData();
        System.out.printf("latitude %s, longitude %s%ntemperature %s, wind %s%n"
                        + "heading %d°, pitch %d°, roll %d°%n",
                text(screen, R.id.latitude), text(screen, R.id.longitude),
                text(screen, R.id.temperature), text(screen, R.id.wind_direction),
                Math.round(compass.getAzimuth()), Math.round(compass.getPitch()),
                Math.round(compass.getRoll()));

        Bitmap bitmap = Bitmap.createBitmap(
                screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        // NATIVE graphics mode makes this draw real pixels into the bitmap.
        screen.draw(new Canvas(bitmap));
        // Falls back to target/screen.png when png is not set.
        String file = System.getProperty("png", "target/screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file);
    }
}
