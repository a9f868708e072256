/*
 * Runs the camera scan screen that reads a mesh station serial number from a QR or CODE_39 code,
 * using one shared static instance. On each decoded result, the text is checked to be 12
 * characters long with a fixed six-character prefix. A valid code is stored in
 * SenaNeoData.meshStationScanned, and the activity then switches to the mesh station add mode.
 * Pausing and resuming the camera goes through two SenaNeoData flags: spmAddScanBarcodeViewPause
 * is the requested state and smpAddScanBarcodeViewPaused is the applied state.
 * setSPMAddScanBarcodeView brings the applied state in line with the request.
 */
package com.cyteno.senaneomotorcycles;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.ResultPoint;
import com.google.zxing.client.android.BeepManager;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.journeyapps.barcodescanner.DefaultDecoderFactory;
import com.cyteno.neo.data.SenaNeoData;
import com.cyteno.neo.ui.InterfaceForActivity;
import com.cyteno.neo.ui.InterfaceForFragment;

import java.util.Arrays;
import java.util.List;

public class FragmentMeshStationQR extends Fragment implements InterfaceForFragment {

    /**
     * Static, so these refer to the single instance that newInstance hands out; activity is set
     * each time onCreateView runs.
     */
    private static MainActivity activity = null;
    private static FragmentMeshStationQR fragment = null;

    public static final int SUB_MODE_SIP_SELECT_DEVICE = 0;
    public static final int SUB_MODE_SIP_PAIRING_LIST = 1;
    public static final int SUB_MODE_SIP_SCAN = 2;
    public static final int SUB_MODE_SIP_QR = 3;

    public static int modePrevious = 58;
    public static int modePreviousSelectDevice = 58;
    public static int subMode = SUB_MODE_SIP_SELECT_DEVICE;

    public static boolean isFromSelectDevice = false;

    LinearLayout linearLayout;

    TextView tvTitle;
    ImageView ivTitleLeft;
    ImageView ivTitleRight;

    LinearLayout llContent;

    LinearLayout llScan;
    DecoratedBarcodeView bsScan;
    private BeepManager beepManager;
    private CaptureManager captureManager;

    LinearLayout llBottomMenuScan;

    /**
     * Returns null until newInstance has been called at least once.
     */
    public static FragmentMeshStationQR getFragment() {
        return fragment;
    }

    /**
     * Creates the instance lazily; every later call returns the same object, so its fields outlive
     * view recreation.
     */
    public static FragmentMeshStationQR newInstance() {

        if (fragment == null) {
            fragment = new FragmentMeshStationQR();
        }

        return fragment;
    }

    public static boolean isNull() {
        return (fragment == null);
    }

    /**
     * Acts only when the requested and applied flags differ, so repeated calls with an unchanged
     * request do not pause or resume twice. It then records the new applied state.
     */
    public void setSPMAddScanBarcodeView() {
        SenaNeoData data = SenaNeoData.getData();
        if (data.spmAddScanBarcodeViewPause != data.smpAddScanBarcodeViewPaused) {
            if (data.spmAddScanBarcodeViewPause) {
                captureManager.onPause();
                data.smpAddScanBarcodeViewPaused = true;
            } else {
                // decodeSingle reports one result only, so every resume has to start a new single
                // decode or nothing more is delivered. Posted: the scanner stops decoding when the
                // callback that resumes it returns.
                captureManager.onResume();
                captureManager.decode();
                bsScan.post(new Runnable() {
                    @Override
                    public void run() {
                        bsScan.decodeSingle(barcodeCallback);
                    }
                });
                data.smpAddScanBarcodeViewPaused = false;
            }
        }
    }

