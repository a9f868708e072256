/*
 * Each task turns a request type code, plus optional string arguments, into a query URL for the
 * accessory, sends it as a GET over HTTP or HTTPS on a worker thread, and passes the response text
 * to the registered fragment's triggerHandler together with that type code. Static fields carry
 * state between tasks: requestType, securityLevel and unknownSecurityLevel are written while the
 * URL is built and read when the connection is opened. setFragment should be called before tasks
 * run, and setType and the arguments must be set before execute, because doInBackground ignores
 * its parameters and builds its own URL.
 */
package com.cyteno.neo.comm;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;

import com.cyteno.neo.data.SenaNeoData;
import com.cyteno.senaneomotorcycles.FragmentMainWifiAccessory;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * The three type parameters are the ignored execute arguments, an unused progress type, and the
 * response body (or null) handed to onPostExecute.
 */
public class AsyncTaskWARequest extends AsyncTask<URL, Integer, String> {

    /**
     * Request type codes that getURLString maps to query commands; ping variants share a command
     * with their plain counterpart and differ only in the code passed back to triggerHandler.
     */
    public static final int REQUEST_TYPE_GET_AP_LIST = 101;
    public static final int REQUEST_TYPE_GET_AP_CONFIG = 102;
    public static final int REQUEST_TYPE_SET_AP_CONFIG = 103;
    public static final int REQUEST_TYPE_RESET_AP_CONFIG = 104;
    public static final int REQUEST_TYPE_FACTORY_RESET = 105;

    public static final int REQUEST_TYPE_CRADLE_FW_VERSION = 106;
    public static final int REQUEST_TYPE_BT_FW_VERSION = 107;
    public static final int REQUEST_TYPE_GET_CONF_AUTO_UPDATE = 108;
    public static final int REQUEST_TYPE_GET_CONF_LANGUAGE = 109;

    public static final int REQUEST_TYPE_SET_CONF_AUTO_UPDATE = 110;
    public static final int REQUEST_TYPE_SET_CONF_LANGUAGE = 111;

    public static final int REQUEST_TYPE_UPDATE_BT = 112;
    public static final int REQUEST_TYPE_UPDATE_CRADLE = 113;

    public static final int REQUEST_TYPE_UPDATING_BT_PROGRESS = 114;

    public static final int REQUEST_TYPE_PING = 115;
    public static final int REQUEST_TYPE_PING_CRADLE_FW_VERSION = 116;
    public static final int REQUEST_TYPE_PING_BT_FW_VERSION = 117;
    public static final int REQUEST_TYPE_PING_GET_CONF_AUTO_UPDATE = 118;
    public static final int REQUEST_TYPE_PING_GET_CONF_LANGUAGE = 119;

    public static final int REQUEST_TYPE_PING_AGAIN_1 = 120;
    public static final int REQUEST_TYPE_PING_AGAIN_2 = 121;
    public static final int REQUEST_TYPE_PING_AGAIN_3 = 122;
    public static final int REQUEST_TYPE_PING_AGAIN_4 = 123;

    public static final int REQUEST_TYPE_GET_SSID = 124;
    public static final int REQUEST_TYPE_SET_SSID = 125;

    public static final int REQUEST_TYPE_PING_GET_SSID = 126;
    public static final int REQUEST_TYPE_PING_BT_FW_VERSION_ON_SETTING_CHANGED = 127;

    public static final String RESPONSE_SUCCESS = "SUCCESS|";
    public static final String RESPONSE_ERROR = "ERROR|";
    public static final String RESPONSE_ERROR_UPDATE_IN_PROGRESS = "ERROR|Update in progress";
    public static final String RESPONSE_PONG = "PONG";
    public static final String RESPONSE_SUCCESS_UPDATE_STATUS_IDLE = "SUCCESS|IDLE";
    public static final String RESPONSE_SUCCESS_UPDATE_STATUS_UPDATE_APP = "SUCCESS|UPDATE_APP";
    public static final String RESPONSE_SUCCESS_UPDATE_STATUS_IDLE_UPDATE_BT_ERROR = "SUCCESS|IDLE|UPDATE_BT_FW_ERROR";
    public static final String RESPONSE_SUCCESS_UPDATE_STATUS_IDLE_UPDATE_BT_ERROR_ON_SD_CARD = "SUCCESS|IDLE|SD_CARD_ERROR";
    public static final String RESPONSE_SUCCESS_UPDATE_STATUS_UPDATE_BT = "SUCCESS|UPDATE_BT_FW|";
    public static final String RESPONSE_SUCCESS_UPDATE_STATUS_UPDATE_CRADLE = "SUCCESS|UPDATE_CRADLE_FW|";

