/*
 * Reads one forecast element once, in the constructor, and keeps its values immutable for the
 * adapters. Numbers that the display converts later stay as the JSON text, the condition id
 * becomes a font symbol, and the date supports counting calendar days from another date.
 */
package com.lorrovan.weather.Adapter;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Calendar;
import java.util.Date;

/**
 * One forecast item, read from one element of the forecast service's "list".
 */
public class Weather {
    private final Date date;
    private final String temperature;
    private final String description;
    private final String icon;
    private final String wind;
    private final double windDirectionDegree;
    private final String pressure;
    private final String humidity;
    private final String rain;

    public Weather(JSONObject item) throws JSONException {
        // dt counts seconds since the epoch; Date wants milliseconds.
        date = new Date(item.getLong("dt") * 1000);
        JSONObject main = item.getJSONObject("main");
        temperature = main.getString("temp");
        pressure = main.getString("pressure");
        humidity = main.getString("humidity");
        // Only the first condition of the weather array is used.
        JSONObject condition = item.getJSONArray("weather").getJSONObject(0);
        description = condition.getString("description");
        icon = iconFor(condition.getInt("id"));
        JSONObject windObject = item.getJSONObject("wind");
        wind = windObject.getString("speed");
        windDirectionDegree = windObject.getDouble("deg");
        JSONObject rainObject = item.optJSONObject("rain");
        // Rain is optional: a missing rain object or 3h field reads as "0".
        rain = rainObject != null ? rainObject.optString("3h", "0") : "0";
    }

    /** A symbol of fonts/weather.ttf for the condition id. */
    private static String iconFor(int id) {
        // Groups by hundreds: 500 / 100 = 5 shares the symbol of group 3; 800 itself gets one
        // symbol, while 801 to 899 and any other group get the other default.
        switch (id / 100) {
            case 2: return "\u26A1";
            case 3:
            case 5: return "\u2602";
            case 6: return "\u2744";
            case 7: return "\u2261";
            default: return id == 800 ? "\u2600" : "\u2601";
        }
    }

    /** Whole calendar days from the given date to this item's date in the default time zone. */
    public long getNumDaysFrom(Date from) {
        // Both dates move to local midnight first, and rounding absorbs the 23 or 25 hour days
        // around clock changes; today 23:00 to tomorrow 01:00 gives 1.
        return Math.round((startOfDay(date) - startOfDay(from)) / 86400000.0);
    }

    private static long startOfDay(Date day) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(day);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    public Date getDate() {
        return date;
    }

    public String getTemperature() {
        return temperature;
    }

    public String getDescription() {
        return description;
    }

    public String getIcon() {
        return icon;
    }

    public String getWind() {
        return wind;
    }

    public double getWindDirectionDegree() {
        return windDirectionDegree;
    }

    public String getPressure() {
        return pressure;
    }

    public String getHumidity() {
        return humidity;
    }

    public String getRain() {
        return rain;
    }
}
