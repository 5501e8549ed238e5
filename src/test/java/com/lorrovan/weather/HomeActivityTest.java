/*
 * Drives the real activities under Robolectric against a local HTTP server, whose status and body
 * each test sets before the activity starts. startFromSplash follows the splash's intent into the
 * matching HomeActivity. await spins the main looper until the worker thread has posted its
 * adapter or toast, and texts joins the shown strings so a whole row is compared at once. The tall
 * h2000dp screen lets every row of a small answer be laid out as a child of the list.
 */
package com.lorrovan.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lorrovan.weather.Activity.HomeActivity;
import com.lorrovan.weather.Activity.SettingsActivity;
import com.lorrovan.weather.Activity.SplashActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.function.Supplier;

/** The forecast, dialog and settings screens, each against a forecast server started here. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class HomeActivityTest {
    /**
     * Text view ids of one row, in the order texts joins them; DIALOG holds the dialog's
     * counterparts in the same order.
     */
    static final int[] ROW = {R.id.itemDate, R.id.itemIcon, R.id.itemTemperature, R.id.itemDescription,
            R.id.itemWind, R.id.itemPressure, R.id.itemHumidity};
    static final int[] DIALOG = {R.id.date, R.id.todayIcon, R.id.todayTemperature, R.id.todayDescription,
            R.id.todayWind, R.id.todayPressure, R.id.todayHumidity};

    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
    private HttpServer server;
    /**
     * What the server sends; body must be set before the activity resumes, since resuming starts
     * the request.
     */
    private int status = 200;
    private String body;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, so tests do not clash with other servers.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/forecast", exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        // commit writes synchronously, so the address is in place before any activity reads it.
        sp.edit().putString("apiUrl", "http://127.0.0.1:" + server.getAddress().getPort() + "/forecast").commit();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /** Seconds since the epoch of 14:00 local time, the given number of days from today. */
    private static long at(int days) {
        // 14:00 keeps the shown time at 02:00 PM and the item on the intended calendar day.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, days);
        calendar.set(Calendar.HOUR_OF_DAY, 14);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        return calendar.getTimeInMillis() / 1000;
    }

    /**
     * id 500 selects the rain symbol, 225 degrees shows SW, and 293.15 K shows 20 °C; rain is
     * spliced in raw, so it must be empty or start with a comma.
     */
    private static String item(int days, double kelvin, String rain) {
        return "{\"dt\":" + at(days) + ",\"main\":{\"temp\":" + kelvin + ",\"pressure\":1012,\"humidity\":81},"
                + "\"weather\":[{\"id\":500,\"description\":\"light rain\"}],\"wind\":{\"speed\":4.1,\"deg\":225}" + rain + "}";
    }

    private static String answer(String... items) {
        return "{\"cod\":\"200\",\"list\":[" + String.join(",", items) + "]}";
    }

    /**
     * setup runs create, start and resume, so the returned HomeActivity has already begun its
     * load; its class comes from the splash's intent, which is how the weatheraccu splash yields
     * the weatheraccu activity.
     */
    static ActivityController<? extends HomeActivity> startFromSplash(Class<? extends Activity> splash) throws Exception {
        Intent next = shadowOf(Robolectric.buildActivity(splash).setup().get()).getNextStartedActivity();
        return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(HomeActivity.class), next).setup();
    }

    /** Runs the main looper until the worker thread's result is there. */
    static <T> T await(Supplier<T> result) throws InterruptedException {
        // 500 rounds of 20 ms give the 10 s named in the failure message; idling runs whatever the
        // worker posted with runOnUiThread.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T found = result.get();
            if (found != null) {
                // One more idle runs anything queued behind the result before the caller inspects
                // views.
                shadowOf(Looper.getMainLooper()).idle();
                return found;
            }
            Thread.sleep(20);
        }
        fail("no forecast and no error after 10 s");
        return null;
    }

    static String texts(View root, int[] ids) {
        List<String> texts = new ArrayList<>();
        for (int id : ids) {
            texts.add(((TextView) root.findViewById(id)).getText().toString());
        }
        return String.join(" | ", texts);
    }

    private static RecyclerView loadedList(HomeActivity home) throws InterruptedException {
        RecyclerView list = home.findViewById(R.id.recyclerView);
        await(list::getAdapter);
        return list;
    }

    @Test
    public void eachEntryShowsTheForecastRowsThroughItsOwnAdapter() throws Exception {
        // The first item has 0.42 mm of rain, shown as (0.4 mm) after its description; the second
        // has none and shows no bracket, and 283.15 K shows 10 °C.
        body = answer(item(0, 293.15, ",\"rain\":{\"3h\":0.42}"), item(1, 283.15, ""));
        Class<?>[][] entries = {
                {SplashActivity.class, com.lorrovan.weather.Adapter.WeatherAdapter.class},
                {com.lorrovan.weatheraccu.Activity.SplashActivity.class, com.lorrovan.weatheraccu.Adapter.WeatherAdapter.class}};
        for (Class<?>[] entry : entries) {
            RecyclerView list = loadedList(startFromSplash(entry[0].asSubclass(Activity.class)).get());
            // Each app must use its own WeatherAdapter class, not just show the same text.
            assertEquals(entry[1], list.getAdapter().getClass());
            assertEquals(2, list.getChildCount());
            assertEquals("02:00 PM | \u2602 | 20 \u2103 | Light rain (0.4 mm) | Wind: 4.1 m/s SW | Pressure: 1012.0 hPa | Humidity: 81 %",
                    texts(list.getChildAt(0), ROW));
            assertEquals("02:00 PM | \u2602 | 10 \u2103 | Light rain | Wind: 4.1 m/s SW | Pressure: 1012.0 hPa | Humidity: 81 %",
                    texts(list.getChildAt(1), ROW));
        }
    }

    @Test
    public void tappingARowOpensTheDialogWithItsValuesAndFullDate() throws Exception {
        body = answer(item(0, 293.15, ",\"rain\":{\"3h\":0.42}"));
        RecyclerView list = loadedList(startFromSplash(SplashActivity.class).get());
        list.getChildAt(0).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog's date puts the weekday and full date, in the default locale, before the
        // row's time.
        String day = new SimpleDateFormat("EEE, dd MMM yyyy ").format(new Date(at(0) * 1000));
        assertEquals(day + "02:00 PM | \u2602 | 20 \u2103 | Light rain (0.4 mm) | Wind: 4.1 m/s SW | Pressure: 1012.0 hPa | Humidity: 81 %",
                texts(dialog.getWindow().getDecorView(), DIALOG));
    }

    @Test
    public void aDateWithoutTheTimeAtIndex17IsShownAsItIsInTheRowAndDialog() throws Exception {
        // A custom pattern shorter than the usual one; row and dialog must both show exactly the
        // formatted pattern, for both apps.
        sp.edit().putString("dateFormat", "custom").putString("dateFormatCustom", "dd.MM. HH:mm").commit();
        body = answer(item(0, 293.15, ""));
        String date = new SimpleDateFormat("dd.MM. ").format(new Date(at(0) * 1000)) + "14:00";
        for (Class<?> splash : new Class<?>[] {SplashActivity.class, com.lorrovan.weatheraccu.Activity.SplashActivity.class}) {
            RecyclerView list = loadedList(startFromSplash(splash.asSubclass(Activity.class)).get());
            assertEquals(date, texts(list.getChildAt(0), new int[] {R.id.itemDate}));
            list.getChildAt(0).performClick();
            assertEquals(date, texts(ShadowDialog.getLatestDialog().getWindow().getDecorView(), new int[] {R.id.date}));
        }
    }

    @Test
    public void aFailedOrMissingAnswerShowsAToastAndNoRows() throws Exception {
        status = 404;
        // A 404 with a message: the toast carries the server's own text and no adapter is set.
        body = "{\"cod\":\"404\",\"message\":\"city not found\"}";
        HomeActivity home = startFromSplash(SplashActivity.class).get();
        assertEquals("city not found", await(ShadowToast::getTextOfLatestToast));
        assertNull(((RecyclerView) home.findViewById(R.id.recyclerView)).getAdapter());

        // With the server gone the connection fails and the generic error text shows; await
        // matches that text because the earlier toast is still the latest.
        server.stop(0);
        String error = context.getString(R.string.error_forecast);
        home = startFromSplash(SplashActivity.class).get();
        await(() -> error.equals(ShadowToast.getTextOfLatestToast()) ? error : null);
        assertNull(((RecyclerView) home.findViewById(R.id.recyclerView)).getAdapter());
    }

    @Test
    public void rowsFollowFahrenheitBeaufortRoundingAndDayTint() throws Exception {
        context.getSharedPreferences("isTempcheck", Context.MODE_PRIVATE).edit().putString("temp", "fahrenheit").commit();
        // 4.1 m/s is Beaufort 3, shown as Gentle breeze.
        sp.edit().putString("speedUnit", "bft").putBoolean("temperatureInteger", true)
                .putBoolean("differentiateDaysByTint", true).commit();
        // 293.55 K is 20.4 °C: rounded first it shows 68 °F, unrounded 69 °F.
        body = answer(item(0, 293.55, ""), item(2, 293.55, ""), item(3, 293.55, ""));
        RecyclerView list = loadedList(startFromSplash(SplashActivity.class).get());
        assertEquals("02:00 PM | \u2602 | 68 \u2109 | Light rain | Wind: Gentle breeze SW | Pressure: 1012.0 hPa | Humidity: 81 %",
                texts(list.getChildAt(0), ROW));
        // The items 0 and 2 days ahead stay plain, while the one 3 days ahead is tinted.
        assertEquals(0xFFFFFFFF, ((ColorDrawable) list.getChildAt(0).getBackground()).getColor());
        assertEquals(0xFFFFFFFF, ((ColorDrawable) list.getChildAt(1).getBackground()).getColor());
        assertEquals(0xFFE3F2FD, ((ColorDrawable) list.getChildAt(2).getBackground()).getColor());

        list.getChildAt(0).performClick();
        assertEquals("69 \u2109 | Light rain | Wind: Gentle breeze SW",
                texts(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                        new int[] {R.id.todayTemperature, R.id.todayDescription, R.id.todayWind}));
    }

    @Test
    public void settingsAndTheTemperatureMenuChangeTheRows() throws Exception {
        body = answer(item(0, 293.15, ""));
        ActivityController<? extends HomeActivity> controller = startFromSplash(SplashActivity.class);
        HomeActivity home = controller.get();
        RecyclerView list = loadedList(home);

        shadowOf(home).clickMenuItem(R.id.action_settings);
        Intent settings = shadowOf(home).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
        SettingsActivity screen = Robolectric.buildActivity(SettingsActivity.class, settings).setup().get();
        ((ListPreference) screen.findPreference("speedUnit")).setValue("kph");
        RecyclerView.Adapter<?> before = list.getAdapter();
        // setValue above also stored kph; pausing and resuming starts a fresh load, and a new
        // adapter instance marks it done.
        controller.pause().resume();
        await(() -> list.getAdapter() != before ? list.getAdapter() : null);
        // 4.1 m/s × 3.6 = 14.76, shown as 14.8 km/h.
        assertEquals("Wind: 14.8 km/h SW", texts(list.getChildAt(0), new int[] {R.id.itemWind}));

        // The menu flips Celsius to Fahrenheit, and the idle lets the rebound row show 68 °F; the
        // second click flips back.
        shadowOf(home).clickMenuItem(R.id.action_temp);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("68 \u2109", texts(list.getChildAt(0), new int[] {R.id.itemTemperature}));
        shadowOf(home).clickMenuItem(R.id.action_temp);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("20 \u2103", texts(list.getChildAt(0), new int[] {R.id.itemTemperature}));
    }
}
