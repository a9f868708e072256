/*
 * Shows the screen for a failed wifi accessory update and lets the user cancel or retry. One
 * shared instance lives in a static field, and newInstance only swaps its parent. updateFragment
 * runs on each resume: it refreshes the parent, picks the message from errorMessage, and enables
 * retry from the shared action-enabled flag. Cancel either switches the app to main settings or
 * sends the parent back to its connect screen and, one second later, sends request type 107 and
 * pings. Retry shows the progress bar, waits one second, and sends request type 112 only if the
 * target still matches the selected wifi mode's SSID.
 */
package com.cyteno.senaneomotorcycles;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.cyteno.neo.comm.AsyncTaskWARequest;
import com.cyteno.neo.data.SenaNeoData;
import com.cyteno.neo.data.SenaNeoProgressHandler;
import com.cyteno.neo.ui.InterfaceForFragment;


public class FragmentWAUpdateFailed extends Fragment implements InterfaceForFragment {
    /**
     * One instance serves every caller, so values set on it earlier, such as errorMessage, stay
     * until someone overwrites them.
     */
    private static FragmentWAUpdateFailed fragment;

    public static FragmentWAUpdateFailed getFragment(){ return fragment;}
    /**
     * The first call creates the instance and later calls return that same object, replacing only
     * parent.
     */
    public static FragmentWAUpdateFailed newInstance(FragmentMainWifiAccessory parent) {
        if( fragment == null ) fragment = new FragmentWAUpdateFailed();
        fragment.parent = parent;

        return fragment;
    }

    LinearLayout linearLayout;
    TextView tvContent;
    ImageView ivCancel;
    TextView tvRetry;

    public FragmentMainWifiAccessory parent;
    /**
     * Read only by updateFragment. The exact string "SD_CARD_FAIL" picks the SD card text, and
     * null or any other value picks the general text.
     */
    public String errorMessage;

    @Override
    public void updateFragment() {
        // Any exception is swallowed and the screen keeps its current texts. This happens, for
        // example, when tvContent is still null before onCreateView or when parent is null.
        try {
            parent.updateFragment();

            SenaNeoData senaNeoData = SenaNeoData.getData();

            if (errorMessage != null) {
                if (errorMessage.equals("SD_CARD_FAIL")) {
                    tvContent.setText(getResources().getText(R.string.wa_update_failed_content_on_sdcard));
                } else {
                    tvContent.setText(getResources().getText(R.string.wa_update_failed_content));
                }
            }else{
                tvContent.setText(getResources().getText(R.string.wa_update_failed_content));
            }

            // The click handler checks the same flag again, so a button left enabled while the
            // flag is off still does nothing.
            if (!senaNeoData.getActionEnabled()) {
                tvRetry.setEnabled(false);
            } else {
                tvRetry.setEnabled(true);
            }
        }catch (Exception ignored){
        }
    }

    // Creates and inflates the layout
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        linearLayout = (LinearLayout)inflater.inflate( R.layout.fragment_wa_update_failed, container, false);

        tvContent = linearLayout.findViewById(R.id.tv_wa_update_failed_content);

        ivCancel = linearLayout.findViewById(R.id.iv_wa_update_failed_cancel_button);
        ivCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SenaNeoData senaNeoData = SenaNeoData.getData();
                // A previous status of 3 leaves to main settings. Any other value goes back to the
                // connect screen and restarts the exchange there.
                if (senaNeoData.preWaUpdateStatus == 3) {
                    senaNeoData.switchMode(SenaNeoData.MODE_MAIN_SETTINGS);
                } else {
                    parent.moveToWAConnect();
                    // A Handler made in a click callback is bound to the main looper, so the
                    // request is sent on the UI thread 1000 ms after moveToWAConnect. The retry
                    // counter is reset before request 107 goes out.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            parent.setWAPacketRetriedCount();
                            AsyncTaskWARequest task = new AsyncTaskWARequest();
                            task.setType(107);
                            task.execute();

                            parent.doPing(15);
                        }
                    }, 1000);
                }
            }
        });

        tvRetry = linearLayout.findViewById(R.id.tv_wa_update_failed_update_button);
        tvRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SenaNeoData data = SenaNeoData.getData();
                if (!data.getActionEnabled()) return;

                data.waWifiModeTarget = data.waWifiModeTarget;

                // The bar is hidden only on the matching path below. If the SSID differs or an
                // exception is thrown, nothing in this class hides it.
                SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(SenaNeoProgressHandler.HANDLER_SHOW_PROGRESS_BAR, null);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        SenaNeoData data = SenaNeoData.getData();
                        try {
                            // A null target or an out-of-range selected index throws here, and the
                            // catch drops the retry with no request sent.
                            if( data.waWifiModeTarget.equals(data.waWifiModes.get(data.waWifiModeSelectedIndex).ssid)) {
                                data.waUpdateStatusExpected = 2;

                                // Keeps the display on while the update runs. The flag is added
                                // here and is never cleared in this class.
                                getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                                SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(SenaNeoProgressHandler.HANDLER_HIDE_PROGRESS_BAR, null);
                                AsyncTaskWARequest task = new AsyncTaskWARequest();
                                task.setType(112);
                                task.execute();
                            }
                        }catch (Exception ignored){
                        }
                    }
                }, 1000);
            }
        });
        return linearLayout;
    }

    @Override
    public void onResume() {
        // Runs before super.onResume so the text and retry state reflect current data when the
        // screen is shown.
        updateFragment();
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only the root layout is released; the other view fields still point at the old views
        // until onCreateView replaces them.
        linearLayout = null;
    }
}
