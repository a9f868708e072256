/*
 * Plain holder for one series: an id and name that start null and an int show that starts at 0,
 * with KEY_ constants whose values equal their own names.
 */
package com.cyteno.neo.data;

public class SenaNeoSenaSeries
{
    // key
    public static final String KEY_SENA_SERIES_ID = "KEY_SENA_SERIES_ID";
    public static final String KEY_SENA_SERIES_NAME = "KEY_SENA_SERIES_NAME";
    public static final String KEY_SENA_SERIES_SHOW = "KEY_SENA_SERIES_SHOW";

    public String id;
    public String name;
    public int show;

    public SenaNeoSenaSeries()
    {
        id = null;
        name = null;
        show = 0x00;
    }

    public void log()
    {
    }
}
