/*
 * Binds a list of Weather entries to RecyclerView rows and turns each entry's raw strings into
 * display text. Temperature goes from kelvin to Celsius or Fahrenheit, wind and pressure pass
 * through UnitConvertor, and the date goes through a user-chosen SimpleDateFormat pattern. Each
 * bind reads two preference stores: the default SharedPreferences for units and formats, and a
 * private "isTempcheck" file for the temperature scale. Clicking a row opens a Dialog that repeats
 * the values in a larger layout, using values captured at bind time plus the adapter's format
 * fields. Scratch state lives in instance fields, so the most recent bind or click decides their
 * contents.
 */
package com.lorrovan.weatheraccu.Adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrovan.weatheraccu.Activity.HomeActivity;
import com.lorrovan.weatheraccu.R;
import com.lorrovan.weatheraccu.Utills.UnitConvertor;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class WeatherAdapter extends RecyclerView.Adapter<WeatherAdapter.WeatherViewHolder> {
    /**
     * May be null, in which case getItemCount reports zero rows; the constructor keeps the
     * caller's reference rather than a copy.
     */
    private List<Weather> itemList;
    private Context context;
    /**
     * Celsius value for the row currently being bound, overwritten on every bind; the click dialog
     * recomputes its own temperature instead of reading this.
     */
    float temperature;
    /**
     * Created during each bind and read later by every row's click dialog, so a dialog uses
     * whichever instances the most recent bind created.
     */
    SimpleDateFormat twentyFourHourFormat, twelveHourFormat;
    Date twentyFourHourDate;
    /**
     * Reassigned on each click, so they only ever refer to views of the dialog opened last.
     */
    TextView tv_icon,tv_temp,tv_desc,tv_wind,tv_pressure,tv_humidity,tv_date;

    public WeatherAdapter(Context context, List<Weather> itemList) {
        this.itemList = itemList;
        this.context = context;
    }

    @Override
    public WeatherViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null root means the inflater does not apply the row root's layout_*
        // attributes.
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_dayweather, null);
        return new WeatherViewHolder(layoutView);
    }

    @Override
    public void onBindViewHolder(final WeatherViewHolder holder, int position) {
        // Kept final so the click listener can capture it, together with sp, rainString,
        // finalWind, finalPressure and the date string.
        final Weather weatherItem = itemList.get(position);
        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // The stored value is treated as kelvin: "280.65" gives 7.5, which Math.round turns into 8
        // when temperatureInteger is set. A non-numeric string throws here.
        temperature = Float.parseFloat(weatherItem.getTemperature()) - 273.15f;
        if(sp.getBoolean("temperatureInteger", false)) {
            temperature = Math.round(temperature);
        }
        // Rain and, below, pressure have no fallback like wind does, so a non-numeric value throws
        // out of onBindViewHolder.
        String rainString = UnitConvertor.getRainString(Double.parseDouble(weatherItem.getRain()),sp);
        double windParsed;
        // A missing or non-numeric wind value prints its stack trace, and conversion continues
        // with 0.0.
        try {
            windParsed = Double.parseDouble(weatherItem.getWind());
        } catch (Exception e) {
            e.printStackTrace();
            windParsed = 0.0;
        }
        double finalWind = UnitConvertor.convertWind(windParsed,sp);
        float press = (float) Double.parseDouble(weatherItem.getPressure());
        double finalPressure = UnitConvertor.convertPressure(press, sp);

        TimeZone tz = TimeZone.getDefault();
        // The default pattern is the first entry of dateFormatsValues. The value "custom"
        // redirects to the user-typed dateFormatCustom pattern, which falls back to the same
        // default.
        String dateFormatDefault = context.getResources().getStringArray(R.array.dateFormatsValues)[0];
        String dateFormat = sp.getString("dateFormat", dateFormatDefault);
        if (dateFormat.equals("custom")) {
            dateFormat = sp.getString("dateFormatCustom", dateFormatDefault);
        }
        String date;
        try {
            // A malformed pattern makes the constructor throw IllegalArgumentException, and the
            // row then shows the error_dateFormat string in place of a date. Formatting uses the
            // device's default time zone.
            SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
            sdf.setTimeZone(tz);
            date = sdf.format(weatherItem.getDate());
        } catch (IllegalArgumentException e) {
            date = context.getResources().getString(R.string.error_dateFormat);
        }
        // Rows more than one day away alternate by parity: 3 gives the tinted colour, while 2 or 4
        // give the normal background. Values of 1 or less always get the normal background. With
        // the preference off, the background is not set here.
        if (sp.getBoolean("differentiateDaysByTint", false)) {
            Date now = new Date();
            if(weatherItem.getNumDaysFrom(now) > 1) {
                // Theme attributes are read first, and the resource colours are only used when the
                // theme does not define them. The array is recycled before use of the colour
                // continues.
                TypedArray styledAttributes = context.obtainStyledAttributes(new int[]{
                        R.attr.colorTintedBackground, R.attr.colorBackground});
                int bgColor;
                //noinspection deprecation
                if(weatherItem.getNumDaysFrom(now) % 2 == 1) {
                    bgColor = styledAttributes.getColor(0, context.getResources().getColor(R.color.colorTintedBackground));
                }
                else {
                    bgColor = styledAttributes.getColor(1, context.getResources().getColor(R.color.colorBackground));
                }
                styledAttributes.recycle();
                holder.itemView.setBackgroundColor(bgColor);
            } else {
                holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.colorBackground));
            }
        }


        // The time part of the formatted date starts at index 17; show it in 12-hour form
        try{
            // Everything from index 17 on must parse as "HH:mm", for example "14:30" becoming
            // "02:30 PM". On any failure itemDate shows the date text as it is. The two format
            // fields set here are reused by the click dialog.
            String timeString = date.substring(17);
            twentyFourHourFormat = new SimpleDateFormat("HH:mm");
            twelveHourFormat = new SimpleDateFormat("hh:mm a");
            twentyFourHourDate = twentyFourHourFormat.parse(timeString);
            holder.itemDate.setText(twelveHourFormat.format(twentyFourHourDate));
        } catch (Exception e) {
            holder.itemDate.setText(date);
        }
        // The temperature scale lives in a separate private preferences file. Any stored value
        // other than "celsius" (case ignored) selects Fahrenheit.
        SharedPreferences sharedPreferences = context.getSharedPreferences("isTempcheck",Context.MODE_PRIVATE);

        String isTempcheck = sharedPreferences.getString("temp","celsius");
        if (isTempcheck.equalsIgnoreCase("celsius")){
            if (sp.getBoolean("displayDecimalZeroes", false)){
                // The "#" pattern rounds half-even to a whole number, so 7.5 shows "8" and 6.5
                // shows "6".
                holder.itemTemperature.setText(new DecimalFormat("#").format(temperature) + " \u2103");
            }else {
                holder.itemTemperature.setText(new DecimalFormat("#").format(temperature) + " \u2103");
            }
        }else {

            // The Celsius value is converted, not the kelvin input: 20 becomes 68.
            holder.itemTemperature.setText(new DecimalFormat("#").format(convert_ctof(temperature)) + " \u2109");
        }


        // The first character is upper-cased and rainString is appended directly; an empty
        // description makes substring(0, 1) throw.
        holder.itemDescription.setText(weatherItem.getDescription().substring(0, 1).toUpperCase() + weatherItem.getDescription().substring(1) + rainString);
        // The weather font renders the icon string as a glyph, replacing the Sansation face that
        // the holder set.
        Typeface weatherFont = Typeface.createFromAsset(context.getAssets(), "fonts/weather.ttf");
        holder.itemIcon.setTypeface(weatherFont);
        holder.itemIcon.setText(weatherItem.getIcon());
        // With Beaufort the converted speed is truncated before naming, so 4.9 becomes 4. Other
        // units print with "#.0", so 3.46 shows "3.5" and 0.4 shows ".4".
        if(sp.getString("speedUnit", "m/s").equals("bft")) {
            holder.itemWind.setText(context.getString(R.string.wind) + ": " + UnitConvertor.getBeaufortName((int) finalWind) + " " + HomeActivity.getWindDirectionString(sp, context, weatherItem));
        }
        else {
            holder.itemWind.setText(context.getString(R.string.wind) + ": " + new DecimalFormat("#.0").format(finalWind) + " " + HomeActivity.localize(sp, context, "speedUnit", "m/s") + " " + HomeActivity.getWindDirectionString(sp, context, weatherItem));
        }
        holder.itemPressure.setText(context.getString(R.string.pressure) + ": " + new DecimalFormat("#.0").format(finalPressure) + " " + HomeActivity.localize(sp, context, "pressureUnit", "hPa"));
        holder.itemHumidity.setText(context.getString(R.string.humidity) + ": " + weatherItem.getHumidity() + " %");
        // Captured for the dialog, which derives the 12-hour time again from this full string.
        final String finalDateString1 = date;
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Each click builds a new Dialog. Row values were computed at bind time, but the
                // scale preference is read again here, so a change made after binding affects the
                // dialog.
                final Dialog dialog = new Dialog(context);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_listitem);
                dialog.getWindow().getAttributes().windowAnimations = R.style.Dialog_animation;
                tv_icon = (TextView)dialog.findViewById(R.id.todayIcon);
                tv_temp = (TextView)dialog.findViewById(R.id.todayTemperature);
                tv_desc = (TextView)dialog.findViewById(R.id.todayDescription);
                tv_wind = (TextView)dialog.findViewById(R.id.todayWind);
                tv_pressure = (TextView)dialog.findViewById(R.id.todayPressure);
                tv_humidity = (TextView)dialog.findViewById(R.id.todayHumidity);
                tv_date = (TextView)dialog.findViewById(R.id.date);


                SharedPreferences sharedPreferences = context.getSharedPreferences("isTempcheck",Context.MODE_PRIVATE);
                String isTempcheck = sharedPreferences.getString("temp","celsius");
                if (isTempcheck.equalsIgnoreCase("celsius")){
                    Typeface weatherFont = Typeface.createFromAsset(context.getAssets(), "fonts/weather.ttf");
                    tv_icon.setTypeface(weatherFont);
                    tv_icon.setText(weatherItem.getIcon());
                    // Recomputed from the raw kelvin value, so temperatureInteger has no effect
                    // here, though "#" still shows whole degrees.
                    tv_temp.setText(new DecimalFormat("#").format(Float.parseFloat(weatherItem.getTemperature()) - 273.15f) + " \u2103");
                    tv_desc.setText(weatherItem.getDescription().substring(0, 1).toUpperCase() + weatherItem.getDescription().substring(1) + rainString);
                    if (sp.getString("speedUnit","m/s").equals("bft")){
                        tv_wind.setText(  context.getString(R.string.wind) + ": "+ UnitConvertor.getBeaufortName((int)finalWind) + " "+ HomeActivity.getWindDirectionString(sp,context,weatherItem));
                    }
                    else {
                        tv_wind.setText(  context.getString(R.string.wind) + ": "+new DecimalFormat("#.0").format(finalWind) + " "+ HomeActivity.localize(sp, context, "speedUnit", "m/s") +" "+ HomeActivity.getWindDirectionString(sp, context, weatherItem));
                    }
                    tv_pressure.setText(  context.getString(R.string.pressure) + ": " + new DecimalFormat("#.0").format(finalPressure) + " "+HomeActivity.localize(sp, context, "pressureUnit", "hPa"));
                    tv_humidity.setText( context.getString(R.string.humidity) + ": " + weatherItem.getHumidity() + " %");

                    try {
                        // Drops the trailing five characters, taken to be "HH:mm", and appends the
                        // 12-hour time, so a string ending "14:30" ends "02:30 PM". If no bind has
                        // set the format fields, the null access is caught and the full date is
                        // shown.
                        twentyFourHourDate = twentyFourHourFormat.parse( finalDateString1.substring(17,finalDateString1.length()));
                        tv_date.setText(finalDateString1.substring(0, finalDateString1.length() - 5)+twelveHourFormat.format(twentyFourHourDate));
                    } catch (Exception e) {
                        tv_date.setText(finalDateString1);
                    }
                }else {

                    Typeface weatherFont = Typeface.createFromAsset(context.getAssets(), "fonts/weather.ttf");
                    tv_icon.setTypeface(weatherFont);
                    tv_icon.setText(weatherItem.getIcon());
                    // This branch differs from the Celsius one only here, converting the computed
                    // Celsius value to Fahrenheit.
                    tv_temp.setText(new DecimalFormat("#").format(convert_ctof(Float.parseFloat(weatherItem.getTemperature()) - 273.15f)) + " \u2109");
                    tv_desc.setText(weatherItem.getDescription().substring(0, 1).toUpperCase() + weatherItem.getDescription().substring(1) + rainString);

                    if (sp.getString("speedUnit","m/s").equals("bft")){
                        tv_wind.setText(  context.getString(R.string.wind) + ": "+ UnitConvertor.getBeaufortName((int)finalWind) + " "+ HomeActivity.getWindDirectionString(sp,context,weatherItem));
                    }
                    else {
                        tv_wind.setText(  context.getString(R.string.wind) + ": "+new DecimalFormat("#.0").format(finalWind) + " "+ HomeActivity.localize(sp, context, "speedUnit", "m/s") +" "+ HomeActivity.getWindDirectionString(sp, context, weatherItem));
                    }
                    tv_pressure.setText(  context.getString(R.string.pressure) + ": " + new DecimalFormat("#.0").format( finalPressure) + " "+HomeActivity.localize(sp, context, "pressureUnit", "hPa"));
                    tv_humidity.setText( context.getString(R.string.humidity) + ": " + weatherItem.getHumidity() + " %");
                    try {
                        // Same trailing-time rewrite and fallback as in the Celsius branch.
                        twentyFourHourDate = twentyFourHourFormat.parse( finalDateString1.substring(17,finalDateString1.length()));
                        tv_date.setText(finalDateString1.substring(0, finalDateString1.length() - 5)+twelveHourFormat.format(twentyFourHourDate));
                    } catch (Exception e) {
                        tv_date.setText(finalDateString1);
                    }
                }

                dialog.show();
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of throwing.
        return this.itemList != null ? this.itemList.size() : 0;
    }

    /**
     * Non-static so the constructor can reach the adapter's context for the font asset.
     */
    class WeatherViewHolder extends RecyclerView.ViewHolder {

        public TextView itemDate;
        public TextView itemTemperature;
        public TextView itemDescription;
        public TextView itemWind;
        public TextView itemPressure;
        public TextView itemHumidity;
        public TextView itemIcon;
        public CardView homecard;
        public LinearLayout lineView;

        WeatherViewHolder(View itemView) {
            super(itemView);
            itemDate = itemView.findViewById(R.id.itemDate);
            itemTemperature = itemView.findViewById(R.id.itemTemperature);
            itemDescription = itemView.findViewById(R.id.itemDescription);
            itemWind = itemView.findViewById(R.id.itemWind);
            itemPressure = itemView.findViewById(R.id.itemPressure);
            itemHumidity = itemView.findViewById(R.id.itemHumidity);
            itemIcon = itemView.findViewById(R.id.itemIcon);
            homecard = itemView.findViewById(R.id.home_card);
            lineView = itemView.findViewById(R.id.ll_home);

            // Applies Sansation once per holder to all seven text fields; every bind then replaces
            // itemIcon's face with the weather font.
            Typeface myCustomFont2 = Typeface.createFromAsset(context.getAssets(), "fonts/Sansation_Regular.ttf");
            itemDate.setTypeface(myCustomFont2);
            itemTemperature.setTypeface(myCustomFont2);
            itemDescription.setTypeface(myCustomFont2);
            itemWind.setTypeface(myCustomFont2);
            itemPressure.setTypeface(myCustomFont2);
            itemHumidity.setTypeface(myCustomFont2);
            itemIcon.setTypeface(myCustomFont2);
        }
    }
    /**
     * For example 9 * 20 / 5 + 32 = 68, and -40 maps to -40.
     */
    private float convert_ctof(float celsius)
    {
        return 9 * celsius / 5 + 32;
    }
}
