/*
 * Groups a menu type with its URL and size string, all set by the constructor.
 */
package com.cyteno.neo.data;

public class SenaNeoProductMenuTypeURLSize {
    public int type;
    public String url;
    public String size;

    public SenaNeoProductMenuTypeURLSize(int type, String url, String size) {
        this.type = type;
        this.url = url;
        this.size = size;
    }
}
