/*
 * Holds the SSID and IP address of a connected Wi-Fi mode and looks it up in a list of Wi-Fi
 * modes. A match needs both the SSID and the IP address to be equal ignoring case, and the copy
 * constructor copies both string references.
 */
package com.cyteno.neo.data;

import java.util.ArrayList;

public class SenaNeoConnectedWAWifiMode {

    public SenaNeoConnectedWAWifiMode(String _ssid, String _ipAddress)
    {
        this.ssid = _ssid;
        this.ipAddress = _ipAddress;
    }

    public SenaNeoConnectedWAWifiMode( SenaNeoConnectedWAWifiMode _wifiMode )
    {
        this.ssid = _wifiMode.ssid;
        this.ipAddress = _wifiMode.ipAddress;
    }

    public String ssid;
    public String ipAddress;

    public boolean isExistWAWifiModes(ArrayList<SenaNeoWAWifiMode> arrWifiModes)
    {
        for( int nIndex = 0 ; nIndex < arrWifiModes.size() ; nIndex++ )
        {
            if(arrWifiModes.get(nIndex).ssid.equalsIgnoreCase(this.ssid)
                    && arrWifiModes.get(nIndex).ipAddress.equalsIgnoreCase(this.ipAddress))
            {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns the position of the first match, or -1. It uses the same test as isExistWAWifiModes,
     * so -1 comes back exactly when that method returns false.
     */
    public int getIndexOnWAWifiModes(ArrayList<SenaNeoWAWifiMode> arrWifiModes)
    {
        for( int nIndex = 0 ; nIndex < arrWifiModes.size() ; nIndex++ )
        {
            if(arrWifiModes.get(nIndex).ssid.equalsIgnoreCase(this.ssid)
                    && arrWifiModes.get(nIndex).ipAddress.equalsIgnoreCase(this.ipAddress))
            {
                return nIndex;
            }
        }
        return -1;
    }
}
