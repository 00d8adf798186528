/*
 * Groups drawable resource ids into ordered lists, one per constant, and defines a set of shared
 * color values. Callers read ICON by position, so an entry's index is what maps a value to its
 * drawable, and removing or inserting an entry shifts every later index. Several lists repeat a
 * drawable at different indices, so distinct positions can show the same image. The colors are
 * parsed from hex strings when the class is first loaded.
 */
package com.ixrofen.a2rp.evertrackmovil.util;

import android.graphics.Color;

import com.ixrofen.a2rp.evertrackmovil.R;

import java.util.ArrayList;

public enum IconMaterial {

    /**
     * Each list is an anonymous ArrayList subclass filled by an instance initializer. BATTERY has
     * five entries, so valid indices run from 0 to 4.
     */
    BATTERY(new ArrayList<Integer>() {{
        add(R.drawable.battery);
        add(R.drawable.battery_80);
        add(R.drawable.battery_60);
        add(R.drawable.battery_40);
        add(R.drawable.battery_20);
    }}),

    THERMOMETER(new ArrayList<Integer>() {{
        add(R.drawable.ic_contador_pasajeros);
        add(R.drawable.ic_thermometer);
    }}),

    /**
     * The trailing comments label positions: indices 5 and 6 share ic_engine, and 1 and 9 share
     * ic_alert, yet each still needs its own slot.
     */
    NOTIFICACION(new ArrayList<Integer>() {{
        add(R.drawable.ic_checkbox_blank_circle);   //default
        add(R.drawable.ic_alert);                 //Geofences
        add(R.drawable.map_marker_radius);        //Geozona
        add(R.drawable.ic_grua);                  //Entrada GW1
        add(R.drawable.ic_caja_thorton);            //Entrada GW2
        add(R.drawable.ic_engine);                //Motor
        add(R.drawable.ic_engine);                //Bateria
        add(R.drawable.ic_thermometer);           //Temperatura
        add(R.drawable.ic_gauge);                 //Velocidad
        add(R.drawable.ic_alert);
    }}),

    HISTORICSTATUS(new ArrayList<Integer>() {{
        add(R.drawable.ic_human_handsdown);
        add(R.drawable.ic_walk);
        add(R.drawable.ic_timer);
    }}),

    TEMPERATURE(new ArrayList<Integer>() {{
        add(R.drawable.ic_snowflake);
        add(R.drawable.ic_weather_sunny);
    }}),

    /**
     * Nineteen entries, indices 0 to 18; for example ic_truck sits at both 0 and 6, and ic_policia
     * at both 8 and 15.
     */
    RASTREO(new ArrayList<Integer>() {{
        add(R.drawable.ic_truck);
        add(R.drawable.ic_car_hatchback);
        add(R.drawable.ic_motorbike);
        add(R.drawable.ic_radio_handheld);
        add(R.drawable.ic_bus_side);
        add(R.drawable.ic_bus_side);
        add(R.drawable.ic_truck);
        add(R.drawable.ic_account);
        add(R.drawable.ic_policia);
        add(R.drawable.ic_shopping);
        add(R.drawable.ic_cellphone_iphone);
        add(R.drawable.ic_truck_trailer);
        add(R.drawable.ic_van_passenger);
        add(R.drawable.ic_ambulancia);
        add(R.drawable.ic_car_hatchback);
        add(R.drawable.ic_policia);
        add(R.drawable.ic_caravan);
        add(R.drawable.ic_grua);
        add(R.drawable.ic_antena);
    }});



    /**
     * Only the reference is final; the list can still be changed, and any change is seen by every
     * user of the constant.
     */
    public final ArrayList<Integer> ICON;

    /**
     * These are not final, so any code can reassign them. Color.parseColor turns "#RRGGBB" into an
     * opaque ARGB int; ACTIVADO repeats AMARILLO's string, and FAVORITOCHECK repeats AZUL's.
     */
    public static int ROJO = Color.parseColor("#D62D43");
    public static int NARANJA = Color.parseColor("#FA8740");
    public static int VERDE = Color.parseColor("#00C482");
    public static int NEGRO = Color.parseColor("#434040");
    public static int AMARILLO = Color.parseColor("#F4B63F");
    public static int GRIS = Color.parseColor("#7A878F");
    public static int GRISCLARO = Color.parseColor("#F0F0F0");
    public static int BLANCO = Color.parseColor("#FFFFFF");
    public static int AZUL = Color.parseColor("#2196F3");
    public static int ACTIVADO = Color.parseColor("#F4B63F");
    public static int FAVORITOCHECK = Color.parseColor("#2196F3");
    public static int FAVORITOUNCHECK = Color.parseColor("#949AAA");
    public static int NOVALIDADO = Color.parseColor("#B809D2");

    IconMaterial(ArrayList<Integer> ICONS){
        this.ICON = ICONS;
    }
}