    /**
     * Fallback host used when no Wi-Fi mode is selected; it can be overridden through the "wa.ip"
     * system property.
     */
    public static final String WA_IP = System.getProperty("wa.ip", "10.42.0.1");

    /**
     * Receives every result in onPostExecute and supplies the Context for getBroadcastAddress;
     * while it is null, results are dropped.
     */
    static FragmentMainWifiAccessory fragment = null;
    /**
     * Copy of the type most recently passed through getURLString, read by getWDSIp to decide
     * whether to flip unknownSecurityLevel.
     */
    public static int requestType = 0;

    /**
     * getURLString replaces non-empty values with their URL-encoded form, so they must hold raw
     * text before each call.
     */
    public String strArg1;
    public String strArg2;
    public int intArg1;
    public int intArg2;
    private int type = 0;
    /**
     * Any value above zero makes getURLString and sendRequest use HTTPS; it is reset and
     * recomputed in getWDSIp on every URL build.
     */
    public static int securityLevel = 0;
    /**
     * Counts auto-update queries made while no mode is selected; an odd count selects HTTPS and an
     * even one plain HTTP.
     */
    public static int unknownSecurityLevel = 0;
    /**
     * Timeouts in milliseconds: 3 seconds to connect and 8 seconds to read.
     */
    public static int URL_CONNECTION_CONNECT_TIMEOUT = 3*1000;
    public static int URL_CONNECTION_READ_TIMEOUT = 8 * 1000;

    /**
     * Returns the whole UTF-8 body on status 200, or null on any other status or an IOException;
     * the protocol follows securityLevel as set by the getURL call that built this URL.
     */
    public static String sendRequest(final URL url)
    {
        try {
            // Sets a process-wide system property, so it affects every HttpURLConnection opened
            // afterwards, not only this one.
            System.setProperty("http.keepAlive", "true");
            if (securityLevel > 0) {

                SSLConnect sslConnect = new SSLConnect();
                sslConnect.postHttps(url.toString(), 1000, 1000);

                HttpsURLConnection urlConnection = (HttpsURLConnection) url.openConnection();

                urlConnection.setHostnameVerifier(new HostnameVerifier() {
                    @Override
                    public boolean verify( String host,
                            SSLSession sessao )

                    {
                        // Accepts only a host equal to the selected mode's address or the
                        // fallback; calling getWdsIpForHTTPS here also refreshes securityLevel
                        // when a mode is selected.
                        if ( host.equalsIgnoreCase( getWdsIpForHTTPS() ) ) {
                            return true;
                        }
                        return false;
                    }
                });

                // Disables caching so each status or version query reaches the device.
                urlConnection.setUseCaches(false);

                urlConnection.setDoInput(true);

                urlConnection.setConnectTimeout(URL_CONNECTION_CONNECT_TIMEOUT);
                urlConnection.setReadTimeout(URL_CONNECTION_READ_TIMEOUT);
                urlConnection.connect();
                if (urlConnection.getResponseCode() == HttpsURLConnection.HTTP_OK) {
                    InputStream inputStream = urlConnection.getInputStream();
                    Writer writer = new StringWriter();

                    // Copies the stream in 1024-char chunks until read returns -1, decoding as
                    // UTF-8.
                    char[] buffer = new char[1024];
                    try {
                        Reader reader = new BufferedReader(
                                new InputStreamReader(inputStream, "UTF-8"));
                        int n;
                        while ((n = reader.read(buffer)) != -1) {
                            writer.write(buffer, 0, n);
                        }
                    } finally {
                        // Closes the stream even if reading fails; the IOException still reaches
                        // the outer catch, which returns null.
                        inputStream.close();
                    }
                    return writer.toString();
                } else {
                    return null;
                }
            } else {
                // Plain HTTP path; same read logic without a hostname verifier. HTTP_OK is 200
                // whichever connection class names it.
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setUseCaches(false);
                urlConnection.setDoInput(true);
                urlConnection.setConnectTimeout(URL_CONNECTION_CONNECT_TIMEOUT);
                urlConnection.setReadTimeout(URL_CONNECTION_READ_TIMEOUT);
                urlConnection.connect();
                if (urlConnection.getResponseCode() == HttpsURLConnection.HTTP_OK) {
                    InputStream inputStream = urlConnection.getInputStream();
                    Writer writer = new StringWriter();

                    char[] buffer = new char[1024];
                    try {
                        Reader reader = new BufferedReader(
                                new InputStreamReader(inputStream, "UTF-8"));
                        int n;
                        while ((n = reader.read(buffer)) != -1) {
                            writer.write(buffer, 0, n);
                        }
                    } finally {
                        inputStream.close();
                    }
                    return writer.toString();
                } else {
                    return null;
                }
            }
        } catch (IOException e) {
            // Failures become a null result, which onPostExecute still passes to the fragment.
            e.printStackTrace();
            return null;
        }
    }

