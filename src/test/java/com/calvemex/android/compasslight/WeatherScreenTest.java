package com.calvemex.android.compasslight;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvemex.android.compasslight.fragment.CompassFragment;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import weather.WeatherServer;

@RunWith(RobolectricTestRunner.class)
public class WeatherScreenTest {

    private HttpServer server;

    @Before
    public void startWeatherService() throws Exception {
        server = WeatherServer.start(WeatherServer.PORT);
    }

    @After
    public void stopWeatherService() {
        server.stop(0);
    }

    private static String text(CompassFragment fragment, int id) {
        return ((TextView) fragment.requireView().findViewById(id)).getText().toString();
    }

    private static void showWeatherFor(CompassFragment fragment, double lat, double lon,
                                       String latitude) throws InterruptedException {
        AppHost.simulateLocation(lat, lon);
        // Waits for the new latitude text, so the second call does not read values from the first
        // reply.
        AppHost.waitUntil(() -> text(fragment, R.id.latitude).equals(latitude));
        assertEquals(latitude, text(fragment, R.id.latitude));
    }

    @Test
    public void locationShowsItsWeather() throws Exception {
        AppHost.grantLocation();
        CompassFragment fragment = AppHost.start();

        // The stand-in: 303.15 K less 0.5 K a degree of latitude, wind from (lon + 180) degrees.
        showWeatherFor(fragment, 37.5, 127.25, "37°30'0.00\"");
        assertEquals("127°15'0.00\"", text(fragment, R.id.longitude));
        // 303.15 − 0.5 × 37.5 = 284.4 K, which is 11.25 °C and shows as 11°C.
        assertEquals("11°C", text(fragment, R.id.temperature));
        // The wind comes from 127.25 + 180 = 307.25 degrees, which lies in the NW sector.
        assertEquals("NW", text(fragment, R.id.wind_direction));
        ImageView icon = fragment.requireView().findViewById(R.id.weather_icon);
        assertEquals(R.drawable.ic_fog, shadowOf(icon.getDrawable()).getCreatedFromResId());

        showWeatherFor(fragment, 48.75, 2.5, "48°45'0.00\"");
        // 303.15 − 0.5 × 48.75 = 278.775 K, which is 5.625 °C and rounds to 6°C.
        assertEquals("6°C", text(fragment, R.id.temperature));
        // 2.5 + 180 = 182.5 degrees lies in the S sector.
        assertEquals("S", text(fragment, R.id.wind_direction));
        assertEquals(R.drawable.ic_snow, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void failedWeatherRequestShowsNothing() throws Exception {
        // With the server stopped before the fix, the request cannot connect and nothing reaches
        // the screen.
        server.stop(0);
        AppHost.grantLocation();
        CompassFragment fragment = AppHost.start();
        AppHost.simulateLocation(37.5, 127.25);
        // Waits the full time, about 5 s, giving a failed request every chance to post something.
        AppHost.waitUntil(() -> false);
        assertEquals("", text(fragment, R.id.latitude));
    }

    private static void answerPermissionRequest(CompassFragment fragment, int result) {
        ShadowActivity.PermissionsRequest request =
                shadowOf(fragment.requireActivity()).getLastRequestedPermission();
        assertArrayEquals(new String[] {Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION}, request.requestedPermissions);
        // Answered through the activity, which passes it to the fragment and on to the tracker.
        fragment.requireActivity().onRequestPermissionsResult(request.requestCode,
                request.requestedPermissions, new int[] {result, result});
    }

    @Test
    public void permissionIsAskedForAndItsAnswerHeeded() {
        // With no permission granted yet, starting asks for it; a denial shows a toast and
        // registers no location listener.
        answerPermissionRequest(AppHost.start(), PackageManager.PERMISSION_DENIED);
        assertEquals(AppHost.context().getString(R.string.permission_denide),
                ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(AppHost.locationManager()).getLocationUpdateListeners().isEmpty());

        // A second launch, with the grant in place before the answer: the answer "granted"
        // registers exactly one listener.
        CompassFragment fragment = AppHost.start();
        AppHost.grantLocation();
        answerPermissionRequest(fragment, PackageManager.PERMISSION_GRANTED);
        assertEquals(1, shadowOf(AppHost.locationManager()).getLocationUpdateListeners().size());

        fragment.getParentFragmentManager().beginTransaction().remove(fragment).commitNow();
        // Removing the fragment destroys its view, which stops location updates and leaves no
        // listener.
        assertTrue(shadowOf(AppHost.locationManager()).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void noNetworkRegistersNoListener() {
        // Without an active network, nothing is registered even though the permission is granted.
        shadowOf((ConnectivityManager) AppHost.context()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        AppHost.grantLocation();
        AppHost.start();
        assertTrue(shadowOf(AppHost.locationManager()).getLocationUpdateListeners().isEmpty());
    }
}
