/*
 * Holds one access point's text attributes; initialize() clears them all to null and sets
 * encryption to true.
 */
package com.cyteno.neo.data;

public class SenaNeoAP {
	public SenaNeoAP() {
		initialize();	
	}
	public void initialize() {
		bdAddress = null;
		ssid = null;
		protocol = null;
		frequency = null;
		encryption = true;
		bitrates = null;
		quality = null;
	}
	public String bdAddress;
	public String ssid;
	public String protocol;
	public String frequency;
	public boolean encryption;
	public String bitrates;
	public String quality;
}
