/*
 * Binds a list of forecast entries to RecyclerView rows, turning each entry's raw Kelvin
 * temperature, wind and pressure strings into the units chosen in the default shared preferences,
 * and formatting its date with a user-selectable pattern. onBindViewHolder does all the
 * conversion, then attaches a click listener that opens a dialog repeating the same values for
 * that entry. The 24- and 12-hour formatters and the dialog's text views are adapter fields shared
 * by every row. The formatters are created while binding and reused later by the click handler, so
 * a dialog uses whichever formatters were created last. The Celsius/Fahrenheit choice is read from
 * a separate preferences file, not the default one.
 */
package com.lorrovan.weather.Adapter;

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
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrovan.weather.Activity.HomeActivity;
import com.lorrovan.weather.R;
import com.lorrovan.weather.Utills.UnitConvertor;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class WeatherAdapter extends RecyclerView.Adapter<WeatherAdapter.WeatherViewHolder> {

    /**
     * Shared by all rows: assigned in onBindViewHolder and read again when a row is tapped.
     */
    SimpleDateFormat  _12HourSDF,_24HourSDF;
    Date _24HourDt;
    /**
     * Holds the Celsius value of the row bound most recently; it is overwritten on every bind.
     */
    float temperature;

    private List<Weather> itemList;
    private Context context;
    /**
     * Dialog views, looked up again on every tap, so they always point at the most recently opened
     * dialog.
     */
    TextView tv_icon;
    TextView tv_temp;
    TextView tv_desc;
    TextView tv_wind;
    TextView tv_pressure;
    TextView tv_humidity,tv_date;

    public WeatherAdapter(Context context, List<Weather> itemList) {
        this.itemList = itemList;
        this.context = context;
    }

    @Override
    public WeatherViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_dayweather,null);
        return new WeatherViewHolder(layoutView);
    }

    @Override
    public void onBindViewHolder(WeatherViewHolder holder, int position) {

        final Weather weatherItem =itemList.get(position);
        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);

        // The stored temperature is in Kelvin, so "293.15" becomes 20.0 °C. It is rounded to a
        // whole degree only when the temperatureInteger preference is set.
        temperature = (Float.parseFloat(weatherItem.getTemperature()) - 273.15f);
        if(sp.getBoolean("temperatureInteger", false))
            temperature = Math.round(temperature);

        // The rain text from UnitConvertor is later appended to the description, both in the row
        // and in the dialog.
        final String rainString = UnitConvertor.getRainString(Double.parseDouble(weatherItem.getRain()), sp);

        double windParsed;
        // Any parse failure, such as a missing or non-numeric wind value, falls back to 0 so the
        // row still binds.
        try {
            windParsed = Double.parseDouble(weatherItem.getWind());
        } catch (Exception e) {
            e.printStackTrace();
            windParsed = 0;
        }
       final double windSpeed = UnitConvertor.convertWind(windParsed,sp);
       // The pressure is narrowed to float before UnitConvertor converts it to the user's pressure
       // unit.
       final double pressure = UnitConvertor.convertPressure((float) Double.parseDouble(weatherItem.getPressure()),sp);


        // Dates are formatted in the device's default time zone, so the time shown is local time.
        TimeZone tZone = TimeZone.getDefault();
        // retrieve default for preference "dateFormat"
        String defaultDateFormat = context.getResources().getStringArray(R.array.dateFormatsValues)[0];
        // get date format
        String dateFormat = sp.getString("dateFormat", defaultDateFormat);
        // use the custom format if it's selected
        String dateFormatNew = "custom".equals(dateFormat)
                ? sp.getString("dateFormatCustom", defaultDateFormat)
                : dateFormat;

        // SimpleDateFormat throws IllegalArgumentException for a pattern it cannot parse, such as
        // a malformed custom pattern. In that case the localized error string replaces the date.
        String date;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(dateFormatNew);
            sdf.setTimeZone(tZone);
            date = sdf.format(weatherItem.getDate());
        } catch (IllegalArgumentException e) {
            date = context.getResources().getString(R.string.error_dateFormat);
        }

        // With tinting on, entries more than one day away alternate backgrounds. An odd day count
        // gets the tinted colour and an even count the plain one, so 3 days is tinted and 2 days
        // is plain. Entries one day away or less always get the plain background.
        if (sp.getBoolean("differentiateDaysByTint", false)) {

            Date today = new Date();

            if (weatherItem.getNumDaysFrom(today) > 1) {

                int currentColor;
                // Theme attributes take precedence; the colour resources are used only when the
                // theme does not define them.
                TypedArray attributes = context.obtainStyledAttributes(new int[] {
                        R.attr.colorTintedBackground,
                        R.attr.colorBackground
                });

                if (weatherItem.getNumDaysFrom(today) % 2 == 1) {
                    currentColor = attributes.getColor(0, context.getResources()
                            .getColor(R.color.colorTintedBackground));
                } else {
                    currentColor = attributes.getColor(1,
                            context.getResources().getColor(R.color.colorBackground));
                }

                // TypedArray must be recycled once its values have been read.
                attributes.recycle();

                holder.itemView.setBackgroundColor(currentColor);
            } else {
                holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.colorBackground));
            }
        }
        // The row shows only the time. The tail of the formatted date is read as 24-hour time and
        // written in 12-hour form, so "14:30" becomes "02:30 PM".
        try {
            // the time part of the formatted date starts at index 17
            String datenew = date.substring(17);
            _24HourSDF = new SimpleDateFormat("HH:mm");
            _12HourSDF = new SimpleDateFormat("hh:mm a");

            _24HourDt = _24HourSDF.parse(datenew);
            holder.itemDate.setText(_12HourSDF.format(_24HourDt));
        }catch (Exception e){
            // the date text, such as the error string, is shown as it is
            holder.itemDate.setText(date);
        }


        // The unit is read from the "isTempcheck" preferences file. Any value other than "celsius"
        // (compared ignoring case) selects Fahrenheit.
        SharedPreferences sharedPreferencestemp = context.getSharedPreferences("isTempcheck", Context.MODE_PRIVATE);
        String temper = sharedPreferencestemp.getString("temp", "celsius");
        if (temper.equalsIgnoreCase("celsius")) {
            // DecimalFormat("#") prints a whole number with no decimals, so 20.6 is shown as 21.
            if(sp.getBoolean("displayDecimalZeroes", false))
                holder.itemTemperature.setText(new DecimalFormat("#").format(temperature)+" ℃");
            else
                holder.itemTemperature.setText(new DecimalFormat("#").format(temperature)+" ℃");
        }else{

            // Converts the possibly already rounded Celsius value, so 20 °C is shown as 68 ℉.
            holder.itemTemperature.setText(new DecimalFormat("#").format(convert_ctof(temperature))+" ℉");
        }


        // Capitalizes the first letter and appends the rain text, so "light rain" becomes "Light
        // rain" followed by the rain string.
        holder.itemDescription.setText(weatherItem.getDescription().substring(0, 1).toUpperCase() + weatherItem.getDescription().substring(1) +rainString);
        // The icon text is a glyph that only renders correctly in this weather font.
        Typeface weatherFont = Typeface.createFromAsset(context.getAssets(), "fonts/weather.ttf");
        holder.itemIcon.setTypeface(weatherFont);
        holder.itemIcon.setText(weatherItem.getIcon());

        // With "bft" selected, the speed is truncated to an int and shown as a Beaufort name.
        // Otherwise it is shown with one decimal and the localized unit, e.g. 3.456 becomes "3.5"
        // and 0.4 becomes ".4". The wind direction is appended in both cases.
        if (sp.getString("speedUnit", "m/s").equals("bft")) {
            holder.itemWind.setText(context.getString(R.string.wind) +": " +
                    UnitConvertor.getBeaufortName((int)windSpeed)+ " " +
                    HomeActivity.getWindDirectionString(sp,context, weatherItem));
        } else {
            holder.itemWind.setText(context.getString(R.string.wind) +": " +
                    new DecimalFormat("#.0").format(windSpeed) + " " +
                    HomeActivity.localize(sp,context,"speedUnit", "m/s") + " " +
                    HomeActivity.getWindDirectionString(sp,context, weatherItem));
        }

        holder.itemPressure.setText(context.getString(R.string.pressure) +": " +
                new DecimalFormat("#.0").format(pressure) + " " +
                HomeActivity.localize(sp,context,"pressureUnit", "hPa"));
        // Humidity is shown as its raw string followed by a percent sign.
        holder.itemHumidity.setText(context.getString(R.string.humidity) +": " + weatherItem.getHumidity() + " %");


        // The anonymous listener below can capture only an effectively final variable, so the date
        // is copied here.
        final String finalDate = date;
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built on every tap; its animation is applied through the
                // window's layout attributes.
                final Dialog dialog = new Dialog(context);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_listitem);
                WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
                params.windowAnimations = R.style.Dialog_animation;
                tv_icon =(TextView) dialog.findViewById(R.id.todayIcon);
                tv_temp =(TextView) dialog.findViewById(R.id.todayTemperature);
                tv_desc =(TextView) dialog.findViewById(R.id.todayDescription);
                tv_wind =(TextView) dialog.findViewById(R.id.todayWind);
                tv_pressure =(TextView) dialog.findViewById(R.id.todayPressure);
                tv_humidity =(TextView) dialog.findViewById(R.id.todayHumidity);
                tv_date =(TextView) dialog.findViewById(R.id.date);

                SharedPreferences sharedPreferencestemp = context.getSharedPreferences("isTempcheck", Context.MODE_PRIVATE);
                String temper = sharedPreferencestemp.getString("temp", "celsius");
                // Both branches fill the same views and differ only in temperature. The dialog
                // recomputes the temperature from the raw Kelvin string, so it ignores the
                // temperatureInteger rounding applied to the row.
                if(temper.equalsIgnoreCase("celsius")) {



                    Typeface weatherFont = Typeface.createFromAsset(context.getAssets(), "fonts/weather.ttf");
                    tv_icon.setTypeface(weatherFont);
                    tv_icon.setText(weatherItem.getIcon());
                    tv_temp.setText(new DecimalFormat("#").format(Float.parseFloat(weatherItem.getTemperature()) - 273.15f) + " ℃");
                    tv_desc.setText(weatherItem.getDescription().substring(0, 1).toUpperCase() + weatherItem.getDescription().substring(1) + rainString);
                    if (sp.getString("speedUnit", "m/s").equals("bft")) {
                        tv_wind.setText(context.getString(R.string.wind) + ": " +
                                UnitConvertor.getBeaufortName((int) windSpeed) + " " +
                                HomeActivity.getWindDirectionString(sp, context, weatherItem));
                    } else {
                        tv_wind.setText(context.getString(R.string.wind) + ": " +
                                new DecimalFormat("#.0").format(windSpeed) + " " +
                                HomeActivity.localize(sp, context, "speedUnit", "m/s") + " " +
                                HomeActivity.getWindDirectionString(sp, context, weatherItem));
                    }

                    tv_pressure.setText(context.getString(R.string.pressure) + ": " +
                            new DecimalFormat("#.0").format(pressure) + " " +
                            HomeActivity.localize(sp, context, "pressureUnit", "hPa"));

                    tv_humidity.setText(context.getString(R.string.humidity) + ": " + weatherItem.getHumidity() + " %");


                    try {


                        // Uses the shared 24-hour formatter from the last bind. If it is missing
                        // or the parse fails, the catch shows the full date unchanged.
                        _24HourDt = _24HourSDF.parse(finalDate.substring(17,finalDate.length()));
                        // Dropping the last five characters removes the "HH:mm" time, which is
                        // replaced by its 12-hour form, so a date ending "14:30" ends "02:30 PM".
                        tv_date.setText(finalDate.substring(0, finalDate.length() - 5)+_12HourSDF.format(_24HourDt));
                    }catch (Exception e){
                        tv_date.setText(finalDate);
                    }

                }else{

                    Typeface weatherFont = Typeface.createFromAsset(context.getAssets(), "fonts/weather.ttf");
                    tv_icon.setTypeface(weatherFont);
                    tv_icon.setText(weatherItem.getIcon());
                    // Kelvin is converted to Celsius first, then to Fahrenheit: 293.15 K gives 20
                    // °C, which gives 68 ℉.
                    tv_temp.setText(new DecimalFormat("#").format(convert_ctof(Float.parseFloat(weatherItem.getTemperature()) - 273.15f)) + " ℉");
                    tv_desc.setText(weatherItem.getDescription().substring(0, 1).toUpperCase() + weatherItem.getDescription().substring(1) + rainString);
                    if (sp.getString("speedUnit", "m/s").equals("bft")) {
                        tv_wind.setText(context.getString(R.string.wind) + ": " +
                                UnitConvertor.getBeaufortName((int) windSpeed) + " " +
                                HomeActivity.getWindDirectionString(sp, context, weatherItem));
                    } else {
                        tv_wind.setText(context.getString(R.string.wind) + ": " +
                                new DecimalFormat("#.0").format(windSpeed) + " " +
                                HomeActivity.localize(sp, context, "speedUnit", "m/s") + " " +
                                HomeActivity.getWindDirectionString(sp,context, weatherItem));
                    }

                    tv_pressure.setText(context.getString(R.string.pressure) + ": " +
                            new DecimalFormat("#.0").format(pressure) + " " +
                            HomeActivity.localize(sp, context, "pressureUnit", "hPa"));

                    tv_humidity.setText(context.getString(R.string.humidity) + ": " + weatherItem.getHumidity() + " %");

                    try {


                        // Same date handling as the Celsius branch: parse the tail at index 17,
                        // then rebuild the date with a 12-hour time.
                        _24HourDt = _24HourSDF.parse(finalDate.substring(17,finalDate.length()));
                        tv_date.setText(finalDate.substring(0, finalDate.length() - 5)+_12HourSDF.format(_24HourDt));
                    }catch (Exception e){
                        tv_date.setText(finalDate);
                    }
                }

                dialog.show();
            }
        });


    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows no rows instead of failing.
        return (null != itemList ? itemList.size() : 0);
    }

    /**
     * An inner, non-static class, so the constructor can reach the adapter's context to load
     * fonts.
     */
    class WeatherViewHolder extends RecyclerView.ViewHolder  {
        public TextView itemDate;
        public TextView itemTemperature;
        public TextView itemDescription;
        public TextView itemWind;
        public TextView itemPressure;
        public TextView itemHumidity;
        public TextView itemIcon;
        public CardView homecard;
        public LinearLayout lineView;

        WeatherViewHolder(View view) {
            super(view);
            itemDate = (TextView) view.findViewById(R.id.itemDate);
            itemTemperature = (TextView) view.findViewById(R.id.itemTemperature);
            itemDescription = (TextView) view.findViewById(R.id.itemDescription);
            itemWind = (TextView) view.findViewById(R.id.itemWind);
            itemPressure = (TextView) view.findViewById(R.id.itemPressure);
            itemHumidity = (TextView) view.findViewById(R.id.itemHumidity);
            itemIcon = (TextView) view.findViewById(R.id.itemIcon);
            homecard= (CardView) view.findViewById(R.id.home_card);
            lineView = (LinearLayout) view.findViewById(R.id.ll_home);
            // Every text view in the row, including the icon, gets this font. onBindViewHolder
            // then switches the icon to the weather font.
            Typeface tf = Typeface.createFromAsset(context.getAssets(),
                    "fonts/Sansation_Regular.ttf");
            itemDate.setTypeface(tf);
            itemTemperature.setTypeface(tf);
            itemDescription.setTypeface(tf);
            itemWind.setTypeface(tf);
            itemPressure.setTypeface(tf);
            itemHumidity.setTypeface(tf);
            itemIcon.setTypeface(tf);

        }
    }

    /**
     * Standard Celsius-to-Fahrenheit conversion: 20 gives 68 and -40 gives -40.
     */
    private float convert_ctof(float c) {
        return c * 9 / 5 + 32;
    }
}
