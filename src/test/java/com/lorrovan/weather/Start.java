/*
 * Runs one app end to end and prints what a user would see. It stores the service address and city
 * from system properties, starts the chosen splash, and waits for an adapter or a toast. It then
 * prints every row and the dialog of the first row.
 */
package com.lorrovan.weather;

import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;

import com.lorrovan.weather.Activity.HomeActivity;
import com.lorrovan.weather.Activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app under Robolectric, as the README says: not part of the test suite. Options:
 * -Dapp=weather|weatheraccu, -Dcity=London, -DapiUrl=the forecast stand-in's address.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void run() throws Exception {
        // The default address uses the path that ForecastServer serves, so that server on port
        // 8089 needs no property.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("apiUrl", System.getProperty("apiUrl", "http://127.0.0.1:8089/data/2.5/forecast"))
                .putString("city", System.getProperty("city", "London")).commit();
        HomeActivity home = HomeActivityTest.startFromSplash("weatheraccu".equals(System.getProperty("app"))
                ? com.lorrovan.weatheraccu.Activity.SplashActivity.class : SplashActivity.class).get();
        System.out.println("Started " + home.getClass().getName());
        RecyclerView list = home.findViewById(R.id.recyclerView);
        // Yields an empty string once an adapter is set, else the toast's text; with neither,
        // await fails after about 10 s.
        String error = HomeActivityTest.await(() -> list.getAdapter() != null ? "" : ShadowToast.getTextOfLatestToast());
        if (!error.isEmpty()) {
            System.out.println("Error: " + error);
            return;
        }
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Each row is bound into a fresh view holder, so rows beyond the laid-out children
            // print too.
            RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(row, i);
            System.out.println("Row " + (i + 1) + ": " + HomeActivityTest.texts(row.itemView, HomeActivityTest.ROW));
        }
        list.getChildAt(0).performClick();
        System.out.println("Dialog of row 1: "
                + HomeActivityTest.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView(), HomeActivityTest.DIALOG));
    }
}
