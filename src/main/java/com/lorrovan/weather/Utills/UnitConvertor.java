/*
 * Static helpers that read the chosen unit from the given preferences on every call and convert
 * the values they receive; an unknown or unset unit leaves the value unchanged.
 */
package com.lorrovan.weather.Utills;

import android.content.SharedPreferences;

/**
 * Converts the forecast service's SI values into the units chosen in the settings.
 */
public class UnitConvertor {
    /** Upper bounds in m/s of Beaufort numbers 0 to 11; faster is 12. */
    private static final double[] BEAUFORT_BOUNDS = {0.3, 1.6, 3.4, 5.5, 8.0, 10.8, 13.9, 17.2, 20.8, 24.5, 28.5, 32.7};
    /**
     * Indexed by the number that convertWind returns for bft, 0 to 12.
     */
    private static final String[] BEAUFORT_NAMES = {"Calm", "Light air", "Light breeze", "Gentle breeze",
            "Moderate breeze", "Fresh breeze", "Strong breeze", "High wind", "Gale", "Strong gale", "Storm",
            "Violent storm", "Hurricane"};

    public static double convertWind(double wind, SharedPreferences sp) {
        switch (sp.getString("speedUnit", "m/s")) {
            case "kph": return wind * 3.6;
            case "mph": return wind * 2.23694;
            case "kn": return wind * 1.94384;
            case "bft":
                int beaufort = 0;
                // Counts the bounds the speed reaches: 4.1 m/s passes 0.3, 1.6 and 3.4 but not
                // 5.5, giving 3; 40 passes all twelve, giving 12.
                while (beaufort < BEAUFORT_BOUNDS.length && wind >= BEAUFORT_BOUNDS[beaufort]) {
                    beaufort++;
                }
                return beaufort;
            default: return wind;
        }
    }

    public static String getBeaufortName(int beaufort) {
        // Valid only for 0 to 12, the range that the bft case returns.
        return BEAUFORT_NAMES[beaufort];
    }

    public static float convertPressure(float pressure, SharedPreferences sp) {
        switch (sp.getString("pressureUnit", "hPa")) {
            case "kPa": return pressure / 10;
            case "mmHg": return (float) (pressure * 0.750062);
            case "inHg": return (float) (pressure * 0.0295300);
            default: return pressure;
        }
    }

    /** The rain amount in brackets after a space, or empty when there is no rain. */
    public static String getRainString(double rain, SharedPreferences sp) {
        if (rain <= 0) {
            return "";
        }
        if (sp.getString("lengthUnit", "mm").equals("in")) {
            // Millimetres to inches: 2.54 / 25.4 gives " (0.10 in)".
            return String.format(" (%.2f in)", rain / 25.4);
        }
        return String.format(" (%.1f mm)", rain);
    }
}
