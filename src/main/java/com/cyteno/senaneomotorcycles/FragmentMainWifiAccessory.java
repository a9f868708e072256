/*
 * Hosts a container that shows one sub-screen at a time for Wi-Fi accessory units; the integer
 * waMode picks the screen, and replaceSubFragment with the moveTo methods switches it.
 * ThreadWAPacket finds units by broadcasting a UDP discovery request. It fills the shared
 * waWifiModes list and posts 10001, 10002 or 1003 to the handler. Requests run as
 * AsyncTaskWARequest tasks given a numeric type, and the handler cases with the same numbers parse
 * each reply, store it in the shared data object and start the next request. A connection
 * therefore runs as the chain 106, 107, 108, 124, 109. While waDoPing is set, a keep-alive loop
 * runs 115, 116, 117, 118, 126, 119 and 114. Every chain shares one retry counter and limit, and
 * most steps are delayed with postDelayed on the same handler, so clearing that handler's queue
 * stops whatever step was pending.
 */
package com.cyteno.senaneomotorcycles;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import com.cyteno.neo.comm.AsyncTaskWARequest;
import com.cyteno.neo.comm.WAPacketReceiver;
import com.cyteno.neo.data.SenaNeoAP;
import com.cyteno.neo.data.SenaNeoData;
import com.cyteno.neo.data.SenaNeoHandler;
import com.cyteno.neo.data.SenaNeoProgressHandler;
import com.cyteno.neo.data.SenaNeoWAWifiMode;
import com.cyteno.neo.data.SenaNeoWiFiBLEScan;
import com.cyteno.neo.ui.InterfaceForFragment;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.URL;

/**
 * A single instance is kept in the static field fragment: newInstance creates it and getFragment
 * returns it. Every sub-screen is built with that instance, and the request tasks are given it in
 * onCreateView. As an InterfaceForFragment it has an updateFragment, which does nothing in this
 * class.
 */
public class FragmentMainWifiAccessory extends Fragment implements InterfaceForFragment {
    /**
     * What value for the progress ticks that the discovery thread posts while waUpdating is set;
     * msg.obj holds the elapsed whole seconds as an Integer.
     */
    private static final int HANDLER_WA_UPDATE_PROGRESS = 1;
    /**
     * Stays null until newInstance first runs, so getFragment returns null before that.
     */
    private static FragmentMainWifiAccessory fragment = null;
    FrameLayout frameLayout;
    /**
     * Copy of waMode taken in onPause. It is static, so it can be read through the class without
     * holding this instance.
     */
    public static int waModeOnPaused;
    /**
     * Index of the sub-screen now shown, one of the WA_MODE_ constants. Most handler cases branch
     * on it to decide which screen to refresh or move to, so it must be set before a request's
     * reply arrives.
     */
    int waMode;
    final static int START_WA_PACKET_RETRIED_COUNT_LIMIT = 1;
    /**
     * Default retry limit, used by the setWAPacketRetriedCount overloads that take no limit
     * argument.
     */
    final static int WA_PACKET_RETRIED_COUNT_LIMIT = 5;
    /**
     * Shared retry state: a failing step retries while count is below limit and increments count.
     * So (0, 5) allows five retries and (4, 5) allows one. Every request chain reuses these two
     * fields, so each successful step resets them before starting the next request.
     */
    int waPacketRetriedCount, waPacketRetriedCountLimit;
    /**
     * When true, the discovery thread spends its start delay posting one-second ticks to the
     * progress screen instead of sleeping in one piece. startWAPacket sets it only when its
     * under_update_set argument is true, and case 10002 clears it.
     */
    boolean waUpdating;
    /**
     * Request code for the system Wi-Fi settings screen started by startWifiSetting and matched in
     * onActivityResult.
     */
    final static int SUBACTIVITY_WIFI_SETTING = 1002;
    /**
     * Sub-screen identifiers stored in waMode. replaceSubFragment maps each one to a fragment. The
     * five viewer modes share FragmentWAViewer, and UPDATE_COMPLETE and
     * WIFIMODE_NOTIFICATION_UPDATED share FragmentWAUpdateComplete.
     */
    final public static int WA_MODE_START = 0;
    final public static int WA_MODE_SCAN = 1;
    final public static int WA_MODE_SCAN_EDIT = 2;
    final public static int WA_MODE_HELP = 3;
    final public static int WA_MODE_SETTING = 4;
    final public static int WA_MODE_CONNECT = 5;
    final public static int WA_MODE_FIRMWARE_UPDATE = 6;
    final public static int WA_MODE_UPDATE_FAILED = 7;
    final public static int WA_MODE_UPDATE_COMPLETE = 8;
    final public static int WA_MODE_SETTINGS_WA_LANGUAGE = 9;
    final public static int WA_MODE_START_SETTINGS = 10;
    final public static int WA_MODE_WIFIMODE_UPDATING = 11;
    final public static int WA_MODE_WIFIMODE_NOTIFICATION_UPDATED = 12;
    final public static int WA_MODE_APMODE_SETTINGS = 13;
    final public static int WA_MODE_APMODE_SCAN = 14;
    final public static int WA_MODE_APMODE_CONNECT_COMPLETE = 15;
    final public static int WA_MODE_APMODE_CONNECT_FAILED = 16;
    final public static int WA_MODE_APMODE_CONNECT_FAILED_2 = 17;
    final public static int WA_MODE_APMODE_NETWORK_CONNECT_COMPLETE = 18;
    final public static int WA_MODE_APMODE_SET_LANGUAGE = 19;
    final public static int WA_MODE_APMODE_SET_AUTO_UPDATE = 20;
    final public static int WA_MODE_VIEWER_WDS = 21;
    final public static int WA_MODE_VIEWER_WSC = 22;
    final public static int WA_MODE_VIEWER_WA = 23;
    final public static int WA_MODE_VIEWER_WIM = 24;
    final public static int WA_MODE_VIEWER_WST = 25;
    final public static int WA_MODE_SELECT_PRODUCT = 26;
    final public static int WA_MODE_SUPPORTED_DEVICES = 27;


    TextView tvButton;
    LinearLayout llWifiAccessory;
    /**
     * At most one discovery thread is started at a time: startWAPacket creates a thread only when
     * this field is null, and the thread clears the field when it ends, if the field still points
     * at it.
     */
    public ThreadWAPacket threadWAPacket;
    /**
     * The discovery thread cancels and clears this once its receive loop ends. startWAPacket
     * checks it together with threadWAPacket before hiding the progress bar.
     */
    public WAPacketReceiver waPacketReceiver;
    FrameLayout flWifiAccessoryWithTitle, flPage;
    /**
     * Read by the 114 status case: after the update notice, an idle status moves to the connect
     * screen only when this is true.
     */
    public boolean btWAClicked;


