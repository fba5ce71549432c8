/*
 * Static helpers for showing weather and location data: coordinate and temperature formatting,
 * wind direction labels, an icon choice for numeric condition codes, and a connectivity check used
 * before location work starts. Each method stands alone and keeps no state.
 */
package com.calvemex.android.compasslight.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.calvemex.android.compasslight.R;

import java.util.Locale;

public class WeatherUtils {

    /**
     * Format the given coordinate (lat / lon) to a readable string.
     *
     * @param coordinate A float value containing the coordinate data.
     * @return A string of the formatted coordinate data.
     */
    public static String formatCoordinate(float coordinate) {

        // The casts truncate toward zero, so a negative input also yields negative minutes or
        // seconds.
        long degree = (long) coordinate;

        float minuteOfDegree = coordinate - degree;

        long minute = (long) (minuteOfDegree * 60);

        float second = (minuteOfDegree - (minute / 60f)) * 3600;

        // E.g. 37.5665 gives degree 37, fraction 0.5665, minute 33 (from 33.99) and second (0.5665
        // - 0.55) * 3600 = 59.4, which prints as 37°33'59.40" (float rounding may move the last
        // digit); Locale.US keeps a dot as the decimal separator.
        return String.format(Locale.US, "%d°%d'%.2f\"", degree, minute, second);
    }

    public static String formatTemperature(Context context, float temperature) {

        // Converts the input from Kelvin to Celsius, and %.0f rounds to a whole degree, e.g. 300.0
        // gives 26.85 and prints "27°C".
        float currentTemperatureCelsius = (float) (temperature - 273.15);
        return String.format(Locale.US, "%.0f°C", currentTemperatureCelsius);
    }

    public static String getWindDirection(float windDirection) {

        // windDirection 의 각도(도)를 방위각으로 변환
        String windDirectionString;
        // The default locale is read on each call, so a language change takes effect on the next
        // call; only "ko" selects Korean labels, and every other language gets English
        // abbreviations.
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage();
        if (TextUtils.equals(language, "ko")) {

            // Eight 45° sectors centred on each direction, with north wrapping across 0. Negative
            // values and NaN match no branch and give an empty string; values of 360 or more give
            // north.
            if (windDirection >= 0 && windDirection < 22.5 || windDirection >= 337.5) {
                windDirectionString = "북";
            } else if (windDirection >= 22.5 && windDirection < 67.5) {
                windDirectionString = "북동";
            } else if (windDirection >= 67.5 && windDirection < 112.5) {
                windDirectionString = "동";
            } else if (windDirection >= 112.5 && windDirection < 157.5) {
                windDirectionString = "남동";
            } else if (windDirection >= 157.5 && windDirection < 202.5) {
                windDirectionString = "남";
            } else if (windDirection >= 202.5 && windDirection < 247.5) {
                windDirectionString = "남서";
            } else if (windDirection >= 247.5 && windDirection < 292.5) {
                windDirectionString = "서";
            } else if (windDirection >= 292.5 && windDirection < 337.5) {
                windDirectionString = "북서";
            } else {
                windDirectionString = "";
            }
        } else {
            // Uses the same sectors as the Korean branch, e.g. 100 falls in 67.5–112.5 and gives
            // "E", and 337.5 gives "N".
            if (windDirection >= 0 && windDirection < 22.5 || windDirection >= 337.5) {
                windDirectionString = "N";
            } else if (windDirection >= 22.5 && windDirection < 67.5) {
                windDirectionString = "NE";
            } else if (windDirection >= 67.5 && windDirection < 112.5) {
                windDirectionString = "E";
            } else if (windDirection >= 112.5 && windDirection < 157.5) {
                windDirectionString = "SE";
            } else if (windDirection >= 157.5 && windDirection < 202.5) {
                windDirectionString = "S";
            } else if (windDirection >= 202.5 && windDirection < 247.5) {
                windDirectionString = "SW";
            } else if (windDirection >= 247.5 && windDirection < 292.5) {
                windDirectionString = "W";
            } else if (windDirection >= 292.5 && windDirection < 337.5) {
                windDirectionString = "NW";
            } else {
                windDirectionString = "";
            }
        }

        return windDirectionString;
    }

    /**
     * Maps a numeric weather condition code to a drawable id by range and returns -1 for any code
     * outside the listed ranges, such as 400 or 900, so callers must check before using the result
     * as a resource.
     */
    public static int getWeatherIconResource(int code) {

        Logger.debug("UtilManager", "getIconResourceForWeatherCondition() called with: weatherId = [" + code + "]");

        if (code >= 200 && code <= 232) {
            return R.drawable.ic_storm;
        } else if (code >= 300 && code <= 321) {
            return R.drawable.ic_light_rain;
        } else if (code >= 500 && code <= 504) {
            return R.drawable.ic_rain;
        } else if (code == 511) {
            // 511 sits between the two rain ranges and gets the snow icon instead.
            return R.drawable.ic_snow;
        } else if (code >= 520 && code <= 531) {
            return R.drawable.ic_rain;
        } else if (code >= 600 && code <= 622) {
            return R.drawable.ic_snow;
        } else if (code >= 701 && code <= 761) {
            // 761 is caught here first, so it gets the fog icon, and the next branch yields storm
            // only for 781.
            return R.drawable.ic_fog;
        } else if (code == 761 || code == 781) {
            return R.drawable.ic_storm;
        } else if (code == 800) {
            return R.drawable.ic_clear;
        } else if (code == 801) {
            return R.drawable.ic_light_clouds;
        } else if (code >= 802 && code <= 804) {
            return R.drawable.ic_cloudy;
        }

        return -1;
    }

    /**
     * Returns true only when an active network exists and reports itself connected; with no active
     * network it returns false.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager conMgr =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }
}
