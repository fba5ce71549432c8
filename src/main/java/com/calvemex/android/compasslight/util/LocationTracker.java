/*
 * Starts and stops location updates for a compass fragment, and asks the fragment for location
 * permission when it is missing. startLocationUpdates registers a LocationUpdater with the system
 * LocationManager. It also prepares a fused-provider request whose callback hands each location to
 * that same updater. The fused updates begin only when startFusedUpdates is called afterwards. The
 * listener given to setListener is passed to whichever LocationUpdater is current, and permission
 * results come back through onRequestPermissionsResult, which restarts the flow once both location
 * permissions are granted.
 */
package com.calvemex.android.compasslight.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Looper;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.calvemex.android.compasslight.R;
import com.calvemex.android.compasslight.fragment.CompassFragment;
import com.calvemex.android.compasslight.weather.LocationUpdater;
import com.calvemex.android.compasslight.weather.model.WeatherData;

public class LocationTracker {

    private Context context;
    private OnLocationChangedListener listener;
    private LocationUpdater locationUpdater;
    private CompassFragment fragment;

    // FusedLocationApi 관련
    private LocationRequest locationRequest;
    private FusedLocationProviderClient fusedClient;
    private LocationCallback fusedCallback;

    /**
     * The context is taken from the fragment once, here, so it is whatever getContext returns at
     * construction time.
     */
    public LocationTracker(CompassFragment fragment) {
        this.context = fragment.getContext();
        this.fragment = fragment;
    }

    /**
     * Prefers GPS and falls back to the network provider, and returns GPS again when neither is
     * enabled.
     */
    private String getProviderName() {

        String provider = LocationManager.GPS_PROVIDER;

        if (isGpsEnabled()) {
            provider = LocationManager.GPS_PROVIDER;

        } else if (isNetworkEnabled()) {
            provider = LocationManager.NETWORK_PROVIDER;
        }
        return provider;
    }

    private boolean hasLocationPermission() {

        boolean hasPermission = true;

        // Both fine and coarse location must be granted
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            hasPermission = false;
        }

        return hasPermission;
    }

    /**
     * Uses request code 1001, and the fragment receives the result; nothing is requested below API
     * 23.
     */
    private void requestLocationPermission() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            fragment.requestPermissions(
                    new String[] {
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION
                    },
                    1001);
        }
    }


    public boolean isGpsEnabled() {
        LocationManager locationManager =
                (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public boolean isNetworkEnabled() {
        LocationManager locationManager =
                (LocationManager)
                        context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    public void startLocationUpdates() {

        Logger.debug("LocationMangager", "onCreate() called");

        if (hasLocationPermission()) {

            // Without a connected network the method returns before anything is registered, so on
            // a first call fusedClient stays null and startFusedUpdates then does nothing.
            if (!WeatherUtils.isNetworkAvailable(context)) {
                return;
            }

            // uses of LocationManager
            LocationManager locationManager =
                    (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

            // A new LocationUpdater is made on each call, after the previous one's updates are
            // removed. setListener also forwards to it once it exists, so setListener may be
            // called before or after this.
            stopLocationUpdates();
            locationUpdater = new LocationUpdater(context);
            locationUpdater.setCallback(listener);
            // parameter
            // 1. provider sources (gps, network)
            // 2. time interval for update (mills)
            // 3. minimum distance for update (meters)
            // 4. location listener
            locationManager.requestLocationUpdates(
                    getProviderName(), 2 * 1000, 2, locationUpdater);

            // The fused request asks for high-accuracy fixes every 2 s and accepts them as often
            // as every 1 s; here it is only stored, for startFusedUpdates to use.
            locationRequest = new LocationRequest();
            locationRequest.setInterval(2 * 1000);
            locationRequest.setFastestInterval(1 * 1000);
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

            fusedClient = LocationServices.getFusedLocationProviderClient(context);
            fusedCallback =
                    new LocationCallback() {
                        @Override
                        public void onLocationResult(LocationResult locationResult) {
                            if (locationResult == null) {
                                return;
                            }
                            for (Location location : locationResult.getLocations()) {
                                // The field is read each time a result arrives, so locations go to
                                // the LocationUpdater that is current at that moment, which need
                                // not be the one created alongside this callback.
                                locationUpdater.onLocationChanged(location);
                            }
                        }
                    };

        } else {
            // The request is asynchronous; updates start later from onRequestPermissionsResult if
            // both permissions are granted.
            requestLocationPermission();
        }
    }

    /** Removes the LocationManager updates that startLocationUpdates registered, if any. */
    public void stopLocationUpdates() {
        // The updater reference is kept after removal, and fused updates are left running;
        // stopFusedUpdates handles those.
        if (locationUpdater != null) {
            ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE))
                    .removeUpdates(locationUpdater);
        }
    }

    public void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults) {
        // requestCode is not examined, and the grants are read by position, matching the
        // fine-then-coarse order used in requestLocationPermission.
        if (grantResults.length > 1
                && grantResults[0] == PackageManager.PERMISSION_GRANTED
                && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
            startLocationUpdates();
        } else {
            // 위치 권한이 거부된 경우
            Toast.makeText(context, R.string.permission_denide, Toast.LENGTH_SHORT).show();
        }
    }

    public void setListener(OnLocationChangedListener listener) {
        this.listener = listener;
        if (locationUpdater != null) {
            locationUpdater.setCallback(listener);
        }
    }

    public void startFusedUpdates() {
        if (hasLocationPermission()) {
            // fusedClient exists only after startLocationUpdates has passed its permission and
            // network checks.
            if (fusedClient == null) {
                return;
            }
            // Callbacks run on the main thread's looper.
            fusedClient.requestLocationUpdates(locationRequest, fusedCallback, Looper.getMainLooper());
        }
    }

    public void stopFusedUpdates() {
        if (hasLocationPermission()) {
            // Uses the same guard as startFusedUpdates: there is nothing to remove if the client
            // was never created.
            if (fusedClient == null) {
                return;
            }
            fusedClient.removeLocationUpdates(fusedCallback);
        }
    }

    /**
     * The listener is passed to LocationUpdater as its callback through setListener, and it
     * receives WeatherData rather than raw locations.
     */
    public interface OnLocationChangedListener {
        void onLocationChanged(WeatherData data);
    }
}