    // Receives the results of the AsyncTaskWARequest types and of the discovery thread
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        // Dispatches on msg.what; for request replies msg.obj is the reply string, or null when
        // none was given. Each case catches every exception, so a malformed reply or a missing
        // list entry ends that case silently. The exceptions are 103, 112 and 113, whose catch
        // blocks move to a failure screen.
        @Override
        public void handleMessage(Message msg) {

            String res;
            int i;
            SenaNeoData data = SenaNeoData.getData();

            switch (msg.what) {
                // Tick from the discovery thread while waUpdating is set. It forwards the elapsed
                // seconds to the progress screen only if that screen currently exists.
                case HANDLER_WA_UPDATE_PROGRESS: {
                    int timeWait = (Integer) msg.obj;
                    FragmentWAProgress fragment = FragmentWAProgress.getFragment();
                    if (fragment != null) {
                        fragment.updateFragment(timeWait);
                    }
                    break;
                }

                // Access-point scan reply, answering the 101 request from scanAp: one field per
                // line in KEY|value form, with a "-" line opening each record. A record is added
                // to scannedAPs only when its QUALITY line arrives, so QUALITY must come last in
                // each record. The substring offsets equal the prefix lengths; for example,
                // "ESSID|" is 6 characters, so "ESSID|Home" gives "Home".
                case 101:
                    try {
                        res = (String)msg.obj;
                        try {
                            if (res != null) {
                                String[] strs = res.split("\n");
                                SenaNeoAP ap = null;

                                for (int j = 0; j < strs.length; j++) {
                                    if (strs[j].equals("-")) {
                                        ap = new SenaNeoAP();
                                    } else if (strs[j].startsWith("ADDRESS|")) {
                                        ap.bdAddress = strs[j].substring(8);
                                    } else if (strs[j].startsWith("ESSID|")) {
                                        ap.ssid = strs[j].substring(6);
                                    } else if (strs[j].startsWith("PROTOCOL|")) {
                                        ap.protocol = strs[j].substring(9);
                                    } else if (strs[j].startsWith("FREQUENCY|")) {
                                        ap.frequency = strs[j].substring(10);
                                    } else if (strs[j].startsWith("ENCRYPTION|")) {
                                        // Only "on", in any case, sets encryption; any other
                                        // value, including an empty one, clears it. Later,
                                        // connectAp sends the stored password only for encrypted
                                        // access points.
                                        if (strs[j].substring(11).equalsIgnoreCase("on")) {
                                            ap.encryption = true;
                                        } else {
                                            ap.encryption = false;
                                        }
                                    } else if (strs[j].startsWith("BITRATES|")) {
                                        ap.bitrates = strs[j].substring(9);
                                    } else if (strs[j].startsWith("QUALITY|")) {
                                        ap.quality = strs[j].substring(8);
                                        data.scannedAPs.add(ap);
                                    }
                                }
                            }

                            // The scan screen is refreshed and the bar hidden even for a null
                            // reply, which leaves the list that scanAp cleared empty.
                            FragmentAPScan fragmentAPScan = FragmentAPScan.getFragment();
                            if (fragmentAPScan != null) {
                                fragmentAPScan.updateFragment();
                            }

                            SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(SenaNeoProgressHandler.HANDLER_HIDE_PROGRESS_BAR, null);
                        } catch (Exception ex) {

                        }
                    } catch (Exception ex) {

                    }
                    break;

                // Reply to request 103 sent by connectAp. A null reply keeps result true and is
                // handled as success; only a non-null reply without the SUCCESS| prefix counts as
                // failure.
                case 103:
                    try {
                        res = (String)msg.obj;

                        boolean result = true;

                        if (res != null) {
                            if (!res.startsWith("SUCCESS|")) {
                                result = false;
                            }
                        }

                        if (result) {
                            // After a successful connect the unit is looked for again: discovery
                            // waits 6000 ms and then broadcasts. The retry counter is reset with a
                            // limit of 10 for the 1003 retries, and waUpdating is set to false.
                            startWAPacket(6000, true, 10);
                        }
                        else {
                            SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(SenaNeoProgressHandler.HANDLER_HIDE_PROGRESS_BAR, null);
                            moveToConnectFailed();
                        }
                    }
                    catch (Exception ex) {
                        SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(SenaNeoProgressHandler.HANDLER_HIDE_PROGRESS_BAR, null);
                        moveToConnectFailed();
                    }
                    break;

                case 1003:
                    // Discovery failed: retry, or give up depending on the current mode
                    try {
                        // Retries until the count reaches the limit chosen by whoever started
                        // discovery. For example, moveToApModeFirst(true) sets limit 0, so its
                        // first error gives up at once, while the 30000 ms discovery after an
                        // update allows 10 retries.
                        if (waPacketRetriedCount < waPacketRetriedCountLimit) {
                            waPacketRetriedCount++;
                            // During an update, the progress screen is refreshed on each retry, so
                            // it keeps moving while the unit is away.
                            if (data.getMode() == SenaNeoData.MODE_WIFI_ACCESSORY && waMode == WA_MODE_WIFIMODE_UPDATING && waUpdating) {
                                FragmentWAProgress fragmentWAProgress = FragmentWAProgress.getFragment();
                                if (fragmentWAProgress != null) {
                                    fragmentWAProgress.updateFragment();
                                }
                            }
                            // Retries after 1000 ms. Passing ping as false keeps the counter, and
                            // under_update_set as false leaves waUpdating unchanged. With a 1000
                            // ms delay the thread's tick loop breaks at the first second without
                            // posting a tick.
                            startWAPacket(1000, false, 0, false, false);
                        } else if (data.getMode() == SenaNeoData.MODE_WIFI_ACCESSORY) {
                            SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(SenaNeoProgressHandler.HANDLER_HIDE_PROGRESS_BAR, null);
                            if (waMode == WA_MODE_SCAN) {
                                moveToApModeRefreshConnect();
                                SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(SenaNeoProgressHandler.HANDLER_HIDE_PROGRESS_BAR, null);
                                SenaNeoHandler.getSenaNeoHandler().triggerHandler(SenaNeoHandler.HANDLER_UPDATE_FRAGMENT, null);
                            } else if (waMode == WA_MODE_APMODE_SCAN) {
                                moveToConnectFailed();
                            } else if (waMode == WA_MODE_WIFIMODE_UPDATING) {
                                moveToUpdateFailed(null);
                            } else {
                                moveToApModeFirst(false);
                            }
                        }
                    }
                    catch (Exception ex) {

                    }
                    break;

                // Discovery ended with at least one unit in waWifiModes. The thread is normally
                // already finishing; clearing the field lets the next startWAPacket create a fresh
                // one.
                case 10001:
                    try {
                        if (threadWAPacket != null) {
                            threadWAPacket.cancel();
                            threadWAPacket = null;
                        }

                        // A unit answering while the update countdown runs means it came back
                        // after the update. The screen may sleep again and the completion notice
                        // is shown, and return skips the connection chain below.
                        if (data.getMode() == SenaNeoData.MODE_WIFI_ACCESSORY && waMode == WA_MODE_WIFIMODE_UPDATING && waUpdating) {
                            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                            SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(SenaNeoProgressHandler.HANDLER_HIDE_PROGRESS_BAR, null);
                            moveToWifiModeNotificationUpdated();
                            return;
                        }

                        // With a target SSID, the thread keeps only a matching unit and stops at
                        // it, so index 0 is that unit. Without a target, waMultiSupport is set and
                        // the index stays -1, so no unit is picked here.
                        if (data.waWifiModeTarget != null && data.waWifiModeTarget.length() > 0) {
                            data.waWifiModeSelectedIndex = 0;
                        } else {
                            data.waMultiSupport = true;
                            if (data.waMultiSupport) {
                                Log.e("zo", "waWifiModeSelectedIndex 1");
                                data.waWifiModeSelectedIndex = -1;
                            }
                            else {
                                data.waWifiModeSelectedIndex = 0;
                            }
                        }

                        // A unit with connectionType 1 is passed to the BLE scanner to connect.
                        // Any other unit starts the Wi-Fi chain with request 106 and a fresh retry
                        // budget, and a ping is scheduled 15 s later; scheduling that ping also
                        // clears the handler's pending work.
                        if (data.waWifiModeSelectedIndex > -1 && data.waWifiModeSelectedIndex < data.waWifiModes.size()) {
                            if (data.waWifiModes.get(data.waWifiModeSelectedIndex).connectionType == 1) {
                                data.bleServiceScan.startConnect(data.waWifiModes.get(data.waWifiModeSelectedIndex).device);
                            } else {
                                setWAPacketRetriedCount(0, WA_PACKET_RETRIED_COUNT_LIMIT);
                                SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(SenaNeoProgressHandler.HANDLER_SHOW_PROGRESS_BAR, null);

                                AsyncTaskWARequest task = new AsyncTaskWARequest();
                                task.setType(106);
                                task.execute(new URL[0]);

                                doPing(15);
                            }
                        } else {
                            // No unit selected: from the scan screen, a unit chosen earlier
                            // through waWifiModeSelectedExpected is looked up in the new list.
                            if (waMode == WA_MODE_SCAN) {
                                moveToApModeRefreshConnect();
                                SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(SenaNeoProgressHandler.HANDLER_HIDE_PROGRESS_BAR, null);
                            }
                        }
                    }
                    catch (Exception ex) {

                    }

                    break;

                // Discovery finished without error and without any unit. waUpdating is cleared, so
                // the next discovery sleeps instead of posting ticks. In APMODE_SCAN nothing else
                // happens, so the bar stays up.
                case 10002:
                    try {
                        waUpdating = false;
                        if (waMode == WA_MODE_SCAN) {
                            moveToApModeRefreshConnect();
                            SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(SenaNeoProgressHandler.HANDLER_HIDE_PROGRESS_BAR, null);
                            SenaNeoHandler.getSenaNeoHandler().triggerHandler(SenaNeoHandler.HANDLER_UPDATE_FRAGMENT, null);
                        } else if (waMode != WA_MODE_APMODE_SCAN) {
                            SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(SenaNeoProgressHandler.HANDLER_HIDE_PROGRESS_BAR, null);
                            SenaNeoHandler.getSenaNeoHandler().triggerHandler(SenaNeoHandler.HANDLER_UPDATE_FRAGMENT, null);
                        }
                    }
                    catch (Exception ex) {

                    }
                    break;

                // Replies to 106 (connection chain) and 116 (keep-alive loop) share one format:
                // "SUCCESS|current|latest|type". type defaults to 4 and is replaced by the third
                // field when that is "0" to "6"; getWADrawable maps type to an image. Success
                // needs both versions other than "N/A". For example, "SUCCESS|1.0|N/A" stores the
                // latest version as null, leaves res_result false, and the chain retries.
                case 106:
                case 116:
                    try {
                        res = (String)msg.obj;

                        boolean res_result = false;

                        if (res != null) {
                            if (res.startsWith("SUCCESS|")) {
                                String dataStr = res.substring(8);
                                String[] strs = dataStr.split("\\|");

                                // Fewer than two fields leaves the unit unchanged and res_result
                                // false.
                                if (strs.length >= 2) {
                                    data.waWifiModes.get(data.waWifiModeSelectedIndex).type = 4;

                                    for (i = 0; i < strs.length; i++) {
                                        if (i == 0) {
                                            if (strs[i] != null && !strs[i].equals("N/A")) {
                                                data.waWifiModes.get(data.waWifiModeSelectedIndex).waVersionCurrent = strs[i];
                                            }
                                            else {
                                                data.waWifiModes.get(data.waWifiModeSelectedIndex).waVersionCurrent = null;
                                            }
                                        }
                                        else if (i == 1) {
                                            if (strs[i] != null && !strs[i].equals("N/A")) {
                                                data.waWifiModes.get(data.waWifiModeSelectedIndex).waVersionLatest = strs[i];
                                            }
                                            else {
                                                data.waWifiModes.get(data.waWifiModeSelectedIndex).waVersionLatest = null;
                                            }
                                        }
                                        else if (i == 2) {
                                            if (strs[i] != null && strs[i].equals("1")) {
                                                data.waWifiModes.get(data.waWifiModeSelectedIndex).type = 1;
                                            }
                                            else if (strs[i] != null && strs[i].equals("0")) {
                                                data.waWifiModes.get(data.waWifiModeSelectedIndex).type = 0;
                                            }
                                            else if (strs[i] != null && strs[i].equals("2")) {
                                                data.waWifiModes.get(data.waWifiModeSelectedIndex).type = 2;
                                            }
                                            else if (strs[i] != null && strs[i].equals("3")) {
                                                data.waWifiModes.get(data.waWifiModeSelectedIndex).type = 3;
                                            }
                                            else if (strs[i] != null && strs[i].equals("4")) {
                                                data.waWifiModes.get(data.waWifiModeSelectedIndex).type = 4;
                                            }
                                            else if (strs[i] != null && strs[i].equals("5")) {
                                                data.waWifiModes.get(data.waWifiModeSelectedIndex).type = 5;
                                            }
                                            else if (strs[i] != null && strs[i].equals("6")) {
                                                data.waWifiModes.get(data.waWifiModeSelectedIndex).type = 6;
                                            }
                                            else {
                                                data.waWifiModes.get(data.waWifiModeSelectedIndex).type = 4;
                                            }
                                        }
                                    }

                                    if (strs[0] != null && !strs[0].equals("N/A") && strs[1] != null && !strs[1].equals("N/A")) {
                                        res_result = true;
                                    }
                                }
                            }
                            else if (res.startsWith("ERROR|Update in progress")) {
                                moveToWifiModeProgress();
                                getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                                SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(SenaNeoProgressHandler.HANDLER_SHOW_PROGRESS_BAR, null);
                                AsyncTaskWARequest task = new AsyncTaskWARequest();
                                task.setType(114);
                                task.execute(new URL[0]);
                                break;
                            }
                            else if (res.startsWith("ERROR|")) {
                                data.waWifiModes.get(data.waWifiModeSelectedIndex).waVersionCurrent = null;
                                data.waWifiModes.get(data.waWifiModeSelectedIndex).waVersionLatest = null;
                                res_result = true;
                            }
                        }

                        // In the connection chain, success moves to 107 with a fresh counter. A
                        // failure retries 106 after 1 s while below the limit; at the limit the
                        // chain still moves to 107 after 1 s, so it does not stop at this step.
                        if (msg.what == 106) {
                            if (res_result) {
                                setWAPacketRetriedCount();
                                SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(SenaNeoProgressHandler.HANDLER_SHOW_PROGRESS_BAR, null);

                                AsyncTaskWARequest task = new AsyncTaskWARequest();
                                task.setType(107);
                                task.execute(new URL[0]);
                            }
                            else if (waPacketRetriedCount < waPacketRetriedCountLimit) {
                                waPacketRetriedCount++;
                                postDelayed(new Runnable() {
                                    public void run() {
                                        SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(SenaNeoProgressHandler.HANDLER_SHOW_PROGRESS_BAR, null);
                                        AsyncTaskWARequest task = new AsyncTaskWARequest();
                                        task.setType(106);
                                        task.execute(new URL[0]);
                                    }
                                }, 1000);
                            } else {
                                postDelayed(new Runnable() {
                                    public void run() {
                                        setWAPacketRetriedCount();
                                        SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(SenaNeoProgressHandler.HANDLER_SHOW_PROGRESS_BAR, null);
                                        AsyncTaskWARequest task = new AsyncTaskWARequest();
                                        task.setType(107);
                                        task.execute(new URL[0]);
                                    }
                                }, 1000);
                            }
                        }
                        else if (res_result && waMode == WA_MODE_SCAN) {
                            setWAPacketRetriedCount();
                            SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(SenaNeoProgressHandler.HANDLER_SHOW_PROGRESS_BAR, null);
                            AsyncTaskWARequest task = new AsyncTaskWARequest();
                            task.setType(107);
                            task.execute(new URL[0]);
                        }
                        else if (data.waDoPing) {
                            postDelayed(new Runnable() {
                                public void run() {
                                    setWAPacketRetriedCount();
                                    AsyncTaskWARequest task = new AsyncTaskWARequest();
                                    task.setType(117);
                                    task.execute(new URL[0]);
                                }
                            }, 1000);
                        }
                    }
                    catch (Exception ex) {

                    }

                    break;

                // Replies to 107, 117 and 127 share the format
                // "SUCCESS|current|latest[|productID[|language]]", two to four fields. hsLanguage
                // is reset to 0 and set again only when a fourth field goes to
                // getHSLanguageFromCode. As with 106, success needs both versions other than
                // "N/A", and a generic error counts as success with both versions cleared.
                case 107:
                case 117:
                case 127:
                    try {
                        res = (String)msg.obj;

                        boolean res_result = false;

                        if (res != null) {
                            if (res.startsWith("SUCCESS|")) {
                                String dataStr = res.substring(8);
                                String[] strs = dataStr.split("\\|");

                                // Any other field count, such as one or five, leaves the unit
                                // unchanged and res_result false.
                                if (strs.length == 2 || strs.length == 3 || strs.length == 4) {
                                    data.waWifiModes.get(data.waWifiModeSelectedIndex).hsLanguage = 0;

                                    for (i = 0; i < strs.length; i++) {
                                        if (i == 0) {
                                            if (strs[i] != null && !strs[i].equals("N/A")) {
                                                data.waWifiModes.get(data.waWifiModeSelectedIndex).hsVersionCurrent = strs[i];
                                            }
                                            else {
                                                data.waWifiModes.get(data.waWifiModeSelectedIndex).hsVersionCurrent = null;
                                            }
                                        }
                                        else if (i == 1) {
                                            if (strs[i] != null && !strs[i].equals("N/A")) {
                                                data.waWifiModes.get(data.waWifiModeSelectedIndex).hsVersionLatest = strs[i];
                                            }
                                            else {
                                                data.waWifiModes.get(data.waWifiModeSelectedIndex).hsVersionLatest = null;
                                            }
                                        }
                                        else if (i == 2) {
                                            data.waWifiModes.get(data.waWifiModeSelectedIndex).hsProductID = strs[i];
                                        }
                                        else {
                                            data.getHSLanguageFromCode(strs[i], data.waWifiModeSelectedIndex);
                                        }
                                    }

                                    if (strs[0] != null && !strs[0].equals("N/A") && strs[1] != null && !strs[1].equals("N/A")) {
                                        res_result = true;
                                    }
                                    else {
                                        res_result = false;
                                    }
                                }
                            }
                            else if (res.startsWith("ERROR|Update in progress")) {
                                moveToWifiModeProgress();
                                getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                                SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(SenaNeoProgressHandler.HANDLER_SHOW_PROGRESS_BAR, null);
                                AsyncTaskWARequest task = new AsyncTaskWARequest();
                                task.setType(114);
                                task.execute(new URL[0]);
                                break;
                            }
                            else if (res.startsWith("ERROR|")) {
                                res_result = true;
                                data.waWifiModes.get(data.waWifiModeSelectedIndex).hsVersionCurrent = null;
                                data.waWifiModes.get(data.waWifiModeSelectedIndex).hsVersionLatest = null;
                            }
                        }

                        // For 107, success moves to 108 with the counter set to (4, 5), which
                        // allows one retry of 108. A failure retries 107 after 1 s up to the limit
                        // and then moves to 108 the same way.
                        if (msg.what == 107) {
                            if (res_result) {
                                setWAPacketRetriedCount(4, WA_PACKET_RETRIED_COUNT_LIMIT);
                                SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(SenaNeoProgressHandler.HANDLER_SHOW_PROGRESS_BAR, null);
                                AsyncTaskWARequest task = new AsyncTaskWARequest();
                                task.setType(108);
                                task.execute(new URL[0]);
                            } else {
                                if (waPacketRetriedCount < waPacketRetriedCountLimit) {
                                    waPacketRetriedCount++;
                                    postDelayed(new Runnable() {
                                        public void run() {
                                            SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(SenaNeoProgressHandler.HANDLER_SHOW_PROGRESS_BAR, null);
                                            AsyncTaskWARequest task = new AsyncTaskWARequest();
                                            task.setType(107);
                                            task.execute(new URL[0]);
                                        }
                                    }, 1000);
                                } else {
                                    setWAPacketRetriedCount(4, WA_PACKET_RETRIED_COUNT_LIMIT);
                                    postDelayed(new Runnable() {
                                        public void run() {
                                            SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(SenaNeoProgressHandler.HANDLER_SHOW_PROGRESS_BAR, null);
                                            AsyncTaskWARequest task = new AsyncTaskWARequest();
                                            task.setType(108);
                                            task.execute(new URL[0]);
                                        }
                                    }, 1000);
                                }
                            }
                        }
                        else if (msg.what == 127) {
                            SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(SenaNeoProgressHandler.HANDLER_HIDE_PROGRESS_BAR, null);
                            if (waMode == WA_MODE_CONNECT) {
                                FragmentWAConnect fragmentWAConnect = FragmentWAConnect.getFragment();
                                if (fragmentWAConnect != null) {
                                    fragmentWAConnect.updateFragment();
                                }
                            } else if (waMode == WA_MODE_SETTING) {
                                FragmentWASettings fragmentWASettings = FragmentWASettings.getFragment();
                                if (fragmentWASettings != null) {
                                    fragmentWASettings.updateFragment();
                                }
                            } else if (waMode == WA_MODE_SETTINGS_WA_LANGUAGE) {
                                FragmentWASettingsRadioButton fragmentRadioButton = FragmentWASettingsRadioButton.getFragment();
                                if (fragmentRadioButton != null) {
                                    fragmentRadioButton.updateFragment();
                                }
                            } else if (waMode == WA_MODE_FIRMWARE_UPDATE) {
                                FragmentWAFirmwareUpdate fragmentFirmwareUpdate = FragmentWAFirmwareUpdate.getFragment();
                                if (fragmentFirmwareUpdate != null) {
                                    fragmentFirmwareUpdate.updateFragment();
                                }
                            }
                        }
                        else if (data.waDoPing) {
                            postDelayed(new Runnable() {
                                public void run() {
                                    setWAPacketRetriedCount();
                                    AsyncTaskWARequest task = new AsyncTaskWARequest();
                                    task.setType(118);
                                    task.execute(new URL[0]);
                                }
                            }, 1000);
                        }
                    }
                    catch (Exception ex) {

                    }
                    break;

                // Replies to 108 and 118: only "SUCCESS|0" or "SUCCESS|1" counts, setting
                // waAutoUpdate to false or true. Any other payload, a null reply or a generic
                // error leaves res_result false.
                case 108:
                case 118:
                    try {
                        res = (String)msg.obj;

                        boolean res_result = false;

                        if (res != null) {
                            if (res.startsWith("SUCCESS|")) {
                                String dataStr = res.substring(8);
                                if (dataStr.equals("0")) {
                                    data.waAutoUpdate = false;
                                    res_result = true;
                                } else if (dataStr.equals("1")) {
                                    data.waAutoUpdate = true;
                                    res_result = true;
                                }
                            }
                            else if (res.startsWith("ERROR|Update in progress")) {
                                moveToWifiModeProgress();
                                getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                                SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(SenaNeoProgressHandler.HANDLER_SHOW_PROGRESS_BAR, null);
                                AsyncTaskWARequest task = new AsyncTaskWARequest();
                                task.setType(114);
                                task.execute(new URL[0]);
                                break;
                            }
                        }

                        if (msg.what == 108) {
                            if (res_result) {
                                // In the help and AP-scan screens, all pending handler work, such
                                // as a scheduled ping, is dropped before the chain moves on to
                                // 124.
                                if (waMode == WA_MODE_HELP || waMode == WA_MODE_APMODE_SCAN) {
                                    removeCallbacksAndMessages(null);
                                }
                                setWAPacketRetriedCount();
                                AsyncTaskWARequest task = new AsyncTaskWARequest();
                                task.setType(124);
                                task.execute(new URL[0]);
                            } else if (waPacketRetriedCount < waPacketRetriedCountLimit) {
                                waPacketRetriedCount++;
                                postDelayed(new Runnable() {
                                    public void run() {
                                        AsyncTaskWARequest task = new AsyncTaskWARequest();
                                        task.setType(108);
                                        task.execute(new URL[0]);
                                    }
                                }, 1000);
                            } else if (waMode == WA_MODE_HELP) {
                                SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(SenaNeoProgressHandler.HANDLER_HIDE_PROGRESS_BAR, null);
                                moveToConnectFailed2();
                            } else if (waMode == WA_MODE_APMODE_SCAN) {
                                SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(SenaNeoProgressHandler.HANDLER_HIDE_PROGRESS_BAR, null);
                                FragmentWAHelp.subMode = 3;
                                moveToWAHelp();
                            } else {
                                setWAPacketRetriedCount(4, WA_PACKET_RETRIED_COUNT_LIMIT);
                                postDelayed(new Runnable() {
                                    public void run() {
                                        AsyncTaskWARequest task = new AsyncTaskWARequest();
                                        task.setType(124);
                                        task.execute(new URL[0]);
                                    }
                                }, 1000);
                            }
                        }
                        else if (data.waDoPing) {
                            if (res_result) {
                                postDelayed(new Runnable() {
                                    public void run() {
                                        setWAPacketRetriedCount();
                                        AsyncTaskWARequest task = new AsyncTaskWARequest();
                                        task.setType(126);
                                        task.execute(new URL[0]);
                                    }
                                }, 1000);
                            } else {
                                setWAPacketRetriedCount();
                                AsyncTaskWARequest task = new AsyncTaskWARequest();
                                task.setType(114);
                                task.execute(new URL[0]);
                                doPing();
                            }
                        }
                    }
                    catch (Exception ex) {

                    }
                    break;

                // Replies to 109 and 119: "SUCCESS|code" counts only when getWALanguageFromCode
                // returns something other than -1 for the code. 109 is the last step of the
                // connection chain and picks the next screen from waMode.
                case 109:
                case 119:
                    try {
                        res = (String)msg.obj;

                        boolean res_result = false;

                        if (res != null) {
                            if (res.startsWith("SUCCESS|")) {
                                if (data.getWALanguageFromCode(res.substring(8)) != -1) {
                                    res_result = true;
                                }
                            }
                            else if (res.startsWith("ERROR|Update in progress")) {
                                moveToWifiModeProgress();
                                getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                                SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(SenaNeoProgressHandler.HANDLER_SHOW_PROGRESS_BAR, null);
                                AsyncTaskWARequest task = new AsyncTaskWARequest();
                                task.setType(114);
                                task.execute(new URL[0]);
                                break;
                            }
                        }

                        if (msg.what == 109) {
                            // Success hides the bar. moveToWAConnect does nothing in HELP or
                            // APMODE_SCAN, so those screens are handled first: help moves to the
                            // AP-scan screen and starts an access-point scan, and AP scan moves on
                            // to the device-name setup.
                            if (res_result) {
                                SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(SenaNeoProgressHandler.HANDLER_HIDE_PROGRESS_BAR, null);
                                if (waMode == WA_MODE_HELP) {
                                    moveToApModeSelectAp();
                                    scanAp();
                                } else if (waMode == WA_MODE_APMODE_SCAN) {
                                    moveToAPSetting();
                                } else if (waMode == WA_MODE_CONNECT) {
                                    FragmentWAConnect fragmentWAConnect = FragmentWAConnect.getFragment();
                                    if (fragmentWAConnect != null) {
                                        fragmentWAConnect.updateFragment();
                                    }
                                } else if (waMode == WA_MODE_WIFIMODE_NOTIFICATION_UPDATED) {
                                    moveToWAConnect();
                                    postDelayed(new Runnable() {
                                        public void run() {
                                            setWAPacketRetriedCount();
                                            AsyncTaskWARequest task = new AsyncTaskWARequest();
                                            task.setType(114);
                                            task.execute(new URL[0]);
                                        }
                                    }, 1000);
                                } else if (waMode == WA_MODE_WIFIMODE_UPDATING) {
                                    moveToWAConnect();
                                } else if (waMode != WA_MODE_APMODE_CONNECT_COMPLETE && waMode != WA_MODE_APMODE_CONNECT_FAILED
                                        && waMode != WA_MODE_APMODE_CONNECT_FAILED_2) {
                                    moveToWAConnect();
                                    postDelayed(new Runnable() {
                                        public void run() {
                                            setWAPacketRetriedCount();
                                            AsyncTaskWARequest task = new AsyncTaskWARequest();
                                            task.setType(114);
                                            task.execute(new URL[0]);
                                        }
                                    }, 1000);
                                }
                            } else if (waPacketRetriedCount < waPacketRetriedCountLimit) {
                                // Unlike the other steps, 109 is retried at once, without a delay.
                                waPacketRetriedCount++;
                                AsyncTaskWARequest task = new AsyncTaskWARequest();
                                task.setType(109);
                                task.execute(new URL[0]);
                            } else {
                                // At the limit the bar is hidden. AP scan returns to help with
                                // subMode 3, the help screen stays as it is, and other screens
                                // still poll status after 1 s, moving to the connect screen unless
                                // an update screen is showing.
                                SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(SenaNeoProgressHandler.HANDLER_HIDE_PROGRESS_BAR, null);
                                if (waMode == WA_MODE_APMODE_SCAN) {
                                    FragmentWAHelp.subMode = 3;
                                    moveToWAHelp();
                                } else if (waMode == WA_MODE_WIFIMODE_UPDATING || waMode == WA_MODE_WIFIMODE_NOTIFICATION_UPDATED) {
                                    postDelayed(new Runnable() {
                                        public void run() {
                                            setWAPacketRetriedCount();
                                            AsyncTaskWARequest task = new AsyncTaskWARequest();
                                            task.setType(114);
                                            task.execute(new URL[0]);
                                        }
                                    }, 1000);
                                } else if (waMode != WA_MODE_HELP) {
                                    moveToWAConnect();
                                    postDelayed(new Runnable() {
                                        public void run() {
                                            setWAPacketRetriedCount();
                                            AsyncTaskWARequest task = new AsyncTaskWARequest();
                                            task.setType(114);
                                            task.execute(new URL[0]);
                                        }
                                    }, 1000);
                                }
                            }
                        }
                        else if (data.waDoPing) {
                            // 119 ends one pass of the keep-alive loop: status is polled with 114
                            // and the next ping is scheduled 5 s later.
                            setWAPacketRetriedCount();
                            AsyncTaskWARequest task = new AsyncTaskWARequest();
                            task.setType(114);
                            task.execute(new URL[0]);
                            doPing();
                        }
                    }
                    catch (Exception ex) {

                    }
                    break;

                // Reply to 110. The prefix "SUCCESS|autoupdate|" is 19 characters, so
                // "SUCCESS|autoupdate|1" sets waAutoUpdate to true. Any other payload counts as a
                // failure.
                case 110:
                    try {
                        res = (String)msg.obj;

                        boolean res_result = false;

                        if (res != null && res.startsWith("SUCCESS|autoupdate|")) {
                            String dataStr = res.substring(19);
                            if (dataStr.equals("0")) {
                                data.waAutoUpdate = false;
                                res_result = true;
                            } else if (dataStr.equals("1")) {
                                data.waAutoUpdate = true;
                                res_result = true;
                            }
                        }

                        if (data.getMode() == SenaNeoData.MODE_WIFI_ACCESSORY) {
                            // From the auto-update setup step, a good reply ends setup on the
                            // connect screen; from settings it refreshes that screen. A bad reply
                            // in the accessory mode returns to discovery with the bar shown.
                            if (waMode == WA_MODE_APMODE_SET_AUTO_UPDATE && res_result) {
                                moveToWAConnect();
                            } else if (waMode == WA_MODE_SETTING && res_result) {
                                FragmentWASettings fragmentWASettings = FragmentWASettings.getFragment();
                                if (fragmentWASettings != null) {
                                    fragmentWASettings.updateFragment();
                                }
                            } else if (!res_result) {
                                moveToApModeFirst(true);
                            }
                        }

                        SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(SenaNeoProgressHandler.HANDLER_HIDE_PROGRESS_BAR, null);
                    }
                    catch (Exception ex) {

                    }
                    break;

                // Reply to 111. The 17-character prefix "SUCCESS|language|" is stripped and the
                // rest passed to getWALanguageFromCode. Its result is not checked, so the screens
                // below are refreshed either way.
                case 111:
                    try {
                        res = (String)msg.obj;

                        if (res != null && res.startsWith("SUCCESS|language|")) {
                            data.getWALanguageFromCode(res.substring(17));
                        }

                        if (data.getMode() == SenaNeoData.MODE_WIFI_ACCESSORY && (waMode == WA_MODE_CONNECT || waMode == WA_MODE_SETTING
                                || waMode == WA_MODE_SETTINGS_WA_LANGUAGE || waMode == WA_MODE_FIRMWARE_UPDATE
                                || waMode == WA_MODE_APMODE_SET_LANGUAGE)) {
                            // Reads the selected unit, so waWifiModeSelectedIndex must be valid
                            // whenever one of these five modes is showing.
                            boolean supportUnitLanguage = data.waWifiModes.get(data.waWifiModeSelectedIndex).supportUnitLanguage();

                            if (waMode == WA_MODE_CONNECT) {
                                FragmentWAConnect fragmentWAConnect = FragmentWAConnect.getFragment();
                                if (fragmentWAConnect != null) {
                                    fragmentWAConnect.updateFragment();
                                }
                            } else if (waMode == WA_MODE_SETTING) {
                                FragmentWASettings fragmentWASettings = FragmentWASettings.getFragment();
                                if (fragmentWASettings != null) {
                                    fragmentWASettings.updateFragment();
                                }
                            } else if (waMode == WA_MODE_SETTINGS_WA_LANGUAGE) {
                                FragmentWASettingsRadioButton fragmentRadioButton = FragmentWASettingsRadioButton.getFragment();
                                if (fragmentRadioButton != null) {
                                    fragmentRadioButton.updateFragment();
                                }
                            } else if (waMode == WA_MODE_FIRMWARE_UPDATE) {
                                FragmentWAFirmwareUpdate fragmentFirmwareUpdate = FragmentWAFirmwareUpdate.getFragment();
                                if (fragmentFirmwareUpdate != null) {
                                    fragmentFirmwareUpdate.updateFragment();
                                }
                            } else if (waMode == WA_MODE_APMODE_SET_LANGUAGE && supportUnitLanguage) {
                                FragmentAPSetLanguage fragmentAPSetLanguage = FragmentAPSetLanguage.getFragment();
                                if (fragmentAPSetLanguage != null) {
                                    fragmentAPSetLanguage.updateFragment();
                                }
                            }

                            // For units that support a unit language, request 127 is sent as well,
                            // and break leaves the bar for the 127 case to hide.
                            if (supportUnitLanguage) {
                                setWAPacketRetriedCount();
                                AsyncTaskWARequest task = new AsyncTaskWARequest();
                                task.setType(127);
                                task.execute(new URL[0]);
                                break;
                            }
                        }

                        SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(SenaNeoProgressHandler.HANDLER_HIDE_PROGRESS_BAR, null);
                    }
                    catch (Exception ex) {

                    }
                    break;

                // Reply to 112: a null reply or SUCCESS| counts as success, and ERROR|text keeps
                // the text. On success the selected unit's SSID becomes waWifiModeTarget, so later
                // discovery keeps only that unit, and pinging stops while the progress screen
                // polls status.
                case 112:
                    try {
                        res = (String)msg.obj;

                        boolean res_result = false;
                        String errStr = null;

                        if (res == null || res.startsWith("SUCCESS|")) {
                            res_result = true;
                        } else if (res.startsWith("ERROR|")) {
                            errStr = res.substring(6);
                        }

                        if (res_result) {
                            try {
                                data.waWifiModeTarget = data.waWifiModes.get(data.waWifiModeSelectedIndex).ssid;
                                data.waDoPing = false;
                                Log.e("zo", "ping false 1");
                            } catch (Exception ex) {
                                data.waWifiModeTarget = null;
                            }

                            // If the updating screen is already showing, it is refreshed rather
                            // than rebuilt.
                            if (waMode == WA_MODE_WIFIMODE_UPDATING) {
                                FragmentWAProgress fragmentWAProgress = FragmentWAProgress.getFragment();
                                if (fragmentWAProgress != null) {
                                    fragmentWAProgress.updateFragment();
                                }
                            }
                            else {
                                moveToWifiModeProgress();
                            }
                            SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(SenaNeoProgressHandler.HANDLER_HIDE_PROGRESS_BAR, null);

                            // Status polling starts 2 s later with a fresh counter.
                            postDelayed(new Runnable() {
                                public void run() {
                                    setWAPacketRetriedCount();
                                    AsyncTaskWARequest task2 = new AsyncTaskWARequest();
                                    task2.setType(114);
                                    task2.execute(new URL[0]);
                                }
                            }, 2000);
                        }
                        else {
                            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                            SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(SenaNeoProgressHandler.HANDLER_HIDE_PROGRESS_BAR, null);
                            // An error with text still starts status polling after 2 s, so the
                            // screen follows whatever state the unit then reports.
                            if (errStr != null && errStr.length() > 0) {
                                SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(SenaNeoProgressHandler.HANDLER_HIDE_PROGRESS_BAR, null);
                                postDelayed(new Runnable() {
                                    public void run() {
                                        setWAPacketRetriedCount();
                                        AsyncTaskWARequest task2 = new AsyncTaskWARequest();
                                        task2.setType(114);
                                        task2.execute(new URL[0]);
                                    }
                                }, 2000);
                            }
                            else if (waMode == WA_MODE_WIFIMODE_UPDATING) {
                                String waWifiModeTarget = data.waWifiModeTarget;
                                moveToApModeFirst(true);
                                data.waWifiModeTarget = waWifiModeTarget;
                            }
                        }
                    }
                    catch (Exception ex) {
                        moveToUpdateFailed(null);
                    }
                    break;

                // Reply to 113, parsed like 112: null or SUCCESS| is success, and ERROR|text keeps
                // the text. Success always moves to the progress screen and polls after 2 s. An
                // error with text shows that text on the update-failed screen, and a failure
                // without text only hides the bar.
                case 113:

                    try {
                        res = (String)msg.obj;

                        boolean res_result = true;
                        String errStr = null;

                        if (res != null && !res.startsWith("SUCCESS|")) {
                            if (res.startsWith("ERROR|")) {
                                errStr = res.substring(6);
                            }
                            res_result = false;
                        }

                        if (res_result) {
                            try {
                                data.waWifiModeTarget = data.waWifiModes.get(data.waWifiModeSelectedIndex).ssid;
                                data.waDoPing = false;
                                Log.e("zo", "ping false 2");
                            } catch (Exception ex) {
                                data.waWifiModeTarget = null;
                            }

                            moveToWifiModeProgress();
                            SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(SenaNeoProgressHandler.HANDLER_HIDE_PROGRESS_BAR, null);
                            postDelayed(new Runnable() {
                                public void run() {
                                    setWAPacketRetriedCount();
                                    AsyncTaskWARequest task2 = new AsyncTaskWARequest();
                                    task2.setType(114);
                                    task2.execute(new URL[0]);
                                }
                            }, 2000);
                        }
                        else {
                            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                            SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(SenaNeoProgressHandler.HANDLER_HIDE_PROGRESS_BAR, null);
                            if (errStr != null && errStr.length() > 0) {
                                moveToUpdateFailed(errStr);
                            }
                        }
                    }
                    catch (Exception ex) {
                        moveToUpdateFailed(null);
                    }
                    break;

                // Reply to the status poll 114. update_status becomes 0 for IDLE, or 4 or 5 for
                // its two error forms, but only while the updating screen shows. It becomes 1 for
                // UPDATE_APP, 2 for UPDATE_BT_FW and 3 for UPDATE_CRADLE_FW, and stays -1 for any
                // other reply. The step fields stay -1 unless the reply carries exactly five
                // fields.
                case 114:

                    try {
                        int update_status = -1;
                        int update_steps_count = -1;
                        int update_step_progress = -1;
                        int update_step_current = -1;

                        res = (String)msg.obj;
                        boolean wifiModeDataUpdated = false;

                        Log.e("zo", "WA Update Result : " + res);

                        if (res != null) {
                            if (res.startsWith("SUCCESS|IDLE")) {
                                update_status = 0;
                                if (res.startsWith("SUCCESS|IDLE|UPDATE_BT_FW_ERROR")) {
                                    if (waMode == WA_MODE_WIFIMODE_UPDATING) {
                                        update_status = 4;
                                    }
                                }
                                else if (res.startsWith("SUCCESS|IDLE|SD_CARD_ERROR")) {
                                    if (waMode == WA_MODE_WIFIMODE_UPDATING) {
                                        update_status = 5;
                                    }
                                }
                            }
                            else if (res.startsWith("SUCCESS|UPDATE_APP")) {
                                update_status = 1;
                            }
                            else if (res.startsWith("SUCCESS|UPDATE_BT_FW|")) {
                                // "SUCCESS|UPDATE_BT_FW|" is 21 characters. Of the five fields,
                                // the second is step progress, the fourth the current step and the
                                // fifth the step count. For example, "a|40|b|1|3" gives progress
                                // 40 on step 1 of 3. A non-number in those fields throws, and the
                                // catch drops the whole reply.
                                String dataStr = res.substring(21);
                                String[] strs = dataStr.split("\\|");
                                if (strs.length == 5) {
                                    // A reply with progress data means an update is running, so
                                    // the keep-alive loop stops.
                                    data.waDoPing = false;
                                    Log.e("zo", "ping false 3");

                                    update_step_progress = Integer.parseInt(strs[1]);
                                    update_step_current = Integer.parseInt(strs[3]);
                                    update_steps_count = Integer.parseInt(strs[4]);

                                    wifiModeDataUpdated = true;
                                }

                                // Cleared on every BT-update reply, so a later error status can
                                // open the failed screen again.
                                data.waUpdateBtErrorDialogOpened = false;
                                update_status = 2;
                            }
                            else if (res.startsWith("SUCCESS|UPDATE_CRADLE_FW|")) {
                                // "SUCCESS|UPDATE_CRADLE_FW|" is 25 characters, with the same five
                                // fields as the BT form. The step count is raised by one, so a
                                // reported count of 2 becomes 3.
                                String dataStr = res.substring(25);
                                String[] strs = dataStr.split("\\|");

                                if (strs.length == 5) {
                                    data.waDoPing = false;
                                    Log.e("zo", "ping false 4");

                                    update_step_progress = Integer.parseInt(strs[1]);
                                    update_step_current = Integer.parseInt(strs[3]);
                                    update_steps_count = Integer.parseInt(strs[4]);
                                    update_steps_count++;

                                    // An all-zero reply (count 0, raised to 1) keeps the last
                                    // stored progress instead of resetting the progress screen to
                                    // zero.
                                    if (update_step_progress == 0 && update_step_current == 0 && update_steps_count == 1) {
                                        update_step_progress = data.waUpdateStepProgress;
                                        update_step_current = data.waUpdateStepCurrent;
                                        update_steps_count = data.waUpdateStepsCount;
                                    }

                                    // Last cradle step finished: wait for the accessory to come back
                                    if ((3 == data.waUpdateStatus) && update_step_current == update_steps_count -1 && update_step_current == data.waUpdateStepCurrent
                                            && update_step_progress == 100 && update_step_progress == data.waUpdateStepProgress) {
                                        // Example: after the raise the count is 3, and step 2 is
                                        // at 100 on both this poll and the previous one. Discovery
                                        // then waits 30000 ms with waUpdating set, posting a tick
                                        // each second, and afterwards looks for the unit with up
                                        // to 10 retries. break skips storing this reply.
                                        startWAPacket(30000, true, 10, true, true);
                                        SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(SenaNeoProgressHandler.HANDLER_HIDE_PROGRESS_BAR, null);
                                        break;
                                    }
                                }
                                wifiModeDataUpdated = true;
                                update_status = 3;
                            }
                        }
                        else {
                            // A null reply during a cradle update is treated as the unit
                            // restarting. Polling retries up to the limit, and then discovery
                            // waits for the unit as above; break leaves the stored state
                            // untouched. A null reply in any other state falls through and stores
                            // status -1.
                            if (data.waUpdateStatus == 3) {
                                if (waPacketRetriedCount < waPacketRetriedCountLimit) {
                                    waPacketRetriedCount++;

                                    AsyncTaskWARequest task = new AsyncTaskWARequest();
                                    task.setType(114);
                                    task.execute(new URL[0]);
                                }
                                else {
                                    startWAPacket(30000, true, 10, true, true);
                                    SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(SenaNeoProgressHandler.HANDLER_HIDE_PROGRESS_BAR, null);
                                }

                                break;
                            }
                        }

                        // The old status moves to preWaUpdateStatus, and the new values replace
                        // the stored ones, so the next poll's completion check compares against
                        // this reply.
                        data.preWaUpdateStatus = data.waUpdateStatus;
                        data.waUpdateStatus = update_status;
                        data.waUpdateStatusExpected = update_status;
                        data.waUpdateStepProgress = update_step_progress;
                        data.waUpdateStepsCount = update_steps_count;
                        data.waUpdateStepCurrent = update_step_current;


                        if (data.getMode() == SenaNeoData.MODE_WIFI_ACCESSORY) {
                            if (data.waWifiModeSelectedIndex >= 0 && data.waWifiModeSelectedIndex < data.waWifiModes.size()) {
                                // For a BT update, the completion screen shows the unit's
                                // hsProductID, or hsProductIDUpdateBT when that is empty. For a
                                // cradle update it shows the unit's SSID and no product code. An
                                // empty name falls back to the empty_text string.
                                if (data.waUpdateStatusExpected == 2) {
                                    if (data.waWifiModes.get(data.waWifiModeSelectedIndex).hsProductID != null && data.waWifiModes.get(data.waWifiModeSelectedIndex).hsProductID.length() >= 1) {
                                        FragmentWAUpdateComplete.productCode = data.waWifiModes.get(data.waWifiModeSelectedIndex).hsProductID;
                                    } else {
                                        FragmentWAUpdateComplete.productCode = data.hsProductIDUpdateBT;
                                    }

                                    String deviceName = data.waWifiModes.get(data.waWifiModeSelectedIndex).getHSProductName();

                                    if (deviceName != null && deviceName.length() > 0) {
                                        FragmentWAUpdateComplete.deviceName = deviceName;
                                    } else {
                                        FragmentWAUpdateComplete.deviceName = getContext().getResources().getString(R.string.empty_text);
                                    }
                                } else if (data.waUpdateStatusExpected == 3) {
                                    String deviceName = data.waWifiModes.get(data.waWifiModeSelectedIndex).ssid;
                                    FragmentWAUpdateComplete.productCode = null;

                                    if (deviceName != null && deviceName.length() > 0) {
                                        FragmentWAUpdateComplete.deviceName = deviceName;
                                    } else {
                                        FragmentWAUpdateComplete.deviceName = getContext().getResources().getString(R.string.empty_text);
                                    }
                                }
                            }

                            // The help screen ignores status; break ends the case here.
                            if (waMode == WA_MODE_HELP) {
                                break;
                            }

                            // moveToAPSetting adds the selected unit to the connected list before
                            // showing the device-name setup.
                            if (waMode == WA_MODE_APMODE_SCAN) {
                                moveToAPSetting();
                            }
                            else if (waMode == WA_MODE_CONNECT || waMode == WA_MODE_SETTING || waMode == WA_MODE_SETTINGS_WA_LANGUAGE || waMode == WA_MODE_UPDATE_FAILED) {
                                if (data.waUpdateStatus == 0) {
                                    SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(SenaNeoProgressHandler.HANDLER_HIDE_PROGRESS_BAR, null);
                                    if (waMode == WA_MODE_CONNECT || waMode == WA_MODE_SETTING) {
                                        FragmentWAConnect fragmentWAConnect = FragmentWAConnect.getFragment();
                                        if (fragmentWAConnect != null) {
                                            fragmentWAConnect.updateFragment();
                                        }
                                        doPing();
                                    }
                                } else if (data.waUpdateStatus == 2 || data.waUpdateStatus == 3) {
                                    moveToWifiModeProgress();
                                    postDelayed(new Runnable() {
                                        public void run() {
                                            setWAPacketRetriedCount();
                                            AsyncTaskWARequest task2 = new AsyncTaskWARequest();
                                            task2.setType(114);
                                            task2.execute(new URL[0]);
                                        }
                                    }, 1000);
                                }
                            } else if (waMode == WA_MODE_WIFIMODE_NOTIFICATION_UPDATED) {
                                // After the update notice, a new update returns to progress. Idle
                                // returns to the connect screen with an immediate ping only when
                                // btWAClicked is set. Any other status, including -1, returns at
                                // once and pings immediately.
                                if (data.waUpdateStatus == 2 || data.waUpdateStatus == 3) {
                                    moveToWifiModeProgress();
                                    postDelayed(new Runnable() {
                                        public void run() {
                                            SenaNeoData.getData();
                                            SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(SenaNeoProgressHandler.HANDLER_HIDE_PROGRESS_BAR, null);
                                            setWAPacketRetriedCount();
                                            AsyncTaskWARequest task2 = new AsyncTaskWARequest();
                                            task2.setType(114);
                                            task2.execute(new URL[0]);
                                        }
                                    }, 1000);
                                } else if (data.waUpdateStatus == 0) {
                                    if (btWAClicked) {
                                        moveToWAConnect();
                                        doPing(0);
                                    }
                                } else {
                                    moveToWAConnect();
                                    doPing(0);
                                }
                            } else if (waMode == WA_MODE_WIFIMODE_UPDATING) {
                                // In the updating screen, a reply with progress data refreshes the
                                // screen and polls again after 1 s. Status 1, a BT reply without
                                // five fields, and -1 carry no data and fall to the branch below.
                                if (wifiModeDataUpdated) {
                                    FragmentWAProgress fragmentWAProgress = FragmentWAProgress.getFragment();
                                    if (fragmentWAProgress != null) {
                                        fragmentWAProgress.updateFragment();
                                    }

                                    postDelayed(new Runnable() {
                                        public void run() {
                                            SenaNeoData.getData();
                                            SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(SenaNeoProgressHandler.HANDLER_HIDE_PROGRESS_BAR, null);
                                            setWAPacketRetriedCount();
                                            AsyncTaskWARequest task2 = new AsyncTaskWARequest();
                                            task2.setType(114);
                                            task2.execute(new URL[0]);
                                        }
                                    }, 1000);
                                } else {
                                    SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(SenaNeoProgressHandler.HANDLER_HIDE_PROGRESS_BAR, null);

                                    // Error status 4 or 5 ends the update on the failed screen,
                                    // unless waUpdateBtErrorDialogOpened is set; for 5 the failed
                                    // screen receives "SD_CARD_FAIL" as its message.
                                    if (data.waUpdateStatus == 4) {
                                        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                                        if (!data.waUpdateBtErrorDialogOpened) {
                                            moveToUpdateFailed(null);
                                        }
                                    } else if (data.waUpdateStatus == 5) {
                                        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                                        if (!data.waUpdateBtErrorDialogOpened) {
                                            moveToUpdateFailed("SD_CARD_FAIL");
                                        }
                                    } else if (data.waUpdateStatus == 0) {
                                        // Idle while updating means the update finished, so the
                                        // completion notice is shown.
                                        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                                        moveToWifiModeNotificationUpdated();
                                    } else {
                                        // Other statuses poll again at once until the limit, then
                                        // end on the update-failed screen.
                                        if (waPacketRetriedCount < waPacketRetriedCountLimit) {
                                            waPacketRetriedCount++;

                                            AsyncTaskWARequest task = new AsyncTaskWARequest();
                                            task.setType(114);
                                            task.execute(new URL[0]);
                                        } else {
                                            if (waMode != WA_MODE_WIFIMODE_UPDATING) {
                                                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                                                moveToApModeFirst(true);
                                            } else {
                                                moveToUpdateFailed(null);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    catch (Exception ex) {

                    }
                    break;

                // Replies to ping requests 115 and 120 to 123; any reply starting with PONG counts
                // as success. While waDoPing is set, success continues the loop with 116 after 1
                // s, and each failure tries the next type after 1 s through redoPing. The unit
                // therefore gets five tries before the scan screen shows the second connect-failed
                // screen, or any other screen returns to discovery.
                case 115:
                case 120:
                case 121:
                case 122:
                case 123:

                    try {
                        res = (String)msg.obj;

                        boolean pint_result = false;

                        if (res != null) {
                            if (res.startsWith("PONG")) {
                                pint_result = true;
                            }
                        }

                        if (pint_result) {
                            if (data.waDoPing) {
                                postDelayed(new Runnable() {
                                    public void run() {
                                        setWAPacketRetriedCount();
                                        AsyncTaskWARequest task = new AsyncTaskWARequest();
                                        task.setType(116);
                                        task.execute(new URL[0]);
                                    }
                                }, 1000);
                             }
                        }
                        else {
                            if (data.waDoPing) {
                                if (msg.what == 115) {
                                    redoPing(120);
                                }
                                else if (msg.what == 120) {
                                    redoPing(121);
                                }
                                else if (msg.what == 121) {
                                    redoPing(122);
                                }
                                else if (msg.what == 122) {
                                    redoPing(123);
                                }
                                else if (waMode == WA_MODE_SCAN) {
                                    SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(SenaNeoProgressHandler.HANDLER_HIDE_PROGRESS_BAR, null);
                                    moveToConnectFailed2();
                                }
                                else {
                                    moveToApModeFirst(true);
                                }
                            }
                        }
                    }
                    catch (Exception ex) {

                    }
                    break;

                // Replies to 124 and 126 carry the unit's SSID after "SUCCESS|". Newlines are
                // removed, the selected unit is renamed, and a set waWifiModeTarget follows the
                // new name, so discovery still matches it.
                case 124:
                case 126:

                    try {
                        res = (String)msg.obj;

                        boolean res_result = false;

                        if (res != null) {
                            if (res.startsWith("SUCCESS|")) {
                                data.waSSID = res.substring(8);
                                data.waSSID = data.waSSID.replaceAll("\n", "");

                                if (data.waWifiModeSelectedIndex > -1 && data.waWifiModeSelectedIndex < data.waWifiModes.size()) {
                                    data.waWifiModes.get(data.waWifiModeSelectedIndex).ssid = data.waSSID;
                                }

                                if (data.waWifiModeTarget != null && data.waWifiModeTarget.length() > 0) {
                                    data.waWifiModeTarget = data.waSSID;
                                }
                                res_result = true;
                            }
                            else if (res.startsWith("ERROR|Update in progress")) {
                                moveToWifiModeProgress();
                                getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                                SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(SenaNeoProgressHandler.HANDLER_SHOW_PROGRESS_BAR, null);
                                AsyncTaskWARequest task = new AsyncTaskWARequest();
                                task.setType(114);
                                task.execute(new URL[0]);
                                break;
                            }
                        }

                        // For 124, success goes to 109. Failures retry 124 after 1 s, and at the
                        // limit go to 109 with the counter at (4, 5), allowing one retry.
                        if (msg.what == 124) {
                            if (res_result) {
                                setWAPacketRetriedCount();
                                AsyncTaskWARequest task = new AsyncTaskWARequest();
                                task.setType(109);
                                task.execute(new URL[0]);
                            } else if (waPacketRetriedCount < waPacketRetriedCountLimit) {
                                waPacketRetriedCount++;
                                postDelayed(new Runnable() {
                                    public void run() {
                                        AsyncTaskWARequest task = new AsyncTaskWARequest();
                                        task.setType(124);
                                        task.execute(new URL[0]);
                                    }
                                }, 1000);
                            } else {
                                setWAPacketRetriedCount(4, WA_PACKET_RETRIED_COUNT_LIMIT);
                                postDelayed(new Runnable() {
                                    public void run() {
                                        AsyncTaskWARequest task = new AsyncTaskWARequest();
                                        task.setType(109);
                                        task.execute(new URL[0]);
                                    }
                                }, 1000);
                            }
                        }
                        else if (data.waDoPing) {
                            if (res_result) {
                                postDelayed(new Runnable() {
                                    public void run() {
                                        setWAPacketRetriedCount();
                                        AsyncTaskWARequest task = new AsyncTaskWARequest();
                                        task.setType(119);
                                        task.execute(new URL[0]);
                                    }
                                }, 1000);
                            } else {
                                setWAPacketRetriedCount();
                                AsyncTaskWARequest task = new AsyncTaskWARequest();
                                task.setType(114);
                                task.execute(new URL[0]);
                                doPing();
                            }
                        }
                    }
                    catch (Exception ex) {

                    }
                    break;

                // Reply to 125, parsed like 124. It also renames the matching entry of
                // connectedWifiModes and saves the list with savePreferencesConnectedWifi, so the
                // new name is kept. The selected unit must be found in connectedWifiModes, since
                // the index from getIndexOnConnectedWAWifiModes is used directly.
                case 125:

                    try {
                        res = (String)msg.obj;

                        boolean res_result = false;

                        if (res != null && res.startsWith("SUCCESS|")) {
                            data.waSSID = res.substring(8);
                            data.waSSID = data.waSSID.replaceAll("\n", "");

                            if (data.waWifiModeSelectedIndex > -1 && data.waWifiModeSelectedIndex < data.waWifiModes.size()) {
                                data.connectedWifiModes.get(data.waWifiModes.get(data.waWifiModeSelectedIndex).getIndexOnConnectedWAWifiModes(data.connectedWifiModes)).ssid = data.waSSID;
                                data.waWifiModes.get(data.waWifiModeSelectedIndex).ssid = data.waSSID;
                                data.savePreferencesConnectedWifi();
                            }

                            if (data.waWifiModeTarget != null && data.waWifiModeTarget.length() > 0) {
                                data.waWifiModeTarget = data.waSSID;
                            }
                            res_result = true;
                        }

                        if (data.getMode() == SenaNeoData.MODE_WIFI_ACCESSORY) {
                            // In the AP-mode device-name step, a good reply moves on to the
                            // language step; in settings it refreshes that screen. A bad reply in
                            // the accessory mode returns to discovery with the bar shown.
                            if (waMode == WA_MODE_APMODE_SETTINGS && res_result) {
                                moveToAPSetLanguage();
                            }
                            else if (waMode == WA_MODE_SETTING && res_result) {
                                FragmentWASettings fragmentWASettings = FragmentWASettings.getFragment();
                                if (fragmentWASettings != null) {
                                    fragmentWASettings.updateFragment();
                                }
                            }
                            else if (!res_result) {
                                moveToApModeFirst(true);
                            }
                        }

                        SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(SenaNeoProgressHandler.HANDLER_HIDE_PROGRESS_BAR, null);
                    }
                    catch (Exception ex) {

                    }

                    break;

                default:
                    break;
            }
        }
    };


    /**
     * Only records the mode; the screen changes when replaceSubFragment runs, which each moveTo
     * method calls right after this.
     */
    public void setWAMode(int value) {
        waMode = value;
    }

    public int getWAMode() {
        return waMode;
    }

    /**
     * Picks the image for the selected unit's type: 2, 3 and 4 share one image, 0, 1, 5 and 6 each
     * have their own, and any other value gets the generic Wi-Fi icon. The selected index must be
     * valid, since List.get throws for -1.
     */
    public Drawable getWADrawable() {


        Drawable d;
        SenaNeoData data = SenaNeoData.getData();
        switch (data.waWifiModes.get(data.waWifiModeSelectedIndex).type)
        {
            case 2:
            case 3:
            case 4:
                d = ResourcesCompat.getDrawable(getResources(), R.drawable.img_wf_wa, null);
                break;
            case 0:
                d = ResourcesCompat.getDrawable(getResources(), R.drawable.img_wf_wds, null);
                break;
            case 1:
                d = ResourcesCompat.getDrawable(getResources(), R.drawable.img_wf_wsc, null);
                break;
            case 5:
                d = ResourcesCompat.getDrawable(getResources(), R.drawable.img_wf_impulse, null);
                break;
            case 6:
                d = ResourcesCompat.getDrawable(getResources(), R.drawable.img_wf_stryker, null);
                break;

            default:
                d = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_wifi_100, null);
                break;
        }

        return d;
    }

    /**
     * Returns -1 instead of throwing when frameLayout is null, as it is after onDestroyView.
     */
    public int getViewHeight() {
        int res;
        try {
            res = frameLayout.getHeight();
        }
        catch (Exception ex) {
            res = -1;
        }
        return res;
    }

    /**
     * Discovery worker: it waits, sends one broadcast, collects replies within a 5000 ms window
     * and reports the outcome to the handler through triggerHandler. It shares waWifiModes,
     * waWifiModeTarget and waMultiSupport with the main thread through the shared data object.
     */
    private class ThreadWAPacket extends Thread
    {
        private int repetition_limit = 1;
        /**
         * Length of the receive window in ms. When a target SSID is set, the window restarts after
         * every reply.
         */
        private final int repetition_interval = 5000;
        private int repetition;
        /**
         * Delay in ms before the broadcast; 0 or less sends at once.
         */
        private int timeout;
        /**
         * Set by cancel. It ends the receive loop and makes the error path return without
         * reporting.
         */
        private boolean cancelled;

        /**
         * value is the delay in ms and value2 is stored as repetition_limit. The shorter
         * constructors default to a limit of 1 and a delay of 0.
         */
        public ThreadWAPacket(int value, int value2) {
            timeout = value;
            cancelled = false;
            repetition = 0;

            repetition_limit = value2;
        }

        public ThreadWAPacket(int value) {
            this(value, 1);
        }

        public ThreadWAPacket() {
            this(0);
        }


        @Override
        public void run() {

            cancelled = false;
            repetition = 0;

            // getBytes encodes the request text in the platform's default charset.
            String deviceName = "IP DISCOVERY REQUEST";
            byte[] msgBytes = deviceName.getBytes();
            // DatagramPacket cuts replies longer than 64 bytes to fit this buffer.
            byte[] replyBytes = new byte[64];
            DatagramPacket packet = null;
            DatagramPacket reply = null;
            DatagramSocket socket = null;

            SenaNeoData data = SenaNeoData.getData();

            try {
                if (timeout > 0) {

                    // While an update runs, the delay is spent in one-second steps, posting the
                    // elapsed seconds to the handler. For example, timeout 30000 posts ticks 1 to
                    // 29 and breaks at 30 without a tick.
                    if (waUpdating) {
                        int sec = 0;

                        while (true) {
                            sleep(1000);
                            sec++;
                            if (sec * 1000 >= timeout) {
                                break;
                            }

                            FragmentMainWifiAccessory fragment = FragmentMainWifiAccessory.this;
                            Message msg = fragment.handler.obtainMessage();
                            msg.what = HANDLER_WA_UPDATE_PROGRESS;
                            msg.obj = new Integer(sec);
                            fragment.handler.sendMessage(msg);
                        }
                    } else {
                        // cancel interrupts this sleep. The sleep then throws into the catch
                        // block, where the cancelled flag makes run return without reporting.
                        sleep(timeout);
                    }
                }

                socket = new DatagramSocket();

                //  Broadcast the discovery request to the accessories
                socket.setBroadcast(true);
                // The broadcast address comes from AsyncTaskWARequest and the port is fixed; the
                // socket is bound to any free local port, and replies to the request arrive on it.
                packet = new DatagramPacket(msgBytes, msgBytes.length,AsyncTaskWARequest.getBroadcastAddress(), 2050);
                socket.send(packet);


                long sendTime = System.currentTimeMillis();

                // The window starts at the full 5000 ms.
                long remainTimeOut = repetition_interval - (sendTime-sendTime);

                // Each receive blocks for the time left in the window. If nothing arrives it
                // throws SocketTimeoutException, and the catch block reports whatever was
                // collected.
                while (!cancelled && remainTimeOut > 0) {
                    reply = new DatagramPacket(replyBytes, replyBytes.length);
                    socket.setSoTimeout((int)remainTimeOut);
                    socket.receive(reply);

                    // With a target set, every reply restarts the full window, so discovery runs
                    // until the target answers or 5 s pass with no reply at all. Without a target,
                    // the window counts from the send.
                    if (data.waWifiModeTarget != null && data.waWifiModeTarget.length() > 0) {
                        remainTimeOut = repetition_interval;
                    }
                    else {
                        remainTimeOut = repetition_interval - (System.currentTimeMillis() - sendTime);
                    }

                    String response = WAPacketReceiver.stringFromPacket(reply);
                    // Any other datagram on this socket is skipped.
                    if (!response.startsWith("IP DISCOVERY RESPONSE:")) {
                        continue;
                    }

                    // The prefix is 22 characters; the rest is trimmed and split on ':'. For
                    // example, "IP DISCOVERY RESPONSE: Unit:2" gives SSID "Unit" and version 2. A
                    // missing or non-numeric version gives 0.
                    response = response.substring(22);
                    response = response.trim();

                    String splitted[] = response.split(":");
                    int version = 0;
                    String ssid;

                    if (splitted.length == 1) {
                        ssid = splitted[0];
                    }
                    else {
                        ssid = splitted[0];
                        try {
                            version = Integer.parseInt(splitted[1]);
                        }
                        catch (Exception ex) {
                            version = 0;
                        }
                    }

                    // Each reply becomes a unit holding the sender's IP, its SSID, and the version
                    // in securityLevel.
                    SenaNeoWAWifiMode mode = new SenaNeoWAWifiMode();
                    mode.ipAddress = reply.getAddress().getHostAddress();
                    mode.ssid = ssid;
                    mode.securityLevel = version;

                    // With a target, a unit is kept only if its SSID appears inside the target
                    // string, and discovery stops there. Because contains is used, a target read
                    // from WifiInfo.getSSID, which returns the name in double quotes, still
                    // matches.
                    if (data.waWifiModeTarget != null && data.waWifiModeTarget.length() > 0) {
                        if (data.waWifiModeTarget.contains(mode.ssid)) {
                            data.waWifiModes.add(mode);
                            break;
                        }
                        else {
                            continue;
                        }
                    }
                    else {
                        // Without a target, replies from this one fixed address are skipped and
                        // every other unit is added. The loop stops after the first unit unless
                        // waMultiSupport is set.
                        if (mode.ipAddress.equals("10.42.0.1")) {
                            continue;
                        }

                        data.waWifiModes.add(mode);

                        if (!data.waMultiSupport) {
                            break;
                        }
                    }
                }

                // A running packet receiver is cancelled and cleared once collection ends; any
                // Throwable from cancel is ignored.
                if (waPacketReceiver != null) {
                    try {
                        waPacketReceiver.cancel();
                    } catch (Throwable t) {
                    }
                    waPacketReceiver = null;
                }
                // A normal end of the loop reports 10001 when units were found, or 10002 when none
                // were.
                if (data.waWifiModes.size() > 0) {
                    triggerHandler(10001, null);
                } else {
                    triggerHandler(10002, null);
                }
            } catch (Exception e) {
                // Error path, normally the receive timeout. The field is cleared only if it still
                // refers to this thread, so a thread that has replaced this one stays set.
                if (this.equals(threadWAPacket)) {
                    threadWAPacket = null;
                }

                if (cancelled) {
                    return;
                }

                // When units were already collected, a timeout still reports 10001; with none it
                // reports 1003, whose handler case retries or gives up.
                if (data.waWifiModes.size() > 0) {
                    triggerHandler(10001, null);
                } else {
                    triggerHandler(1003, null);
                }
            } finally {
                // The socket is closed on every exit, including the early return after cancel.
                if (socket != null) {
                    socket.close();
                }
            }

            if (this.equals(threadWAPacket)) {
                threadWAPacket = null;
            }
        }

        /**
         * Sets the flag and interrupts the thread. A sleep ends at once, and the receive loop
         * stops at its next check of the flag, after the current receive returns or times out.
         */
        public void cancel() {
            cancelled = true;
            interrupt();
        }
    }

    /**
     * Resets the counter to 0 with the default limit of 5, which allows five retries.
     */
    public void setWAPacketRetriedCount() {
        setWAPacketRetriedCount(0, WA_PACKET_RETRIED_COUNT_LIMIT);

    }

    /**
     * Keeps the default limit of 5; for example, passing 4 leaves a single retry.
     */
    public void setWAPacketRetriedCount(int retriedCount) {
        setWAPacketRetriedCount(retriedCount, WA_PACKET_RETRIED_COUNT_LIMIT);
    }

    /**
     * Both fields are shared by every request chain, so this call sets the retry budget for
     * whichever step runs next.
     */
    public void setWAPacketRetriedCount(int retriedCount, int retriedCountLimit) {
        waPacketRetriedCount = retriedCount;
        waPacketRetriedCountLimit = retriedCountLimit;
    }



    /**
     * Keeps the keep-alive loop on and sends the given request type after 1 s with a fresh
     * counter. Unlike doPing, it leaves the handler queue as it is; the ping case uses it to step
     * through types 120 to 123.
     */
    public void redoPing(final int type) {
        SenaNeoData data = SenaNeoData.getData();
        data.waDoPing = true;

        handler.postDelayed(new Runnable() {
            public void run() {
                setWAPacketRetriedCount();
                AsyncTaskWARequest task = new AsyncTaskWARequest();
                task.setType(type);
                task.execute(new URL[0]);
            }
        }, 1000);
    }

    /**
     * Turns pinging on and sends 115: at once when interval is 0 or less, otherwise after interval
     * seconds, so 15 gives 15000 ms. The delayed form first removes every pending callback and
     * message on the handler, including queued retries and results, so this ping is the only step
     * left scheduled.
     */
    public void doPing(int interval) {
        SenaNeoData data = SenaNeoData.getData();

        Log.e("zo", "Do Ping Interval : " + interval);

        data.waDoPing = true;

        if (interval <= 0) {
            setWAPacketRetriedCount();
            AsyncTaskWARequest task = new AsyncTaskWARequest();
            task.setType(115);
            task.execute(new URL[0]);
        }
        else {
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(new Runnable() {
                public void run() {
                    setWAPacketRetriedCount();
                    AsyncTaskWARequest task = new AsyncTaskWARequest();
                    task.setType(115);
                    task.execute(new URL[0]);
                }
            }, 1000 * interval);
        }
    }

    /**
     * Pauses 5 s, the delay used at the end of each keep-alive pass and after failed steps in the
     * loop.
     */
    public void doPing() {
        doPing(5);
    }

    /**
     * Starts discovery. timeout is the delay in ms before broadcasting, and ping resets the
     * counter with retry_limit as its limit. under_update is copied to waUpdating only when
     * under_update_set is true. The found list, selected index and waWifiModeDashboardFromWhere
     * are reset, and waUpdateStatusExpected is set to 2. This happens even if a thread is already
     * running, in which case that thread refills the cleared list.
     */
    public void startWAPacket(int timeout, boolean ping, int retry_limit, boolean under_update, boolean under_update_set) {
        if (under_update_set) {
            waUpdating = under_update;
        }

        if (ping) {
            setWAPacketRetriedCount(0, retry_limit);
        }

        // On the AP-scan screen, the bar carries the connecting text.
        if (waMode == WA_MODE_APMODE_SCAN) {
            SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(SenaNeoProgressHandler.HANDLER_SHOW_PROGRESS_BAR, getResources().getString(R.string.progress_connecting));
        } else {
            SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(SenaNeoProgressHandler.HANDLER_SHOW_PROGRESS_BAR, null);
        }

        SenaNeoData data = SenaNeoData.getData();

        data.waWifiModes.clear();
        data.waWifiModeSelectedIndex = -1;
        data.waWifiModeDashboardFromWhere = -1;

        data.waUpdateStatusExpected = 2;

        // If a thread is still running, no new one starts, and the timeout and retry_limit given
        // here do not apply to the running thread.
        if (threadWAPacket == null) {
            if (retry_limit > 0) {
                threadWAPacket = new ThreadWAPacket(timeout, retry_limit);
            } else {
                threadWAPacket = new ThreadWAPacket(timeout);
            }

            threadWAPacket.start();
        }

        // The bar is hidden again only when neither a receiver nor a discovery thread is set at
        // this point.
        if (waPacketReceiver == null) {
            if (threadWAPacket == null) {
                SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(SenaNeoProgressHandler.HANDLER_HIDE_PROGRESS_BAR, null);
            }
        }
    }

    /**
     * Passes under_update as false with under_update_set true, so waUpdating is cleared.
     */
    public void startWAPacket(int timeout, boolean ping, int retry_limit) {
        startWAPacket(timeout, ping, retry_limit, false,  true);
    }

    public void startWAPacket(int timeout, boolean ping) {
        // A retry_limit of 0 sets the limit to 0, so when ping is true a discovery error gives up
        // at once.
        startWAPacket(timeout, ping, 0);
    }

    /**
     * Posts a message to the handler from any thread, first removing any queued message with the
     * same what, so at most one message of each kind is pending. obj is left unset when data is
     * null, so the handler cases see a null reply.
     */
    public void triggerHandler(int msg, String data)
    {
        if (handler.hasMessages(msg)) {
            handler.removeMessages(msg);
        }

        Message channelMessage = handler.obtainMessage();
        channelMessage.what = msg;

        if (data != null) {
            channelMessage.obj = data;
        }

        handler.sendMessage(channelMessage);
    }

    /**
     * True only when the active network is Wi-Fi. It needs an attached activity, since getActivity
     * is dereferenced.
     */
    public boolean wifiConnected() {

        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        return networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * Clears the target and stops pinging before opening the system Wi-Fi settings;
     * onActivityResult handles the return using SUBACTIVITY_WIFI_SETTING.
     */
    public void startWifiSetting() {
        SenaNeoData data = SenaNeoData.getData();
        data.waWifiModeTarget = null;
        data.waDoPing = false;
        Log.e("zo", "ping false 5");

        Intent intent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
        startActivityForResult(intent, SUBACTIVITY_WIFI_SETTING);
    }


    public boolean isWaModeWifiMode() {
        SenaNeoData.getData();
        return false;

    }
    /**
     * Returns null until newInstance has run.
     */
    public static FragmentMainWifiAccessory getFragment() {
        return FragmentMainWifiAccessory.fragment;
    }

    /**
     * Creates the instance once; every later call returns the same object, even after its view is
     * destroyed.
     */
    public static FragmentMainWifiAccessory newInstance()
    {
        if (FragmentMainWifiAccessory.fragment == null) {
            FragmentMainWifiAccessory.fragment = new FragmentMainWifiAccessory();
        }

        return FragmentMainWifiAccessory.fragment;
    }

    /**
     * Removes the start, scan and help sub-screens if they exist; onDestroyView calls this.
     * commitAllowingStateLoss lets these transactions commit even after the activity's state has
     * been saved.
     */
    public void removeSubFragment() {
        FragmentWAStart fragmentWAStart = FragmentWAStart.getFragment();
        if (fragmentWAStart != null) {
            getFragmentManager().beginTransaction()
                    .remove(fragmentWAStart)
                    .commitAllowingStateLoss();
        }

        FragmentWAScan2 fragmentWAScan2 = FragmentWAScan2.getFragment();
        if (fragmentWAScan2 != null) {
            getFragmentManager().beginTransaction()
                    .remove(fragmentWAScan2)
                    .commitAllowingStateLoss();
        }

        FragmentWAHelp fragmentWAHelp = FragmentWAHelp.getFragment();
        if (fragmentWAHelp != null) {
            getFragmentManager().beginTransaction()
                    .remove(fragmentWAHelp)
                    .commitAllowingStateLoss();
        }
    }
    /**
     * Replaces the content of fl_wa_main_container with a new fragment for the current waMode.
     * Switching to any screen other than the scan screen first cancels a running discovery thread.
     */
    public void replaceSubFragment() {
        Fragment fragment;

        if (waMode != WA_MODE_SCAN) {
            if (threadWAPacket != null) {
                threadWAPacket.cancel();
                threadWAPacket = null;
            }
        }

        // Each mode gets a newly built sub-screen that is given the shared instance. Every
        // constant from 0 to 27 has a branch here.
        if (waMode == WA_MODE_START) {
            fragment = FragmentWAStart.newInstance(FragmentMainWifiAccessory.fragment);
            getFragmentManager().beginTransaction()
                    .replace(R.id.fl_wa_main_container, fragment)
                    .commitAllowingStateLoss();
        } else if (waMode == WA_MODE_START_SETTINGS) {
            fragment = FragmentWAStartSettings.newInstance(FragmentMainWifiAccessory.fragment);
            getFragmentManager().beginTransaction()
                    .replace(R.id.fl_wa_main_container, fragment)
                    .commitAllowingStateLoss();
        } else if (waMode == WA_MODE_SCAN) {
            fragment = FragmentWAScan2.newInstance(FragmentMainWifiAccessory.fragment);
            getFragmentManager().beginTransaction()
                    .replace(R.id.fl_wa_main_container, fragment)
                    .commitAllowingStateLoss();
        } else if (waMode == WA_MODE_SCAN_EDIT) {
            fragment = FragmentWAScan2Edit.newInstance(FragmentMainWifiAccessory.fragment);
            getFragmentManager().beginTransaction()
                    .replace(R.id.fl_wa_main_container, fragment)
                    .commitAllowingStateLoss();
        } else if (waMode == WA_MODE_HELP) {
            fragment = FragmentWAHelp.newInstance(FragmentMainWifiAccessory.fragment);
            getFragmentManager().beginTransaction()
                    .replace(R.id.fl_wa_main_container, fragment)
                    .commitAllowingStateLoss();
        } else if (waMode == WA_MODE_SETTING) {
            fragment = FragmentWASettings.newInstance(FragmentMainWifiAccessory.fragment);
            getFragmentManager().beginTransaction()
                    .replace(R.id.fl_wa_main_container, fragment)
                    .commitAllowingStateLoss();
        } else if (waMode == WA_MODE_SETTINGS_WA_LANGUAGE) {
            fragment = FragmentWASettingsRadioButton.newInstance(FragmentMainWifiAccessory.fragment);
            getFragmentManager().beginTransaction()
                    .replace(R.id.fl_wa_main_container, fragment)
                    .commitAllowingStateLoss();
        } else if (waMode == WA_MODE_CONNECT) {
            fragment = FragmentWAConnect.newInstance(FragmentMainWifiAccessory.fragment);
            getFragmentManager().beginTransaction()
                    .replace(R.id.fl_wa_main_container, fragment)
                    .commitAllowingStateLoss();
        } else if (waMode == WA_MODE_FIRMWARE_UPDATE) {
            fragment = FragmentWAFirmwareUpdate.newInstance(FragmentMainWifiAccessory.fragment);
            getFragmentManager().beginTransaction()
                    .replace(R.id.fl_wa_main_container, fragment)
                    .commitAllowingStateLoss();
        } else if (waMode == WA_MODE_UPDATE_FAILED) {
            fragment = FragmentWAUpdateFailed.newInstance(FragmentMainWifiAccessory.fragment);
            getFragmentManager().beginTransaction()
                    .replace(R.id.fl_wa_main_container, fragment)
                    .commitAllowingStateLoss();
        } else if (waMode == WA_MODE_UPDATE_COMPLETE) {
            fragment = FragmentWAUpdateComplete.newInstance(FragmentMainWifiAccessory.fragment);
            getFragmentManager().beginTransaction()
                    .replace(R.id.fl_wa_main_container, fragment)
                    .commitAllowingStateLoss();
        } else if (waMode == WA_MODE_WIFIMODE_UPDATING) {
            fragment = FragmentWAProgress.newInstance(FragmentMainWifiAccessory.fragment);
            getFragmentManager().beginTransaction()
                    .replace(R.id.fl_wa_main_container, fragment)
                    .commitAllowingStateLoss();
        } else if (waMode == WA_MODE_WIFIMODE_NOTIFICATION_UPDATED) {
            fragment = FragmentWAUpdateComplete.newInstance(FragmentMainWifiAccessory.fragment);
            getFragmentManager().beginTransaction()
                    .replace(R.id.fl_wa_main_container, fragment)
                    .commitAllowingStateLoss();
        } else if (waMode == WA_MODE_APMODE_SCAN) {
            fragment = FragmentAPScan.newInstance(FragmentMainWifiAccessory.fragment);
            getFragmentManager().beginTransaction()
                    .replace(R.id.fl_wa_main_container, fragment)
                    .commitAllowingStateLoss();
        } else if (waMode == WA_MODE_APMODE_SETTINGS) {
            fragment = FragmentAPSetDeviceName.newInstance(FragmentMainWifiAccessory.fragment);
            getFragmentManager().beginTransaction()
                    .replace(R.id.fl_wa_main_container, fragment)
                    .commitAllowingStateLoss();
        } else if (waMode == WA_MODE_APMODE_SET_LANGUAGE) {
            fragment = FragmentAPSetLanguage.newInstance(FragmentMainWifiAccessory.fragment);
            getFragmentManager().beginTransaction()
                    .replace(R.id.fl_wa_main_container, fragment)
                    .commitAllowingStateLoss();
        } else if (waMode == WA_MODE_APMODE_SET_AUTO_UPDATE) {
            fragment = FragmentAPSetAutoUpdate.newInstance(FragmentMainWifiAccessory.fragment);
            getFragmentManager().beginTransaction()
                    .replace(R.id.fl_wa_main_container, fragment)
                    .commitAllowingStateLoss();
        } else if (waMode == WA_MODE_APMODE_CONNECT_COMPLETE) {
            fragment = FragmentAPConnectComplete.newInstance(FragmentMainWifiAccessory.fragment);
            getFragmentManager().beginTransaction()
                    .replace(R.id.fl_wa_main_container, fragment)
                    .commitAllowingStateLoss();
        } else if (waMode == WA_MODE_APMODE_CONNECT_FAILED) {
            fragment = FragmentAPConnectFailed.newInstance(FragmentMainWifiAccessory.fragment);
            getFragmentManager().beginTransaction()
                    .replace(R.id.fl_wa_main_container, fragment)
                    .commitAllowingStateLoss();
        } else if (waMode == WA_MODE_APMODE_CONNECT_FAILED_2) {
            fragment = FragmentAPConnectFailed2.newInstance(FragmentMainWifiAccessory.fragment);
            getFragmentManager().beginTransaction()
                    .replace(R.id.fl_wa_main_container, fragment)
                    .commitAllowingStateLoss();
        } else if (waMode == WA_MODE_APMODE_NETWORK_CONNECT_COMPLETE) {
            fragment = FragmentAPNetworkConnectComplete.newInstance(FragmentMainWifiAccessory.fragment);
            getFragmentManager().beginTransaction()
                    .replace(R.id.fl_wa_main_container, fragment)
                    .commitAllowingStateLoss();
        } else if (waMode == WA_MODE_VIEWER_WDS) {
            fragment = FragmentWAViewer.newInstance(FragmentMainWifiAccessory.fragment);
            getFragmentManager().beginTransaction()
                    .replace(R.id.fl_wa_main_container, fragment)
                    .commitAllowingStateLoss();
        } else if (waMode == WA_MODE_VIEWER_WSC) {
            fragment = FragmentWAViewer.newInstance(FragmentMainWifiAccessory.fragment);
            getFragmentManager().beginTransaction()
                    .replace(R.id.fl_wa_main_container, fragment)
                    .commitAllowingStateLoss();
        } else if (waMode == WA_MODE_VIEWER_WA) {
            fragment = FragmentWAViewer.newInstance(FragmentMainWifiAccessory.fragment);
            getFragmentManager().beginTransaction()
                    .replace(R.id.fl_wa_main_container, fragment)
                    .commitAllowingStateLoss();
        } else if (waMode == WA_MODE_VIEWER_WIM) {
            fragment = FragmentWAViewer.newInstance(FragmentMainWifiAccessory.fragment);
            getFragmentManager().beginTransaction()
                    .replace(R.id.fl_wa_main_container, fragment)
                    .commitAllowingStateLoss();
        } else if (waMode == WA_MODE_VIEWER_WST) {
            fragment = FragmentWAViewer.newInstance(FragmentMainWifiAccessory.fragment);
            getFragmentManager().beginTransaction()
                    .replace(R.id.fl_wa_main_container, fragment)
                    .commitAllowingStateLoss();
        } else if (waMode == WA_MODE_SELECT_PRODUCT) {
            fragment = FragmentWAQuickguideProduct.newInstance(FragmentMainWifiAccessory.fragment);
            getFragmentManager().beginTransaction()
                    .replace(R.id.fl_wa_main_container, fragment)
                    .commitAllowingStateLoss();
        } else if (waMode == WA_MODE_SUPPORTED_DEVICES) {
            fragment = FragmentWASupportedDevices.newInstance(FragmentMainWifiAccessory.fragment);
            getFragmentManager().beginTransaction()
                    .replace(R.id.fl_wa_main_container, fragment)
                    .commitAllowingStateLoss();
        }

        updateFragment();
    }

    /**
     * Rebuilds the screen for the current waMode. The updating screen keeps the display on, polls
     * status once and shows progress; the scan screen restarts discovery. Modes without a case,
     * such as START, go to moveToApModeFirst(false), which shows the scan screen without
     * discovering, or help when no unit is saved.
     */
    public void moveToWifiAccessoryFragment() {
        if (waMode == WA_MODE_WIFIMODE_UPDATING) {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(SenaNeoProgressHandler.HANDLER_HIDE_PROGRESS_BAR, null);
            AsyncTaskWARequest task = new AsyncTaskWARequest();
            task.setType(114);
            task.execute(new URL[0]);
            moveToWifiModeProgress();
        } else if (waMode == WA_MODE_WIFIMODE_NOTIFICATION_UPDATED) {
            moveToWifiModeNotificationUpdated();
        }
        else {
            switch (waMode) {
                case WA_MODE_SCAN:
                    moveToApModeFirst(true);
                    break;
                case WA_MODE_SCAN_EDIT:
                    moveToScanEdit();
                    break;
                case WA_MODE_SETTING:
                    moveToWASetting();
                    break;
                case WA_MODE_HELP:
                    moveToWAHelp();
                    break;
                case WA_MODE_CONNECT:
                    moveToWAConnect();
                    break;
                case WA_MODE_FIRMWARE_UPDATE:
                    moveToFirmwareUpdate();
                    break;
                case WA_MODE_UPDATE_FAILED:
                    moveToUpdateFailed(null);
                    break;
                case WA_MODE_UPDATE_COMPLETE:
                    moveToWAUpdateComplete();
                    break;
                case WA_MODE_SETTINGS_WA_LANGUAGE:
                    moveToWASettingsWALanguage();
                    break;
                case WA_MODE_APMODE_SCAN:
                    moveToApModeSelectAp();
                    break;
                case WA_MODE_SUPPORTED_DEVICES:
                    moveToWASupportedDevices();
                    break;
                default:
                    moveToApModeFirst(false);
                    break;
            }
        }
    }

    /**
     * Entry point for discovery. With no saved units in connectedWifiModes it shows help.
     * Otherwise, unless one of the four AP-mode setup screens is showing, it clears the found
     * list, shows the scan screen, clears the target and stops pinging. During those setup screens
     * nothing changes.
     */
    public void moveToApModeFirst(boolean showProgress) {
        SenaNeoData data = SenaNeoData.getData();
        if (data.connectedWifiModes.size() == 0) {
            moveToWAHelp();
        } else {
            if (waMode != WA_MODE_APMODE_SCAN && waMode != WA_MODE_APMODE_SETTINGS && waMode != WA_MODE_APMODE_SET_LANGUAGE && waMode != WA_MODE_APMODE_SET_AUTO_UPDATE) {
                SenaNeoData.getData().waWifiModes.clear();
                setWAMode(WA_MODE_SCAN);
                replaceSubFragment();

                if (showProgress) {
                    data.waWifiModeTarget = null;
                    data.waDoPing = false;
                    Log.e("zo", "ping false 6");
                    // startWAPacket(0, true) broadcasts at once and sets the retry limit to 0, so
                    // a single discovery error goes straight to the give-up branch of 1003.
                    startWAPacket(0, true);
                    Log.e("zo", "ApModeFirst");
                }
                else {
                    data.waWifiModeTarget = null;
                    data.waDoPing = false;
                    Log.e("zo", "ping false 7");
                }
            }
        }
    }

    /**
     * Switches to the scan edit screen and refreshes it if the new fragment is already reachable
     * through getFragment.
     */
    public void moveToScanEdit() {
        SenaNeoData.getData();


        setWAMode(WA_MODE_SCAN_EDIT);
        replaceSubFragment();
        FragmentWAScan2Edit fragment = FragmentWAScan2Edit.getFragment();
        if (fragment != null) {
            fragment.updateFragment();
        }
    }

    /**
     * Rebuilds the current screen without changing waMode.
     */
    public void moveToApModeNottificationConnectedWa() {
        replaceSubFragment();
    }

    /**
     * Shows the AP-scan screen; the access-point scan itself is started by scanAp.
     */
    public void moveToApModeSelectAp() {
        setWAMode(WA_MODE_APMODE_SCAN);
        replaceSubFragment();
    }

    /**
     * Shows the scan list without starting discovery, so the list shows whatever waWifiModes
     * currently holds.
     */
    public void moveToApModeSelectWa() {
        setWAMode(WA_MODE_SCAN);
        replaceSubFragment();

        FragmentWAScan2 fragment = FragmentWAScan2.getFragment();
        if (fragment != null) {
            fragment.updateFragment();
        }
    }

    /**
     * Reconnects to the unit chosen earlier. waWifiModeSelectedExpected indexes
     * connectedWifiModes, and getIndexOnWAWifiModes finds that unit in the newly discovered list;
     * for example, saved unit 0 found third in the new list selects index 2. A found unit connects
     * by BLE, or gets a target SSID and a ping in 15 s; a unit that is not found triggers
     * showPopup(28). The expectation is used once and reset to -1; without one, the plain list is
     * shown.
     */
    public void moveToApModeRefreshConnect() {
        SenaNeoData data = SenaNeoData.getData();

        Log.e("zo", "MoveToApModeRefreshConnect : " + data.waWifiModeSelectedExpected);
        if (data.waWifiModeSelectedExpected > -1 && data.connectedWifiModes.size() > data.waWifiModeSelectedExpected) {
            int selectedIndex = data.connectedWifiModes.get(data.waWifiModeSelectedExpected).getIndexOnWAWifiModes(data.waWifiModes);
            if (selectedIndex > -1) {
                data.waWifiModeDashboardFromWhere = 2;
                data.waWifiModeSelectedIndex = selectedIndex;

                if (data.waWifiModes.size() > data.waWifiModeSelectedIndex && data.waWifiModes.get(data.waWifiModeSelectedIndex).connectionType == 1) {
                    data.bleServiceScan.startConnect(data.waWifiModes.get(data.waWifiModeSelectedIndex).device);
                }
                else {
                    try {
                        data.waWifiModeTarget = data.waWifiModes.get(data.waWifiModeSelectedIndex).ssid;
                    } catch (Exception ex) {
                        data.waWifiModeTarget = null;
                    }

                    setWAPacketRetriedCount();
                    SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(SenaNeoProgressHandler.HANDLER_SHOW_PROGRESS_BAR, null);

                    // No 106 request is sent on this path; the chain starts when the 115 ping
                    // succeeds, through 116, which on the scan screen moves to 107.
                    doPing(15);
                }
            } else {
                data.showPopup(28, null);
            }

            data.waWifiModeSelectedExpected = -1;
        }
        else {
            moveToApModeSelectWa();
        }
    }

    /**
     * Records the previous screen for help only when coming from START or SCAN, and always opens
     * help at subMode 0.
     */
    public void moveToWAHelp() {
        if (waMode != WA_MODE_SUPPORTED_DEVICES && (waMode == WA_MODE_START || waMode == WA_MODE_SCAN)) {
            FragmentWAHelp.modePrev = waMode;
        }

        FragmentWAHelp.subMode = 0;
        setWAMode(WA_MODE_HELP);
        replaceSubFragment();
    }

    /**
     * Opens help at subMode 3 without recording the previous screen.
     */
    public void moveToWAHelpOnFailed() {
        FragmentWAHelp.subMode = 3;
        setWAMode(WA_MODE_HELP);
        replaceSubFragment();
    }

    /**
     * Records the previous screen only when coming from START_SETTINGS or SETTING.
     */
    public void moveToWASupportedDevices() {
        if (waMode == WA_MODE_START_SETTINGS || waMode == WA_MODE_SETTING) {
            FragmentWASupportedDevices.modePrev = waMode;
        }

        setWAMode(WA_MODE_SUPPORTED_DEVICES);
        replaceSubFragment();
     }

    /**
     * msg is stored in the new screen's errorMessage, even when null, and the screen is then
     * refreshed, provided getFragment already returns it.
     */
    public void moveToUpdateFailed(String msg) {
        setWAMode(WA_MODE_UPDATE_FAILED);
        replaceSubFragment();

        FragmentWAUpdateFailed fragment = FragmentWAUpdateFailed.getFragment();
        if (fragment != null) {
            fragment.errorMessage = msg;
            fragment.updateFragment();
        }
    }

    /**
     * Records the previous screen only when coming from CONNECT or SETTING.
     */
    public void moveToFirmwareUpdate() {
        if (waMode == WA_MODE_CONNECT || waMode == WA_MODE_SETTING) {
            FragmentWAFirmwareUpdate.modePrev = waMode;
        }

        setWAMode(WA_MODE_FIRMWARE_UPDATE);
        replaceSubFragment();

        FragmentWAFirmwareUpdate fragment = FragmentWAFirmwareUpdate.getFragment();
        if (fragment != null) {
            fragment.updateFragment();
        }
    }

    public void moveToWAUpdateComplete() {
        setWAMode(WA_MODE_UPDATE_COMPLETE);
        replaceSubFragment();
        FragmentWAUpdateComplete fragment = FragmentWAUpdateComplete.getFragment();
        if (fragment != null) {
            fragment.updateFragment();
        }
    }

    /**
     * Records the previous screen only when coming from CONNECT, SCAN or START.
     */
    public void moveToWASetting() {
        if (waMode == WA_MODE_CONNECT || waMode == WA_MODE_SCAN || waMode ==WA_MODE_START) {
            FragmentWASettings.modePrev = waMode;
        }

        setWAMode(WA_MODE_SETTING);
        replaceSubFragment();

    }

    public void moveToWAStart() {
        setWAMode(WA_MODE_START);
        replaceSubFragment();
    }

    public void moveToWAStartSettings() {
        setWAMode(WA_MODE_START_SETTINGS);
        replaceSubFragment();
    }

    /**
     * Records the previous screen only when coming from SETTING, FIRMWARE_UPDATE or
     * APMODE_SETTINGS.
     */
    public void moveToWASettingsWALanguage() {
        if (waMode == WA_MODE_SETTING || waMode == WA_MODE_FIRMWARE_UPDATE || waMode == WA_MODE_APMODE_SETTINGS) {
            FragmentWASettingsRadioButton.modePrev = waMode;
        }

        setWAMode(WA_MODE_SETTINGS_WA_LANGUAGE);
        replaceSubFragment();

        FragmentWASettingsRadioButton.getFragment();
    }

    /**
     * Does nothing in HELP and APMODE_SCAN, so handler cases can call it freely without leaving
     * those two flows.
     */
    public void moveToWAConnect() {
        if (waMode != WA_MODE_HELP && waMode != WA_MODE_APMODE_SCAN) {
            setWAMode(WA_MODE_CONNECT);
            replaceSubFragment();
        }
    }

    /**
     * Adds the selected unit to the saved list through addConnectedWifi before the device-name
     * step; the selected index must be valid.
     */
    public void moveToAPSetting() {
        SenaNeoData data = SenaNeoData.getData();
        data.addConnectedWifi(data.waWifiModes.get(data.waWifiModeSelectedIndex));
        setWAMode(WA_MODE_APMODE_SETTINGS);
        replaceSubFragment();
    }

    public void moveToAPSetLanguage() {
        setWAMode(WA_MODE_APMODE_SET_LANGUAGE);
        replaceSubFragment();
    }

    public void moveToAPSetAutoUpdate() {
        setWAMode(WA_MODE_APMODE_SET_AUTO_UPDATE);
        replaceSubFragment();
    }

    public void moveToConnectComplete() {
        setWAMode(WA_MODE_APMODE_CONNECT_COMPLETE);
        replaceSubFragment();
    }

    public void moveToConnectFailed() {
        setWAMode(WA_MODE_APMODE_CONNECT_FAILED);
        replaceSubFragment();
    }

    /**
     * Stores the current mode before switching, so the failure screen can tell which screen it
     * came from.
     */
    public void moveToConnectFailed2() {
        FragmentAPConnectFailed2.modePrev = waMode;
        setWAMode(WA_MODE_APMODE_CONNECT_FAILED_2);
        replaceSubFragment();
    }

    public void moveToNetworkConnectComplete() {
        setWAMode(WA_MODE_APMODE_NETWORK_CONNECT_COMPLETE);
        replaceSubFragment();
    }

    /**
     * Each viewer move always records the previous mode for the viewer, and records it for
     * settings only when coming from CONNECT, SCAN or START.
     */
    public void moveToViewerWds() {
        FragmentWAViewer.modePrev = waMode;
        if (waMode == WA_MODE_CONNECT || waMode == WA_MODE_SCAN || waMode == WA_MODE_START) {
            FragmentWASettings.modePrev = waMode;
        }
        setWAMode(WA_MODE_VIEWER_WDS);
        replaceSubFragment();
    }

    public void moveToViewerWsc() {
        FragmentWAViewer.modePrev = waMode;
        if (waMode == WA_MODE_CONNECT || waMode == WA_MODE_SCAN || waMode == WA_MODE_START) {
            FragmentWASettings.modePrev = waMode;
        }
        setWAMode(WA_MODE_VIEWER_WSC);
        replaceSubFragment();
    }

    public void moveToViewerWim() {
        FragmentWAViewer.modePrev = waMode;
        if (waMode == WA_MODE_CONNECT || waMode == WA_MODE_SCAN || waMode == WA_MODE_START) {
            FragmentWASettings.modePrev = waMode;
        }
        setWAMode(WA_MODE_VIEWER_WIM);
        replaceSubFragment();
    }

    public void moveToViewerWst() {
        FragmentWAViewer.modePrev = waMode;
        if (waMode == WA_MODE_CONNECT || waMode == WA_MODE_SCAN || waMode == WA_MODE_START) {
            FragmentWASettings.modePrev = waMode;
        }
        setWAMode(WA_MODE_VIEWER_WST);
        replaceSubFragment();
    }

    public void moveToViewerWa() {
        FragmentWAViewer.modePrev = waMode;
        if (waMode == WA_MODE_CONNECT || waMode == WA_MODE_SCAN || waMode == WA_MODE_START) {
            FragmentWASettings.modePrev = waMode;
        }
        setWAMode(WA_MODE_VIEWER_WA);
        replaceSubFragment();
    }

    public void moveToSelectProduct() {
        if (waMode == WA_MODE_SETTING || waMode == WA_MODE_START_SETTINGS) {
            FragmentWAQuickguideProduct.modePrev = waMode;
        }

        setWAMode(WA_MODE_SELECT_PRODUCT);
        replaceSubFragment();
    }

    /**
     * Asks the shared data object to show popup 39.
     */
    public void showPopupupportedDevices() {
        SenaNeoData data = SenaNeoData.getData();

        data.showPopup(39, null);
    }

    /**
     * Clears the completion screen's product code and name, which the 114 case fills in later. It
     * then shows progress if a unit is selected, or restarts discovery if none is.
     */
    public void moveToWifiModeProgress() {
        SenaNeoData data = SenaNeoData.getData();

        FragmentWAUpdateComplete.productCode = null;
        FragmentWAUpdateComplete.deviceName = null;

        if (data.waWifiModeSelectedIndex >= 0 && data.waWifiModeSelectedIndex < data.waWifiModes.size()) {
            setWAMode(WA_MODE_WIFIMODE_UPDATING);
            replaceSubFragment();
        }
        else {
            moveToApModeFirst(true);
        }
    }

    public void moveToWifiModeNotificationUpdated() {
        setWAMode(WA_MODE_WIFIMODE_NOTIFICATION_UPDATED);
        replaceSubFragment();
    }

    /**
     * Hides the scan panel of the AP-scan screen and refreshes it, if that screen exists.
     */
    public void hidePopupOnApScan() {
        FragmentAPScan fragment = FragmentAPScan.getFragment();
        if (fragment != null) {
            fragment.llScan.setVisibility(View.GONE);
            fragment.updateFragment();
        }
    }

    /**
     * Connects the selected unit to the chosen access point. A BLE unit (connectionType 1) gets
     * the SSID through apSsid and wifiData command 2, with a bar that is not auto-hidden. A Wi-Fi
     * unit gets request 103 with the SSID, plus the password only when the access point is
     * encrypted. Nothing happens when apIndexSelected is out of range.
     */
    public void connectAp() {
        SenaNeoData data = SenaNeoData.getData();

        if (data.apIndexSelected > -1 && data.apIndexSelected < data.scannedAPs.size()) {

            SenaNeoAP ap = data.scannedAPs.get(data.apIndexSelected);

            if (data.waWifiModeSelectedIndex >= 0 && data.waWifiModes.size() > data.waWifiModeSelectedIndex && data.waWifiModes.get(data.waWifiModeSelectedIndex).connectionType == 1) {
                SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(SenaNeoProgressHandler.HANDLER_SHOW_PROGRESS_BAR_NOT_HIDE, getResources().getString(R.string.progress_connecting));

                data.apSsid = ap.ssid;
                data.wifiData.dataReceiveType = 2;
                data.wifiData.writeData(2);
            }
            else {
                SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(SenaNeoProgressHandler.HANDLER_SHOW_PROGRESS_BAR, getResources().getString(R.string.progress_connecting));
                AsyncTaskWARequest task = new AsyncTaskWARequest();
                task.setType(103);
                task.strArg1 = ap.ssid;


                if (ap.encryption) {
                    task.strArg2 = data.apPassword;
                }
                else {
                    task.strArg2 = null;
                }
                task.execute(new URL[0]);
            }
        }
    }

    /**
     * Same as connectAp() for an SSID given directly, except that apPassword is always sent on the
     * Wi-Fi path.
     */
    public void connectAp(String dialogText) {
        SenaNeoData data = SenaNeoData.getData();

        if (data.waWifiModeSelectedIndex >= 0 && data.waWifiModes.size() > data.waWifiModeSelectedIndex && data.waWifiModes.get(data.waWifiModeSelectedIndex).connectionType == 1) {
            SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(SenaNeoProgressHandler.HANDLER_SHOW_PROGRESS_BAR_NOT_HIDE, getResources().getString(R.string.progress_connecting));

            data.apSsid = dialogText;
            data.wifiData.dataReceiveType = 2;
            data.wifiData.writeData(2);
        }
        else {
            SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(SenaNeoProgressHandler.HANDLER_SHOW_PROGRESS_BAR, getResources().getString(R.string.progress_connecting));

            AsyncTaskWARequest task = new AsyncTaskWARequest();
            task.setType(103);
            task.strArg1 = dialogText;
            task.strArg2 = data.apPassword;

            task.execute(new URL[0]);
        }
    }

    /**
     * Starts an access-point scan after resetting the list, selection, password and SSID. A BLE
     * unit gets wifiData command 13. A Wi-Fi unit refreshes the AP-scan screen to show the empty
     * list and sends 101, whose reply fills scannedAPs.
     */
    public void scanAp() {
        SenaNeoData data = SenaNeoData.getData();

        SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(SenaNeoProgressHandler.HANDLER_SHOW_PROGRESS_BAR, null);

        data.scannedAPs.clear();
        data.apIndexSelected = -1;
        data.apPassword = "";
        data.apSsid = "";

        if (data.waWifiModeSelectedIndex >= 0 && data.waWifiModes.size() > data.waWifiModeSelectedIndex && data.waWifiModes.get(data.waWifiModeSelectedIndex).connectionType == 1) {
            data.wifiData.writeDataDelayed(13);
        }
        else {
            FragmentAPScan fragment = FragmentAPScan.getFragment();
            if (fragment != null) {
                fragment.updateFragment();
            }

            AsyncTaskWARequest task = new AsyncTaskWARequest();
            task.setType(101);
            task.execute(new URL[0]);
        }

    }

    /**
     * Refreshes whichever sub-screen matches waMode, ignoring any exception. Modes without a
     * branch, SCAN_EDIT and SUPPORTED_DEVICES, refresh nothing.
     */
    public void updateForBLEConnection() {
        InterfaceForFragment fragment;
        try {
            fragment = null;

            if (waMode == WA_MODE_START) {
                fragment = FragmentWAStart.getFragment();
            } else if (waMode == WA_MODE_START_SETTINGS) {
                fragment = FragmentWAStartSettings.getFragment();
            } else if (waMode == WA_MODE_SCAN) {
                fragment = FragmentWAScan2.getFragment();
            } else if (waMode == WA_MODE_HELP) {
                fragment = FragmentWAHelp.getFragment();
            } else if (waMode == WA_MODE_SETTING) {
                fragment = FragmentWASettings.getFragment();
            } else if (waMode == WA_MODE_SETTINGS_WA_LANGUAGE) {
                fragment = FragmentWASettingsRadioButton.getFragment();
            } else if (waMode == WA_MODE_CONNECT) {
                fragment = FragmentWAConnect.getFragment();
            } else if (waMode == WA_MODE_FIRMWARE_UPDATE) {
                fragment = FragmentWAFirmwareUpdate.getFragment();
            } else if (waMode == WA_MODE_UPDATE_FAILED) {
                fragment = FragmentWAUpdateFailed.getFragment();
            } else if (waMode == WA_MODE_UPDATE_COMPLETE) {
                fragment = FragmentWAUpdateComplete.getFragment();
            } else if (waMode == WA_MODE_WIFIMODE_UPDATING) {
                fragment = FragmentWAProgress.getFragment();
            } else if (waMode == WA_MODE_WIFIMODE_NOTIFICATION_UPDATED) {
                fragment = FragmentWAUpdateComplete.getFragment();
            } else if (waMode == WA_MODE_APMODE_SCAN) {
                fragment = FragmentAPScan.getFragment();
            } else if (waMode == WA_MODE_APMODE_SETTINGS) {
                fragment = FragmentAPSetDeviceName.getFragment();
            } else if (waMode == WA_MODE_APMODE_SET_AUTO_UPDATE) {
                fragment = FragmentAPSetAutoUpdate.getFragment();
            } else if (waMode == WA_MODE_APMODE_SET_LANGUAGE) {
                fragment = FragmentAPSetLanguage.getFragment();
            } else if (waMode == WA_MODE_APMODE_CONNECT_COMPLETE) {
                fragment = FragmentAPConnectComplete.getFragment();
            } else if (waMode == WA_MODE_APMODE_CONNECT_FAILED) {
                fragment = FragmentAPConnectFailed.getFragment();
            } else if (waMode == WA_MODE_APMODE_CONNECT_FAILED_2) {
                fragment = FragmentAPConnectFailed2.getFragment();
            } else if (waMode == WA_MODE_APMODE_NETWORK_CONNECT_COMPLETE) {
                fragment = FragmentAPNetworkConnectComplete.getFragment();
            } else if (waMode == WA_MODE_VIEWER_WDS) {
                fragment = FragmentWAViewer.getFragment();
            } else if (waMode == WA_MODE_VIEWER_WSC) {
                fragment = FragmentWAViewer.getFragment();
            } else if (waMode == WA_MODE_VIEWER_WIM) {
                fragment = FragmentWAViewer.getFragment();
            } else if (waMode == WA_MODE_VIEWER_WST) {
                fragment = FragmentWAViewer.getFragment();
            } else if (waMode == WA_MODE_VIEWER_WA) {
                fragment = FragmentWAViewer.getFragment();
            } else if (waMode == WA_MODE_SELECT_PRODUCT) {
                fragment = FragmentWAQuickguideProduct.getFragment();
            }

            if (fragment != null) {
                fragment.updateFragment();
            }
        }
        catch (Exception ex) {

        }
    }

    /**
     * AsyncTaskWARequest is given this instance before any request starts. waMode is set to START
     * first, so moveToApModeFirst(true) is not held back by an AP-mode screen; it goes to the scan
     * screen with discovery, or to help when no unit is saved.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        frameLayout = (FrameLayout)inflater.inflate(R.layout.fragment_wa_main, container, false);

        setWAMode(WA_MODE_START);
        AsyncTaskWARequest.setFragment(this);
        moveToApModeFirst(true);

        SenaNeoData data = SenaNeoData.getData();

        data.bleServiceScan = SenaNeoWiFiBLEScan.getInstance();

        return frameLayout;
    }


    @Override
    public void onResume() {
        updateFragment();

        super.onResume();
    }

    /**
     * Stores the mode in the static waModeOnPaused and stops the BLE scan.
     */
    @Override
    public void onPause() {
        super.onPause();

        SenaNeoData data = SenaNeoData.getData();
        waModeOnPaused = waMode;
        data.bleServiceScan.startScan(false);
    }

    /**
     * Stops background work: the target is cleared, pinging stops, the discovery thread is
     * cancelled, and every pending handler callback and message is dropped, so no delayed request
     * starts after the view is gone. frameLayout becomes null, so getViewHeight then returns -1.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        SenaNeoData data = SenaNeoData.getData();

        data.waWifiModeTarget = null;
        data.waDoPing = false;
        Log.e("zo", "ping false 8");

        if (threadWAPacket != null) {
            threadWAPacket.cancel();
            threadWAPacket = null;
        }
        handler.removeCallbacksAndMessages(null);

        removeSubFragment();
        frameLayout = null;
        SenaNeoData.getData().bleServiceScan.startScan(false);
    }

    /**
     * After the system Wi-Fi settings, if the phone is on Wi-Fi, its SSID becomes the target in
     * the quoted form WifiInfo returns. The chain then resumes at 108 with the counter at (4, 5),
     * allowing one retry.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        SenaNeoData sneodata = SenaNeoData.getData();
        if (requestCode == SUBACTIVITY_WIFI_SETTING) {
            if (wifiConnected()) {

                WifiManager wifiManager = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();

                sneodata.waWifiModeTarget = wifiInfo.getSSID();

                setWAPacketRetriedCount(4);
                SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(SenaNeoProgressHandler.HANDLER_SHOW_PROGRESS_BAR, null);

                AsyncTaskWARequest task = new AsyncTaskWARequest();
                task.setType(108);
                task.execute(new URL[0]);
            }
        }
    }

    @Override
    public void updateFragment() {

    }
}
