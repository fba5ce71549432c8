/*
 * Drives both sensor pages through shadow sensors and checks the angles they compute. It also
 * checks that removing the fragment unregisters their listeners, and how the views measure under
 * each kind of spec. Finally, it checks that the pager ignores swipes and keys unless paging is
 * enabled, while its button always switches pages.
 */
package com.calvemex.android.compasslight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.hardware.Sensor;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;

import com.calvemex.android.compasslight.fragment.CompassFragment;
import com.calvemex.android.compasslight.orientation.OrientationData;
import com.calvemex.android.compasslight.sensor.view.AccelerometerView;
import com.calvemex.android.compasslight.sensor.view.CompassView;
import com.calvemex.android.compasslight.view.CompassViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class SensorPagesTest {

    /**
     * Standard gravity in m/s², so the tilted vectors keep a realistic length.
     */
    private static final float G = 9.81f;
    private CompassFragment fragment;
    private CompassViewPager pager;

    @Before
    public void startWithSensors() {
        // Added before start so that the renderers find default sensors when they register.
        AppHost.addSensors(Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_MAGNETIC_FIELD);
        fragment = AppHost.start();
        pager = fragment.requireView().findViewById(R.id.pager);
    }

    private static void assertAngles(OrientationData data, float azimuth, float pitch, float roll) {
        // Half a degree of tolerance allows for float rounding in the trigonometry.
        assertEquals(azimuth, data.getAzimuth(), 0.5f);
        assertEquals(pitch, data.getPitch(), 0.5f);
        assertEquals(roll, data.getRoll(), 0.5f);
    }

    @Test
    public void compassTurnsWithTheMagneticField() {
        OrientationData data = ((CompassView) pager.getChildAt(0)).getSensorData();
        // Lying flat; the field's horizontal part points to the top edge, then to the left edge.
        AppHost.sendSensor(Sensor.TYPE_ACCELEROMETER, 0, 0, G);
        AppHost.sendSensor(Sensor.TYPE_MAGNETIC_FIELD, 0, 25, -40);
        // Lying flat, gravity is along z only, so pitch and roll are 0. With the field's
        // horizontal part along +y, north is at the top edge, giving heading 0.
        assertAngles(data, 0, 0, 0);
        AppHost.sendSensor(Sensor.TYPE_MAGNETIC_FIELD, -25, 0, -40);
        // With the field towards the left edge, north lies to the left, so the top edge faces east
        // and the heading is 90.
        assertAngles(data, 90, 0, 0);
        AppHost.sendSensor(Sensor.TYPE_MAGNETIC_FIELD, 25, 0, -40);
        // With north to the right, the top edge faces west; getOrientation's -90 is mapped to 270.
        assertAngles(data, 270, 0, 0);
    }

    @Test
    public void levelShowsTheTilt() {
        OrientationData data = ((AccelerometerView) pager.getChildAt(1)).getSensorData();
        // The parts of g for a 30° tilt: sin 30° = 0.5 and cos 30° ≈ 0.866.
        float sin30 = G * 0.5f;
        float cos30 = G * 0.8660254f;
        AppHost.sendSensor(Sensor.TYPE_ACCELEROMETER, 0, -sin30, cos30); // top edge down
        // asin(4.905 / 9.81) = 30° of pitch; the level has no heading, so its azimuth stays 0.
        assertAngles(data, 0, 30, 0);
        AppHost.sendSensor(Sensor.TYPE_ACCELEROMETER, -sin30, 0, cos30); // right edge down
        // atan2(4.905, 8.496) = 30° of roll, and the pitch returns to 0 because y is 0.
        assertAngles(data, 0, 0, 30);

        // Leaving the screen stops both pages' sensors.
        fragment.getParentFragmentManager().beginTransaction().remove(fragment).commitNow();
        // Empty only if both renderers unregistered when their views were detached.
        assertTrue(AppHost.sensorManager().getListeners().isEmpty());
    }

    @Test
    @Config(qualifiers = "w400dp-h480dp") // not tall: the natural width is 80% of the offered one
    public void viewsMeasureAsTheirSpecsSay() {
        int exactly = MeasureSpec.makeMeasureSpec(1000, MeasureSpec.EXACTLY);
        int atMost = MeasureSpec.makeMeasureSpec(1000, MeasureSpec.AT_MOST);
        int atMostShort = MeasureSpec.makeMeasureSpec(600, MeasureSpec.AT_MOST);
        int unspecified = MeasureSpec.makeMeasureSpec(1000, MeasureSpec.UNSPECIFIED);
        for (View view : new View[] {new CompassView(AppHost.context()),
                new AccelerometerView(AppHost.context())}) {
            // EXACTLY is taken as given on both axes.
            view.measure(exactly, exactly);
            assertEquals(1000, view.getMeasuredWidth());
            assertEquals(1000, view.getMeasuredHeight());
            view.measure(atMost, atMostShort);
            // AT_MOST 1000 across gives the natural width, 80% of 1000 = 800. The natural height
            // of 860 exceeds the offered 600 and is cut to it.
            assertEquals(800, view.getMeasuredWidth());
            assertEquals(600, view.getMeasuredHeight());
            view.measure(unspecified, unspecified);
            assertEquals(800, view.getMeasuredWidth());
            // UNSPECIFIED gives the natural size, 800 by 860, on this 400×480 dp configuration.
            assertEquals(860, view.getMeasuredHeight());
        }
    }

    private void swipeLeft() {
        long time = SystemClock.uptimeMillis();
        int y = pager.getHeight() / 2;
        // The drag runs from near the right edge to near the left edge in thirds, long enough to
        // count as a page swipe when paging is on.
        int[] xs = {pager.getWidth() - 10, pager.getWidth() * 2 / 3, pager.getWidth() / 3, 10};
        for (int i = 0; i < xs.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN
                    : i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // The events share one down time and are 20 ms apart, so they form one gesture.
            MotionEvent event = MotionEvent.obtain(time, time + 20 * i, action, xs[i], y, 0);
            pager.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    @Test
    public void pagerIgnoresSwipesUntilEnabledAndTheButtonPages() {
        swipeLeft();
        // Paging starts off, so the swipe leaves the compass showing.
        assertEquals(0, pager.getCurrentItem());
        pager.setPagingEnabled(true);
        swipeLeft();
        // Once enabled, the same swipe moves to the level page.
        assertEquals(1, pager.getCurrentItem());

        pager.setPagingEnabled(false);
        View button = ((View) pager.getParent()).findViewById(R.id.switch_page);
        button.performClick();
        // The button still switches pages while swiping is off, here from page 1 back to page 0.
        assertEquals(0, pager.getCurrentItem());
        button.performClick();
        assertEquals(1, pager.getCurrentItem());
        // A key press is refused too while paging is off, so executeKeyEvent reports it as
        // unhandled.
        assertFalse(pager.executeKeyEvent(
                new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT)));
    }
}