    public static InetAddress getBroadcastAddress() throws IOException {
        WifiManager wifi = (WifiManager) fragment.getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        DhcpInfo dhcp = wifi.getDhcpInfo();
        int broadcast = (dhcp.ipAddress & dhcp.netmask) | ~dhcp.netmask;
        byte[] quads = new byte[4];
        for (int k = 0; k < 4; k++)
            quads[k] = (byte) ((broadcast >> k * 8) & 0xFF);
        return InetAddress.getByAddress(quads);
    }

    public static void setFragment(FragmentMainWifiAccessory fragmentMainWifiAccessory) {
        fragment = fragmentMainWifiAccessory;
    }

    public static String intToIp(int i) {

        return (i & 0xFF) + "." + ((i >>> 8) & 0xFF) + "." + ((i >>> 16) & 0xFF) + "." + ((i >>> 24) & 0xFF);
    }

    /**
     * Unlike getWDSIp, leaves securityLevel untouched when no valid mode is selected and simply
     * returns the fallback host.
     */
    public static String getWdsIpForHTTPS() {
        String ip;
        SenaNeoData data = SenaNeoData.getData();

        // The selected index must lie in [0, size); -1 or an out-of-range index falls through to
        // the fallback.
        if ( (data.waWifiModes.size() > 0) && (data.waWifiModeSelectedIndex > -1) && (data.waWifiModeSelectedIndex < data.waWifiModes.size())) {
            securityLevel = data.waWifiModes.get(data.waWifiModeSelectedIndex).securityLevel;
            ip = data.waWifiModes.get(data.waWifiModeSelectedIndex).ipAddress;
            unknownSecurityLevel = 0;
            return ip;
        }

        return WA_IP;
    }

    public static String getWDSIp()
    {
        String ip;
        // Clears any level left by an earlier request so that an unselected mode defaults to HTTP.
        securityLevel = 0;
        SenaNeoData data = SenaNeoData.getData();
        if ( (data.waWifiModes.size() > 0) && (data.waWifiModeSelectedIndex > -1) && (data.waWifiModeSelectedIndex < data.waWifiModes.size())) {
            securityLevel = data.waWifiModes.get(data.waWifiModeSelectedIndex).securityLevel;
            ip = data.waWifiModes.get(data.waWifiModeSelectedIndex).ipAddress;
            unknownSecurityLevel = 0;
        } else {
            // Without a selected mode, each auto-update query toggles between HTTP and HTTPS
            if ( requestType == REQUEST_TYPE_GET_CONF_AUTO_UPDATE ) {
                unknownSecurityLevel++;
            }

            // Example: the first auto-update query makes the count 1, so HTTPS is used; the second
            // makes it 2, so HTTP is used. Other types leave the count alone and reuse the last
            // choice.
            if ( (unknownSecurityLevel % 2) == 1 ) {
                securityLevel = 1;
            }

            ip = WA_IP;
        }
        return ip;
    }

