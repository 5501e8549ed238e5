/*
 * Checks the static conversion and label helpers directly against the default preferences of
 * Robolectric's application, changing one stored choice at a time with set.
 */
package com.lorrovan.weather;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.lorrovan.weather.Activity.HomeActivity;
import com.lorrovan.weather.Adapter.Weather;
import com.lorrovan.weather.Utills.UnitConvertor;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UnitRulesTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);

    private void set(String key, String value) {
        // commit is synchronous, so the next call already reads the new value.
        sp.edit().putString(key, value).commit();
    }

    @Test
    public void windIsConvertedToTheChosenUnit() {
        // With no unit stored, the default m/s leaves 10 unchanged.
        assertEquals(10, UnitConvertor.convertWind(10, sp), 1e-9);
        set("speedUnit", "kph");
        assertEquals(36, UnitConvertor.convertWind(10, sp), 1e-9);
        set("speedUnit", "mph");
        assertEquals(22.3694, UnitConvertor.convertWind(10, sp), 1e-9);
        set("speedUnit", "kn");
        assertEquals(19.4384, UnitConvertor.convertWind(10, sp), 1e-9);
    }

    @Test
    public void beaufortNumbersFollowTheUpperBounds() {
        set("speedUnit", "bft");
        // 0.29 is below the first bound; 0.3 reaches it because the check is >=, giving 1.
        assertEquals(0, UnitConvertor.convertWind(0.29, sp), 0);
        assertEquals(1, UnitConvertor.convertWind(0.3, sp), 0);
        assertEquals(5, UnitConvertor.convertWind(10.79, sp), 0);
        // 32.69 stays under the last bound of 32.7, so it is 11; 40 passes all twelve.
        assertEquals(11, UnitConvertor.convertWind(32.69, sp), 0);
        assertEquals(12, UnitConvertor.convertWind(40, sp), 0);
        assertEquals("Calm", UnitConvertor.getBeaufortName(0));
        assertEquals("Hurricane", UnitConvertor.getBeaufortName(12));
    }

    @Test
    public void pressureIsConvertedToTheChosenUnit() {
        // Unset means hPa, unchanged; 1000 hPa is 100 kPa, 750.062 mmHg and 29.53 inHg.
        assertEquals(1000, UnitConvertor.convertPressure(1000, sp), 1e-3);
        set("pressureUnit", "kPa");
        assertEquals(100, UnitConvertor.convertPressure(1000, sp), 1e-3);
        set("pressureUnit", "mmHg");
        assertEquals(750.062, UnitConvertor.convertPressure(1000, sp), 1e-3);
        set("pressureUnit", "inHg");
        assertEquals(29.53, UnitConvertor.convertPressure(1000, sp), 1e-3);
    }

    @Test
    public void rainIsEmptyWhenDryElseBracketedInTheChosenUnit() {
        assertEquals("", UnitConvertor.getRainString(0, sp));
        // 0.42 prints with one decimal, as 0.4; in inches, 2.54 / 25.4 prints 0.10 with two.
        assertEquals(" (0.4 mm)", UnitConvertor.getRainString(0.42, sp));
        set("lengthUnit", "in");
        assertEquals(" (0.10 in)", UnitConvertor.getRainString(2.54, sp));
    }

    @Test
    public void windDirectionIsACompassPointOrAnArrow() throws Exception {
        // 355 / 22.5 = 15.8 rounds to 16, which wraps to N; 340 / 22.5 = 15.1 rounds to 15, NNW.
        assertEquals("N", HomeActivity.getWindDirectionString(sp, context, windFrom(355)));
        assertEquals("NNE", HomeActivity.getWindDirectionString(sp, context, windFrom(22.5)));
        assertEquals("SW", HomeActivity.getWindDirectionString(sp, context, windFrom(225)));
        assertEquals("NNW", HomeActivity.getWindDirectionString(sp, context, windFrom(340)));
        set("windDirectionFormat", "arrow");
        // Arrows step by 45 degrees: 0 gives ARROWS[0] and 270 gives ARROWS[6].
        assertEquals("\u2193", HomeActivity.getWindDirectionString(sp, context, windFrom(0)));
        assertEquals("\u2192", HomeActivity.getWindDirectionString(sp, context, windFrom(270)));
    }

    @Test
    public void localizeShowsTheSettingsLabelOfTheStoredUnit() {
        // Nothing is stored yet, so the default m/s maps to its own label.
        assertEquals("m/s", HomeActivity.localize(sp, context, "speedUnit", "m/s"));
        set("speedUnit", "kph");
        assertEquals("km/h", HomeActivity.localize(sp, context, "speedUnit", "m/s"));
        set("pressureUnit", "mmHg");
        assertEquals("mm Hg", HomeActivity.localize(sp, context, "pressureUnit", "hPa"));
    }

    private static Weather windFrom(double degree) throws Exception {
        // A minimal item holding only the fields the Weather constructor requires; with no rain
        // object its rain reads as 0.
        return new Weather(new JSONObject("{\"dt\":0,\"main\":{\"temp\":0,\"pressure\":0,\"humidity\":0},"
                + "\"weather\":[{\"id\":800,\"description\":\"x\"}],\"wind\":{\"speed\":1,\"deg\":" + degree + "}}"));
    }
}
