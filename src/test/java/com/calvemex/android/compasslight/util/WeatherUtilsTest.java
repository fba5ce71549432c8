/*
 * Checks WeatherUtils against fixed inputs: degree-minute-second coordinates, Kelvin-to-Celsius
 * text, locale-dependent wind names and condition-code icons. The tests change the default locale,
 * so the one captured at construction is restored after each test.
 */
package com.calvemex.android.compasslight.util;

import static org.junit.Assert.assertEquals;

import com.calvemex.android.compasslight.R;

import org.junit.After;
import org.junit.Test;

import java.util.Locale;

public class WeatherUtilsTest {

    private final Locale locale = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    @Test
    public void coordinatesSplitIntoDegreesMinutesSeconds() {
        assertEquals("37°30'0.00\"", WeatherUtils.formatCoordinate(37.5f));
        // 0.515625° is 30.9375 minutes, which gives 30 minutes and 0.9375 × 60 = 56.25 seconds.
        assertEquals("12°30'56.25\"", WeatherUtils.formatCoordinate(12.515625f));
        // A German default could bring in a decimal comma, yet the expected text keeps the point.
        Locale.setDefault(Locale.GERMANY);
        assertEquals("0°0'0.00\"", WeatherUtils.formatCoordinate(0f));
    }

    @Test
    public void kelvinRoundsToWholeCelsius() {
        // With null as the first argument the expected unit is Celsius: 293.15 − 273.15 = 20, and
        // 300 gives 26.85, which rounds to 27.
        assertEquals("20°C", WeatherUtils.formatTemperature(null, 293.15f));
        assertEquals("27°C", WeatherUtils.formatTemperature(null, 300f));
        assertEquals("-23°C", WeatherUtils.formatTemperature(null, 250f));
    }

    private static void assertWind(float[] degrees, String... directions) {
        for (int i = 0; i < degrees.length; i++) {
            assertEquals("at " + degrees[i], directions[i],
                    WeatherUtils.getWindDirection(degrees[i]));
        }
    }

    @Test
    public void windSectorEdgesInEnglishAndKorean() {
        // Each sector starts at its own edge; north wraps across 0.
        float[] edges = {0, 22.49f, 22.5f, 67.5f, 112.5f, 157.5f, 202.5f, 247.5f, 292.5f,
                337.49f, 337.5f, 359.9f};
        // 22.49 is still N and 22.5 is NE, so each sector is 45° wide and starts 22.5° before its
        // point.
        Locale.setDefault(Locale.US);
        assertWind(edges, "N", "N", "NE", "E", "SE", "S", "SW", "W", "NW", "NW", "N", "N");
        Locale.setDefault(Locale.KOREA);
        assertWind(edges, "북", "북", "북동", "동", "남동", "남", "남서", "서", "북서", "북서", "북", "북");
    }

    @Test
    public void conditionCodesPickTheirIcons() {
        // 505 and 900 expect -1, meaning no icon, while 511 expects snow and 781 storm, so the
        // lookup does not go by hundreds alone.
        int[] codes = {200, 232, 300, 321, 500, 504, 505, 511, 520, 531, 600, 622, 701, 761, 781,
                800, 801, 802, 804, 900};
        int[] icons = {R.drawable.ic_storm, R.drawable.ic_storm, R.drawable.ic_light_rain,
                R.drawable.ic_light_rain, R.drawable.ic_rain, R.drawable.ic_rain, -1,
                R.drawable.ic_snow, R.drawable.ic_rain, R.drawable.ic_rain, R.drawable.ic_snow,
                R.drawable.ic_snow, R.drawable.ic_fog, R.drawable.ic_fog, R.drawable.ic_storm,
                R.drawable.ic_clear, R.drawable.ic_light_clouds, R.drawable.ic_cloudy,
                R.drawable.ic_cloudy, -1};
        // codes and icons are parallel arrays and must stay the same length and order.
        for (int i = 0; i < codes.length; i++) {
            assertEquals("code " + codes[i], icons[i], WeatherUtils.getWeatherIconResource(codes[i]));
        }
    }
}
