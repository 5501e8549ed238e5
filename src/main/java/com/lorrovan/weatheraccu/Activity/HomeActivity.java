/*
 * Keeps the whole load, menu and error flow of the weather app's HomeActivity and only swaps the
 * adapter, turning each item into this package's Weather and showing the rows through this
 * package's WeatherAdapter.
 */
package com.lorrovan.weatheraccu.Activity;

import android.support.v7.widget.RecyclerView;

import com.lorrovan.weatheraccu.Adapter.Weather;
import com.lorrovan.weatheraccu.Adapter.WeatherAdapter;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

public class HomeActivity extends com.lorrovan.weather.Activity.HomeActivity {
    @Override
    protected RecyclerView.Adapter<?> createAdapter(JSONArray list) throws JSONException {
        List<Weather> items = new ArrayList<>();
        for (int i = 0; i < list.length(); i++) {
            items.add(new Weather(list.getJSONObject(i)));
        }
        return new WeatherAdapter(this, items);
    }
}
