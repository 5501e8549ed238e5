/*
 * Parses exactly as the base Weather does, under this package's type.
 */
package com.lorrovan.weatheraccu.Adapter;

import org.json.JSONException;
import org.json.JSONObject;

public class Weather extends com.lorrovan.weather.Adapter.Weather {
    public Weather(JSONObject item) throws JSONException {
        super(item);
    }
}