    public String getURLString() {
        // Must come before getWDSIp, which reads requestType to decide whether to advance the
        // toggle.
        requestType = type;
        String ip = getWDSIp();
        String prefixHttps;
        String path;
        String auth_key;
        // HTTPS uses the default port and appends an authkey parameter; HTTP goes to port 8000
        // with no key.
        if (securityLevel>0) {

            prefixHttps = "https://";
            path = "/cgi-bin/query.cgi?cmd=";
            auth_key = "&authkey=YOUR_AUTH_KEY";
        } else {

            prefixHttps = "http://";
            path = ":8000/cgi-bin/query.cgi?cmd=";
            auth_key = "";
        }

        // Empty strings are left as they are; if encoding throws, the raw text is kept.
        if (this.strArg1 != null)
            if (this.strArg1.length() > 0) {
                try {
                    this.strArg1 = URLEncoder.encode(this.strArg1, "UTF-8");
                } catch (Exception e) {
                }
            }
        if (this.strArg2 != null)
            if (this.strArg2.length() > 0) {
                try {
                    this.strArg2 = URLEncoder.encode(this.strArg2, "UTF-8");
                } catch (Exception e) {
                }
            }

        // A type with no case leaves url null; concatenation then yields "null" plus the key, new
        // URL throws, and getURL returns null.
        String url = null;
        switch (type) {
            case REQUEST_TYPE_GET_AP_LIST:
                url = prefixHttps + ip + path + "getaplist";
                break;

            case REQUEST_TYPE_GET_AP_CONFIG:
                url = prefixHttps + ip + path + "getapconf";
                break;

            case REQUEST_TYPE_SET_AP_CONFIG:
                // A null argument omits its parameter entirely; location=1 is always sent.
                String SSID = "";
                String PSK = "";
                if (this.strArg1 != null) {
                    SSID = "&ssid=" + this.strArg1;
                }
                if (this.strArg2 != null) {
                    PSK = "&psk=" + this.strArg2;
                }
                url = prefixHttps + ip + path + "setapconf" + SSID + PSK + "&location=1";
                break;

            case REQUEST_TYPE_RESET_AP_CONFIG:
                url = prefixHttps + ip + path + "resetapconf";
                break;

            case REQUEST_TYPE_FACTORY_RESET:
                url = prefixHttps + ip + path + "factoryreset";
                break;

            case REQUEST_TYPE_GET_CONF_AUTO_UPDATE:
            case REQUEST_TYPE_PING_GET_CONF_AUTO_UPDATE:
                url = prefixHttps + ip + path + "getconf&key=autoupdate";
                break;

            case REQUEST_TYPE_GET_CONF_LANGUAGE:
            case REQUEST_TYPE_PING_GET_CONF_LANGUAGE:
                url = prefixHttps + ip + path + "getconf&key=language";
                break;

            case REQUEST_TYPE_SET_CONF_AUTO_UPDATE:
                // String concatenation writes a null strArg1 as the text "null".
                String auto_update = "&value=" + this.strArg1;
                url = prefixHttps + ip + path + "setconf&key=autoupdate" + auto_update;
                break;

            case REQUEST_TYPE_SET_CONF_LANGUAGE:
                String language = "&value=" + this.strArg1;
                url = prefixHttps + ip + path + "setconf&key=language" + language;
                break;

            case REQUEST_TYPE_UPDATE_BT:
                url = prefixHttps + ip + path + "update_bt_fw";
                break;

            case REQUEST_TYPE_UPDATE_CRADLE:
                url = prefixHttps + ip + path + "update_cradle_fw";
                break;

            case REQUEST_TYPE_UPDATING_BT_PROGRESS:
                url = prefixHttps + ip + path + "getstatus";
                break;

            case REQUEST_TYPE_PING:
                url = prefixHttps + ip + path + "ping";
                break;

            case REQUEST_TYPE_CRADLE_FW_VERSION:
            case REQUEST_TYPE_PING_CRADLE_FW_VERSION:
                url = prefixHttps + ip + path + "cradle_fw_version";
                break;

            case REQUEST_TYPE_BT_FW_VERSION:
            case REQUEST_TYPE_PING_BT_FW_VERSION:
            case REQUEST_TYPE_PING_BT_FW_VERSION_ON_SETTING_CHANGED:
                url = prefixHttps + ip + path + "bt_fw_version";
                break;

            case REQUEST_TYPE_GET_SSID:
            case REQUEST_TYPE_PING_GET_SSID:
                url = prefixHttps + ip + path + "getssid";
                break;

            case REQUEST_TYPE_SET_SSID:
                String ssdi_name = "&value=" + this.strArg1;
                url = prefixHttps + ip + path + "setssid" + ssdi_name;
                break;
        }
        // The auth key goes last, after every command's own parameters.
        return url + auth_key;
    }

    /**
     * Returns null when the built string is not a valid URL; the exception is only printed.
     */
    public URL getURL() {
        String url_str = getURLString();
        URL url = null;
        try {
            url = new URL(url_str);
        } catch (MalformedURLException e1) {
            e1.printStackTrace();
        }

        return url;
    }


    /**
     * Must be called before execute; it selects the command, the protocol toggle and the code
     * reported back.
     */
    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return this.type;
    }

    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(URL... params) {
        URL url = getURL();
        if (url != null) {
            return sendRequest(url);
        }
        return null;
    }


    /**
     * Runs on the UI thread; the fragment gets the type code and the body, or null on any failure.
     */
    protected void onPostExecute(String result) {
        if (fragment != null) {
            fragment.triggerHandler(type, result);
        }

        super.onPostExecute(result);
    }

}
