/*
 * Fetches the forecast on a background thread each time the screen resumes and shows it as a list.
 * loadForecast builds the request from the default shared preferences and parses the JSON reply.
 * On success it passes the reply's "list" array to createAdapter, which subclasses override, and
 * sets the adapter on the UI thread; any failure ends in a toast instead. The menu opens
 * SettingsActivity or flips the temperature unit and rebinds the rows. onCreate must set
 * recyclerView before the first onResume starts a load.
 */
package com.lorrovan.weather.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.lorrovan.weather.Adapter.Weather;
import com.lorrovan.weather.Adapter.WeatherAdapter;
import com.lorrovan.weather.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

/**
 * Shows the forecast of the chosen city, one row per item, through WeatherAdapter.
 */
public class HomeActivity extends AppCompatActivity {
    private static final String[] DIRECTIONS = {"N", "NNE", "NE", "ENE", "E", "ESE", "SE", "SSE",
            "S", "SSW", "SW", "WSW", "W", "WNW", "NW", "NNW"};
    // Where the wind blows to, for wind from N, NE, E, SE, S, SW, W and NW.
    private static final String[] ARROWS = {"\u2193", "\u2199", "\u2190", "\u2196", "\u2191", "\u2197", "\u2192", "\u2198"};

    RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loaded on every resume, so a return from the settings shows the new choices.
        new Thread(this::loadForecast).start();
    }

    /**
     * Runs off the UI thread, so it reaches views only through runOnUiThread; message starts as
     * the generic error text and only a server's own message replaces it.
     */
    private void loadForecast() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        String message = getString(R.string.error_forecast);
        try {
            // Address, city and key come from the settings, with defaults when unset; city and key
            // are URL-encoded, so "New York" is sent as New+York.
            URL url = new URL(sp.getString("apiUrl", "https://api.openweathermap.org/data/2.5/forecast")
                    + "?q=" + URLEncoder.encode(sp.getString("city", "London"), "UTF-8")
                    + "&appid=" + URLEncoder.encode(sp.getString("apiKey", ""), "UTF-8"));
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            // Statuses of 400 and above keep their body on the error stream, which is read so an
            // error answer's message can be shown.
            InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
            // The \A delimiter makes Scanner return the whole stream as one token; an empty body
            // throws here and ends in the generic error.
            JSONObject answer = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            // The adapter is built on the worker thread, so a bad item's JSONException is caught
            // below; only setAdapter runs on the UI thread.
            if ("200".equals(answer.optString("cod"))) {
                final RecyclerView.Adapter<?> adapter = createAdapter(answer.getJSONArray("list"));
                runOnUiThread(() -> recyclerView.setAdapter(adapter));
                return;
            }
            message = answer.optString("message", message);
        } catch (Exception e) {
            e.printStackTrace();
        }
        final String error = message;
        runOnUiThread(() -> Toast.makeText(this, error, Toast.LENGTH_LONG).show());
    }

    /**
     * Turns every element into a Weather in server order; one item missing a required field makes
     * the whole load fail with a toast.
     */
    protected RecyclerView.Adapter<?> createAdapter(JSONArray list) throws JSONException {
        List<Weather> items = new ArrayList<>();
        for (int i = 0; i < list.length(); i++) {
            items.add(new Weather(list.getJSONObject(i)));
        }
        return new WeatherAdapter(this, items);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_home, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_settings) {
            startActivity(new Intent(this, SettingsActivity.class));
            return true;
        }
        if (item.getItemId() == R.id.action_temp) {
            SharedPreferences temp = getSharedPreferences("isTempcheck", Context.MODE_PRIVATE);
            // The unit lives in its own preference file, not the default one; any stored value
            // other than celsius, ignoring case, counts as Fahrenheit and flips back to Celsius.
            boolean celsius = temp.getString("temp", "celsius").equalsIgnoreCase("celsius");
            temp.edit().putString("temp", celsius ? "fahrenheit" : "celsius").apply();
            // Rebinding the rows is what makes the new unit show; before the first load there is
            // no adapter to refresh.
            if (recyclerView.getAdapter() != null) {
                recyclerView.getAdapter().notifyDataSetChanged();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** The label that the settings screen shows for the unit stored under the key. */
    public static String localize(SharedPreferences sp, Context context, String preferenceKey, String defaultValue) {
        String value = sp.getString(preferenceKey, defaultValue);
        int labels, values;
        switch (preferenceKey) {
            case "speedUnit": labels = R.array.speedUnits; values = R.array.speedUnitsValues; break;
            case "pressureUnit": labels = R.array.pressureUnits; values = R.array.pressureUnitsValues; break;
            default: return value;
        }
        // The stored value's position in the values array picks the label at the same position, so
        // kph gives km/h; a value not found comes back unchanged.
        int index = Arrays.asList(context.getResources().getStringArray(values)).indexOf(value);
        return index < 0 ? value : context.getResources().getStringArray(labels)[index];
    }

    public static String getWindDirectionString(SharedPreferences sp, Context context, Weather weather) {
        double degree = weather.getWindDirectionDegree();
        if (sp.getString("windDirectionFormat", "abbr").equals("arrow")) {
            return ARROWS[(int) Math.round(degree / 45) % 8];
        }
        // Example: 225 / 22.5 = 10 gives SW; 355 / 22.5 = 15.8 rounds to 16, which % 16 wraps to
        // N; arrows step by 45 the same way.
        return DIRECTIONS[(int) Math.round(degree / 22.5) % 16];
    }
}
