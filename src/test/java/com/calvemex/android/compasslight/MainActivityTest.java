/*
 * Checks that launching MainActivity shows the CompassFragment layout. The four text fields are
 * RobotoTextViews and the weather icon exists. The pager holds the compass page and then the level
 * page, with the compass showing.
 */
package com.calvemex.android.compasslight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;

import com.calvemex.android.compasslight.fragment.CompassFragment;
import com.calvemex.android.compasslight.sensor.view.AccelerometerView;
import com.calvemex.android.compasslight.sensor.view.CompassView;
import com.calvemex.android.compasslight.view.CompassViewPager;
import com.calvemex.android.compasslight.view.RobotoTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startShowsCompassFragmentWithItsViews() {
        CompassFragment fragment = AppHost.start();
        View view = fragment.requireView();
        for (int id : new int[] {R.id.latitude, R.id.longitude, R.id.temperature,
                R.id.wind_direction}) {
            assertEquals(RobotoTextView.class, view.findViewById(id).getClass());
        }
        assertNotNull(view.findViewById(R.id.weather_icon));
        CompassViewPager pager = view.findViewById(R.id.pager);
        // Both pages are children at once, because the pager keeps the neighbour of the current
        // page attached.
        assertEquals(2, pager.getChildCount());
        assertEquals(0, pager.getCurrentItem());
        assertEquals(CompassView.class, pager.getChildAt(0).getClass());
        assertEquals(AccelerometerView.class, pager.getChildAt(1).getClass());
    }
}