    /**
     * Each single decode delivers here at most once; every path that does not leave the screen
     * clears the pause request and calls setSPMAddScanBarcodeView to restart decoding.
     */
    private BarcodeCallback barcodeCallback = new BarcodeCallback() {
        @Override
        public void barcodeResult(BarcodeResult result) {

            SenaNeoData data = SenaNeoData.getData();

            // Pauses the camera before the text is examined, so no further frames are decoded
            // while this result is handled.
            data.spmAddScanBarcodeViewPause = true;
            setSPMAddScanBarcodeView();

            String deviceSerialNumber = result.getText();
            if (deviceSerialNumber == null) {
                data.spmAddScanBarcodeViewPause = false;
                setSPMAddScanBarcodeView();

                return;
            }

            // Beeps for any non-null text, including codes rejected by the checks below.
            beepManager.playBeepSoundAndVibrate();

            try {
                // Only 12-character codes starting with "000195" are accepted
                if (deviceSerialNumber.length() != 12) {
                    data.spmAddScanBarcodeViewPause = false;
                    setSPMAddScanBarcodeView();

                    return;
                }
                // Safe to take the first six characters here because the length is already known
                // to be 12. For example, "000195ABCDEF" passes, while "000196ABCDEF" resumes
                // scanning.
                if (deviceSerialNumber.substring(0, 6).equals("000195") != true) {
                    data.spmAddScanBarcodeViewPause = false;
                    setSPMAddScanBarcodeView();

                    return;
                }

                // The record is reset through initialize() before the scanned text is stored as
                // deviceBDAddress. After the mode switch the scanner is left paused.
                data.meshStationScanned.initialize();
                data.meshStationScanned.deviceBDAddress = deviceSerialNumber;

                ((InterfaceForActivity)getActivity()).switchMode(SenaNeoData.MODE_INTERCOM_MESH_STATION_ADD);

            } catch (Exception e) {
                // Any exception from the checks, the cast or switchMode falls back to resuming the
                // scan.
                data.spmAddScanBarcodeViewPause = false;
                setSPMAddScanBarcodeView();

                e.printStackTrace();
            }
        }

        @Override
        public void possibleResultPoints(List<ResultPoint> resultPoints) {
        }
    };

    /**
     * Sets a fixed scan-only view state: the left title icon is hidden, and the scan menu item is
     * selected and disabled so it cannot be clicked again.
     */
    @Override
    public void updateFragment() {
        SenaNeoData.getData();

        bsScan.setStatusText("");

        ivTitleLeft.setVisibility(View.INVISIBLE);

        llContent.setVisibility(View.VISIBLE);
        llScan.setVisibility(View.VISIBLE);

        llBottomMenuScan.setSelected(true);
        llBottomMenuScan.setEnabled(false);

        captureManager.onResume();
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        linearLayout = (LinearLayout) inflater.inflate(
                R.layout.fragment_mesh_station_qr, container, false);

        activity = (MainActivity)getActivity();

        tvTitle = (TextView)linearLayout.findViewById(R.id.tv_main_sip_select_device_title);

        ivTitleRight = linearLayout.findViewById(R.id.iv_main_sip_select_device_title_right);
        ivTitleRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 ((InterfaceForActivity) getActivity()).switchMode(SenaNeoData.MODE_MAIN_INTERCOM_MESH_STATION);
            }
        });

        ivTitleLeft = linearLayout.findViewById(R.id.iv_main_sip_select_device_title_left);
        ivTitleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        llContent = linearLayout.findViewById(R.id.ll_main_sip_content);

        llScan = linearLayout.findViewById(R.id.ll_main_sip_scan);
        bsScan = linearLayout.findViewById(R.id.bs_main_sip_scan);

        llBottomMenuScan = linearLayout.findViewById(R.id.ll_main_sip_bottom_menu_scan);
        llBottomMenuScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records the scan sub-mode in the static subMode, then refreshes the fixed scan
                // view state.
                subMode = SUB_MODE_SIP_SCAN;

                updateFragment();
            }
        });

        // Restricts decoding to these two formats, passed below with null hints and a null
        // character set.
        List<BarcodeFormat> formats = Arrays.asList(BarcodeFormat.QR_CODE, BarcodeFormat.CODE_39);

        beepManager = new BeepManager(getActivity());
        bsScan.getBarcodeView().setDecoderFactory(new DefaultDecoderFactory(formats, null, null, 0));
        // Because the fragment instance is reused, a manager from an earlier view may still exist;
        // it is released before being replaced.
        if (captureManager != null) {
            captureManager.onDestroy();
        }
        captureManager = new CaptureManager(getActivity(), bsScan);
        // Reads scanner settings from the host activity's intent and any saved state.
        captureManager.initializeFromIntent(getActivity().getIntent(), savedInstanceState);

        // Starts the first single decode; later ones are started by setSPMAddScanBarcodeView.
        captureManager.decode();
        bsScan.decodeSingle(barcodeCallback);

        return linearLayout;
    }

    @Override
    public void onResume() {
        SenaNeoData.getData();

        updateFragment();

        captureManager.onResume();

        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Releases the camera whenever the fragment pauses; onResume restarts it.
        captureManager.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // A new CaptureManager is built each time onCreateView runs and the previous one is
        // released there; the last one is released when the fragment is destroyed.
        captureManager.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only the root layout and title are cleared; the other view fields keep their old views
        // until the next onCreateView reassigns them.
        linearLayout = null;

        tvTitle = null;
    }
}
