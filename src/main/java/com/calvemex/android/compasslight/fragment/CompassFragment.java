/*
 * Builds the compass screen: a two-page pager holding a CompassView and an AccelerometerView, a
 * button that flips between the pages, and text and icon views filled from WeatherData. A
 * LocationTracker made with this fragment delivers that data through onLocationChanged. Its
 * location updates start with the view and stop when the view is destroyed, while its fused
 * updates follow resume and pause. Permission answers that reach the fragment are passed on to the
 * tracker.
 */
package com.calvemex.android.compasslight.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;

import com.calvemex.android.compasslight.R;
import com.calvemex.android.compasslight.sensor.view.AccelerometerView;
import com.calvemex.android.compasslight.sensor.view.CompassView;
import com.calvemex.android.compasslight.util.LocationTracker;
import com.calvemex.android.compasslight.util.WeatherUtils;
import com.calvemex.android.compasslight.view.CompassViewPager;
import com.calvemex.android.compasslight.weather.model.WeatherData;

/**
 * The compass screen: the compass and level pages, and the current location with its weather.
 */
public class CompassFragment extends Fragment implements LocationTracker.OnLocationChangedListener {

    private LocationTracker locationTracker;
    private TextView latitudeView;
    private TextView longitudeView;
    private TextView temperatureView;
    private TextView windDirectionView;
    private ImageView weatherIconView;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_compass, container, false);
        latitudeView = view.findViewById(R.id.latitude);
        longitudeView = view.findViewById(R.id.longitude);
        temperatureView = view.findViewById(R.id.temperature);
        windDirectionView = view.findViewById(R.id.wind_direction);
        weatherIconView = view.findViewById(R.id.weather_icon);

        // Page 0 is the compass, page 1 the level. The pager ignores swipes, so the button pages.
        final View[] pages = {new CompassView(getContext()), new AccelerometerView(getContext())};
        final CompassViewPager pager = view.findViewById(R.id.pager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.length;
            }

            @Override
            public boolean isViewFromObject(@NonNull View page, @NonNull Object object) {
                // The page objects are the views themselves, so matching by identity is enough.
                return page == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // The same instance is added again after destroyItem, and a view can have only one
                // parent, so a page has to be removed before it is instantiated again.
                container.addView(pages[position]);
                return pages[position];
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position,
                                    @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        // With two pages, 1 minus the current page flips 0 to 1 and 1 to 0.
        view.findViewById(R.id.switch_page).setOnClickListener(
                button -> pager.setCurrentItem(1 - pager.getCurrentItem()));

        // Starting updates here is where, without permission, the request for it is made; the
        // answer comes back through onRequestPermissionsResult.
        locationTracker = new LocationTracker(this);
        locationTracker.setListener(this);
        locationTracker.startLocationUpdates();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fused updates run only while the fragment is resumed; onPause stops them before the base
        // class pauses.
        locationTracker.startFusedUpdates();
    }

    @Override
    public void onPause() {
        locationTracker.stopFusedUpdates();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Stopping here leaves no location listener once the fragment is removed, as
        // WeatherScreenTest checks.
        locationTracker.stopLocationUpdates();
        super.onDestroyView();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Forwarded so the tracker can act on the answer to the permission request it made.
        locationTracker.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onLocationChanged(WeatherData data) {
        // Called with each WeatherData that arrives on the main thread. For example, latitude 37.5
        // is formatted as 37°30'0.00".
        latitudeView.setText(WeatherUtils.formatCoordinate(data.getLatitude()));
        longitudeView.setText(WeatherUtils.formatCoordinate(data.getLongitude()));
        // The temperature arrives in Kelvin; for example, 284.4 K is shown as 11°C.
        temperatureView.setText(WeatherUtils.formatTemperature(getContext(), data.getTemperature()));
        // The wind bearing is turned into a compass point; for example, 307.25 degrees gives NW.
        windDirectionView.setText(WeatherUtils.getWindDirection(data.getWindDirection()));
        weatherIconView.setImageResource(WeatherUtils.getWeatherIconResource(data.getWeatherId()));
    }
}
