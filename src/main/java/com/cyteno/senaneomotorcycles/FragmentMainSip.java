/*
 * Drives a screen with three panels: a device picker grid, a pairing list, and a QR panel that
 * shows this device's own code and scans another one. Its own code carries a seven-line payload
 * framed by "SPM" and "MPS", built from the current SPM record. barcodeCallback parses the same
 * format from a scan, stores it in spmDeviceScanned and switches to the add mode. State lives in
 * the SenaNeoData singleton and in static fields (subMode, modePrevious, the shared instance), so
 * it outlives view recreation. updateFragment rebuilds every panel from that state and needs the
 * views bound in onCreateView first.
 */
package com.cyteno.senaneomotorcycles;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.ResultPoint;
import com.google.zxing.client.android.BeepManager;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.journeyapps.barcodescanner.DefaultDecoderFactory;
import com.cyteno.neo.data.SenaNeoBluetoothDevice;
import com.cyteno.neo.data.SenaNeoData;
import com.cyteno.neo.data.SenaNeoSPMDevice;
import com.cyteno.neo.data.SenaNeoSPMRecord;
import com.cyteno.neo.ui.InterfaceForActivity;
import com.cyteno.neo.ui.InterfaceForFragment;
import com.cyteno.senaneomotorcycles.adapter.SenaNeoArrayAdapterSipDevices;

import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * newInstance returns one shared instance, so the static fields below act as screen-wide state
 * read by every render.
 */
public class FragmentMainSip extends Fragment implements InterfaceForFragment {

    /**
     * Set in onCreateView; moveToSPMPage, onResume and onPause dereference it, so they rely on
     * onCreateView having run first.
     */
    private static MainActivity activity;
    /**
     * Created lazily by newInstance and never reset here, so getFragment returns null until
     * newInstance is first called.
     */
    private static FragmentMainSip fragment;
    /**
     * Kept only so updateFragment can hand it to CaptureManager.initializeFromIntent when the
     * camera is set up later than onCreateView.
     */
    Bundle savedInstanceState;

    public static boolean isFromSelectDevice = false;

    /**
     * Selects the panel updateFragment shows, one of the four SUB_MODE constants below. Tab clicks
     * write it and re-render; updateFragment may also advance it from SELECT_DEVICE to SCAN, or
     * force PAIRING_LIST.
     */
    public static int subMode = 0;
    public static final int SUB_MODE_SIP_SELECT_DEVICE = 0;
    public static final int SUB_MODE_SIP_PAIRING_LIST = 1;
    public static final int SUB_MODE_SIP_SCAN = 2;
    public static final int SUB_MODE_SIP_ADD = 3;
    /**
     * Mode the title buttons return to. The value 86 is checked specially: both title arrows are
     * shown and the right arrow goes to modePreviousSelectDevice instead.
     */
    public static int modePrevious = 58;
    /**
     * Copied into modePrevious when updateFragment skips the device picker because only one record
     * exists, so back navigation lands where the picker would have led.
     */
    public static int modePreviousSelectDevice = 58;

    SenaNeoArrayAdapterSipDevices arrayAdapterSipDevices;

    FrameLayout linearLayout;
    TextView tvTitle;
    ImageView ivTitleRight, ivTitleLeft;

    LinearLayout llContent, llPairingList, llScan, llSelectDevice;
    ImageView ivHelp, ivQR;
    TextView tvQRName, tvQRBdAddress, tvQRContent;
    DecoratedBarcodeView bsScan;
    ConstraintLayout clScanPermission;
    TextView tvScanPermissionSetting;

    TextView tvHelpContent;
    LinearLayout llPairingListEmptyContent;
    TextView tvPairingListEdit;

    LinearLayout llPairingList1, llPairingList2, llPairingList3;
    TextView tvPairingList1, tvPairingList2, tvPairingList3;
    TextView tvPairingList1nNum, tvPairingList2nNum, tvPairingList3nNum;
    ImageView ivPairingList1, ivPairingList2, ivPairingList3;

    GridView gvDevice;

    LinearLayout llBottomMenuQR, llBottomMenuPairingList, llBottomMenuScan;

    LinearLayout llTab, llTabPairingList, llTabQRScan;
    TextView tvTabPairingList, tvTabPairingListBar, tvTabQRScan, tvTabQRScanBar;

    private BeepManager beepManager;
    private CaptureManager captureManager;
    /**
     * Single-shot scan callback; bsScan.decodeSingle delivers one result, so
     * setSPMAddScanBarcodeView re-arms it each time the pause flag goes back to false.
     */
    private BarcodeCallback barcodeCallback = new BarcodeCallback() {
        @Override
        public void barcodeResult(BarcodeResult barcodeResult) {
            // The camera is paused before parsing so no second result arrives meanwhile; every
            // rejection path below clears the flag and calls setSPMAddScanBarcodeView again to
            // resume and re-arm.
            SenaNeoData senaNeoData = SenaNeoData.getData();
            senaNeoData.spmAddScanBarcodeViewPause = true;
            setSPMAddScanBarcodeView();
            // QR스캔에 성공하면 호출
            // 스캔데이터에 대해 파싱 처리 수행

            // 일단 기존 스캔은 일시정지
            String qr = barcodeResult.getText();
            // No decoded text: resume scanning straight away without a beep.
            if ( qr == null ) {
                senaNeoData.spmAddScanBarcodeViewPause = false;
                setSPMAddScanBarcodeView();
                return;
            }

            // The beep fires for any non-null text, even if the payload is rejected below.
            beepManager.playBeepSoundAndVibrate();

            try {
                String[] deviceInfo = null;
                // A valid payload splits into exactly seven parts: marker, product code, product
                // ID, name, address, BLE flag, marker. For example
                // "SPM\nP1\nID\nName\nAA:BB\n1\nMPS" gives seven; a name containing a newline
                // gives more and is rejected.
                if ( qr.startsWith("SPM\n") && qr.endsWith("\nMPS") ) {
                    deviceInfo = qr.split("\n");
                    if (deviceInfo.length != 7) {
                        senaNeoData.spmAddScanBarcodeViewPause = false;
                        setSPMAddScanBarcodeView();
                        return;
                    }

                    // The scanned address equals the current record's own address, meaning this
                    // device's own code was read; it is ignored and scanning resumes.
                    if (deviceInfo[4].equals(senaNeoData.spmRecords.get(senaNeoData.spmRecordIndex).spmDevice.deviceBDAddress)) {
                        senaNeoData.spmAddScanBarcodeViewPause = false;
                        setSPMAddScanBarcodeView();
                        return;
                    }

                    // Reset before filling so no field from an earlier scan survives; ble is true
                    // only when the sixth part is exactly "1".
                    senaNeoData.spmDeviceScanned.initialize();
                    senaNeoData.spmDeviceScanned.productCode = deviceInfo[1];
                    senaNeoData.spmDeviceScanned.productID = deviceInfo[2];
                    senaNeoData.spmDeviceScanned.deviceName = deviceInfo[3];
                    senaNeoData.spmDeviceScanned.deviceBDAddress = deviceInfo[4];
                    senaNeoData.spmDeviceScanned.ble = "1".equals(deviceInfo[5]);

                    SenaNeoBluetoothDevice bluetoothDevice = new SenaNeoBluetoothDevice();
                    bluetoothDevice.setDeviceBDAddress(senaNeoData.spmDeviceScanned.deviceBDAddress);
                    bluetoothDevice.deviceName = senaNeoData.spmDeviceScanned.deviceName;

                    int productIndex = senaNeoData.getProductIndexSelectedFromProductID(
                            senaNeoData.spmRecords.get(senaNeoData.spmRecordIndex).spmDevice.productCode);
                    int protocolType = senaNeoData.getProductMenuTypeURLSizeForIndexSenaProduct(productIndex, getResources().getString(R.string.menu_id_protocol)).type;
                    // For the SMAI protocol, looks up the saved entry at the current record's
                    // address, removes it when found (index above -1), then appends the scanned
                    // device at the end of the saved list.
                    if ( senaNeoData.isSMAIProtocol() ) {
                        int position = senaNeoData.smaiData.getIndexBluetoothDevicesSaved(
                                senaNeoData.spmRecords.get(
                                        senaNeoData.spmRecordIndex).spmDevice.deviceBDAddress);
                        if (position > -1)
                            senaNeoData.smaiData.bluetoothDevicesSaved.remove(position);
                        senaNeoData.smaiData.bluetoothDevicesSaved.add(bluetoothDevice);

                    }
                    ((InterfaceForActivity) getActivity()).switchMode(SenaNeoData.MODE_SIP_ADD);

                }
                else {
                    senaNeoData.spmAddScanBarcodeViewPause = false;
                    setSPMAddScanBarcodeView();
                }
            }
            catch (Exception e) {
                // Any exception thrown while parsing or storing, such as an out-of-range
                // spmRecordIndex, only resumes scanning and prints the trace; nothing else is
                // rolled back.
                senaNeoData.spmAddScanBarcodeViewPause = false;
                setSPMAddScanBarcodeView();
                e.printStackTrace();
            }
        }

        // Intermediate finder points are not used.
        @Override
        public void possibleResultPoints(List<ResultPoint> list) {

        }
    };

    public static FragmentMainSip getFragment() {
        return fragment;
    }

    /**
     * Repeated calls return the same object; only the first call allocates.
     */
    public static FragmentMainSip newInstance() {
        if (fragment == null)
            fragment = new FragmentMainSip();
        return fragment;
    }

    public static boolean isNull() {
        return fragment == null;
    }

    /**
     * Builds the payload that barcodeCallback accepts and renders it as a QR image. It needs
     * spmRecordIndex to be valid, which setSPMQRCode checks, and returns null if encoding throws.
     */
    public Bitmap makeQRCodeBitmap() {
        Bitmap bitmap = null;
        SenaNeoData senaNeoData = SenaNeoData.getData();
        SenaNeoSPMRecord spmRecord = senaNeoData.spmRecords.get(senaNeoData.spmRecordIndex);
        String deviceName = spmRecord.spmDevice.deviceName;
        // With bluetoothAutoConnectStatus 16, the name comes from the live bluetoothDevice rather
        // than the stored record; the address still comes from the record.
        if ( senaNeoData.bluetoothAutoConnectStatus == 16 ) {
            deviceName = senaNeoData.bluetoothDevice.deviceName;
        }
        // The fields are joined with single newlines and the BLE flag is written as "1" or "0"
        // from senaNeoData.ble, giving the seven parts the scanner side expects.
        String message = "SPM\n" + spmRecord.spmDevice.productCode + "\n"
                + spmRecord.spmDevice.productID + "\n"
                + deviceName + "\n"
                + spmRecord.spmDevice.deviceBDAddress + "\n"
                + ((senaNeoData.ble) ? "1" : "0") + "\n"
                + "MPS";
        try {
            QRCodeWriter writer = new QRCodeWriter();

            // The version is fixed at 6 with level Q, so a payload that does not fit makes the
            // writer throw; the catch below then leaves bitmap null.
            Map<EncodeHintType, Object> hint = new EnumMap<>(EncodeHintType.class);
            hint.put(EncodeHintType.QR_VERSION, 6);
            hint.put(EncodeHintType.CHARACTER_SET, "utf-8");
            hint.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.Q);
            hint.put(EncodeHintType.MARGIN, 3);

            // zxing scales the modules to fit 580 by 580 and centres them, leaving white padding
            // that toBitmap later crops away.
            BitMatrix bitMatrix = writer.encode(message, BarcodeFormat.QR_CODE, 580, 580, hint);

            bitmap = toBitmap(bitMatrix);
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    /**
     * Does nothing when spmRecordIndex is out of range, and keeps the previous image when
     * makeQRCodeBitmap returns null.
     */
    public void setSPMQRCode() {
        SenaNeoData senaNeoData = SenaNeoData.getData();
        if (senaNeoData.spmRecordIndex < 0 || senaNeoData.spmRecordIndex >= senaNeoData.spmRecords.size())
            return;

        Bitmap bitmap = makeQRCodeBitmap();
        if (bitmap != null)
            ivQR.setImageBitmap(bitmap);
    }

    /**
     * Copies the matrix into a bitmap, finds the symbol's top-left corner and height from the
     * first column that holds a dark pixel, crops a square of that size, then draws it on a
     * slightly larger white square.
     */
    public Bitmap toBitmap(BitMatrix matrix){
        SenaNeoData senaNeoData = SenaNeoData.getData();
        int height = matrix.getHeight();
        int width = matrix.getWidth();
        Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);

        int leftMost = 0;
        int rightMost = 0;
        int topMost = 0;
        int bottomMost = 0;
        boolean leftFound = false;
        boolean topFound = false;

        // The scan is column by column. The first dark pixel sets leftMost and topMost, and each
        // later dark pixel in that same column moves bottomMost down.
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                bmp.setPixel(x, y, matrix.get(x,y) ? Color.BLACK: Color.WHITE);
                if ( matrix.get(x,y) && !topFound ) {
                    if (!leftFound) {
                        leftMost = x;
                        leftFound = true;
                        topMost = y;
                    }
                    else
                        bottomMost = y;
                }
            }
            // topFound is set once a column that holds a dark pixel is finished, so only that
            // first column is measured while the loop goes on copying pixels.
            if (leftFound)
                topFound = true;
        }

        // A QR symbol is square, so its width is taken from its vertical extent. For example, a
        // version 6 symbol has 41 modules, and with margin 3 there are 47 modules. These fit 580
        // px at 12 px each with 8 px of padding, so topMost = leftMost = 44, bottomMost = 535 and
        // sideLength = 492.
        rightMost = leftMost + (bottomMost-topMost);
        int xTemp = leftMost;
        int yTemp = topMost;
        // Inclusive span, hence the +1; with no dark pixel, the sides found stay at 0.
        int sideLength = leftFound ? rightMost - xTemp + 1 : 0;
        // Cuts the square symbol out of the full bitmap, starting at (leftMost, topMost).
        Bitmap cropped =  Bitmap.createBitmap(bmp, xTemp, yTemp, sideLength, sideLength);

        // Despite its name, onePx holds 5 dp in pixels, e.g. 15 px at density 3. That gives cLen =
        // 492 + 15 = 507 in the example above.
        int onePx =  (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, senaNeoData.getContext().getResources().getDisplayMetrics());
        int cLen = cropped.getWidth() + onePx;

        // A new RGB_565 bitmap starts with all-zero, black pixels, so the white fill below is what
        // makes the border white.
        Bitmap result = Bitmap.createBitmap(cLen, cLen, Bitmap.Config.RGB_565);

        Canvas canvas = new Canvas(result);

        Paint p= new Paint();
        p.setStyle(Paint.Style.FILL);
        p.setColor(Color.WHITE);
        canvas.drawRect(new Rect(0,0,result.getWidth(), result.getHeight()),p);

        // With the example numbers, the 492-px crop is scaled into the rectangle from (15,15) to
        // (492,492), a 477-px square. That leaves 15 px of white on every side of the 507-px
        // result.
        canvas.drawBitmap(cropped, new Rect(0,0,cropped.getWidth(),cropped.getHeight()),
                new Rect(onePx,onePx,cropped.getWidth(),cropped.getHeight()), null);

        return result;
    }

    /**
     * Brings the camera in line with spmAddScanBarcodeViewPause, the wanted state, using
     * smpAddScanBarcodeViewPaused, the last applied state. It acts only when the two differ, so
     * repeated calls with the same flag do nothing and do not re-arm the callback.
     */
    public void setSPMAddScanBarcodeView() {
        SenaNeoData senaNeoData = SenaNeoData.getData();
        if ( senaNeoData.spmAddScanBarcodeViewPause != senaNeoData.smpAddScanBarcodeViewPaused ) {
            if ( senaNeoData.spmAddScanBarcodeViewPause ) {
                // captureManager stays null until camera permission leads updateFragment to build
                // it, but the applied-state flag is still updated.
                if ( captureManager != null )
                    captureManager.onPause();
                senaNeoData.smpAddScanBarcodeViewPaused = true;
            }
            else {
                if ( captureManager != null ) {
                    captureManager.onResume();
                    captureManager.decode();
                }
                // decodeSingle delivers one result only, so it must be re-armed on every resume,
                // after the callback that resumes it returns (the scanner then stops decoding).
                // This needs bsScan, so the method is valid only after onCreateView.
                bsScan.post(new Runnable() {
                    @Override
                    public void run() {
                        bsScan.decodeSingle(barcodeCallback);
                    }
                });
                senaNeoData.smpAddScanBarcodeViewPaused = false;
            }
        }
    }

    /**
     * Entry step run at the end of onCreateView. It clears the BLE flag and the pairing-list
     * selection, loads records if the cache is empty, picks a record index, starts the LE
     * advertiser when a record exists, then renders.
     */
    public void moveToSPMPage() {
        SenaNeoData senaNeoData = SenaNeoData.getData();
        senaNeoData.ble = false;
        senaNeoData.setSPMRecordPairingListSeledted(-1);

        // Reads from storage only when nothing is cached; the second size check covers the case
        // where reading also found nothing.
        if (senaNeoData.spmRecords.size() == 0) {
            senaNeoData.readSPMRecords();
        }

        if ( senaNeoData.spmRecords.size() == 0 ) {
            // With no records, updateFragment shows a popup and switches away, so the advertiser
            // is not started.
            updateFragment();
        }
        else {
            // bluetoothAutoConnectStatus 16 always resets to the first record; otherwise an unset
            // index of -1 becomes 0 and a chosen index is kept.
            if ( senaNeoData.bluetoothAutoConnectStatus == 16 ) {
                senaNeoData.spmRecordIndex = 0;
            }
            else if ( senaNeoData.spmRecordIndex == -1 )
                senaNeoData.spmRecordIndex = 0;

            activity.startBluetoothLeAdvertiser();
            // Copies the BLE flag, reset to false above, into the chosen record's device.
            senaNeoData.spmRecords.get(senaNeoData.spmRecordIndex).spmDevice.ble = senaNeoData.ble;

            updateFragment();
        }

    }

    @Override
    public void updateFragment() {
        SenaNeoData senaNeoData = SenaNeoData.getData();
        MainActivity activity = (MainActivity) getActivity();

        // Clears any status text on the scanner view.
        bsScan.setStatusText("");
        llSelectDevice.setVisibility(View.GONE);
        llContent.setVisibility(View.GONE);
        llPairingList.setVisibility(View.GONE);
        llScan.setVisibility(View.GONE);
        tvQRContent.setVisibility(View.GONE);
        llPairingListEmptyContent.setVisibility(View.GONE);

        // No records: a popup is shown, the activity leaves for the not-connected home mode, and
        // nothing below runs.
        if (senaNeoData.spmRecords.size() == 0) {
            senaNeoData.showPopup(8, senaNeoData.getContext().getResources().getString(R.string.popup_sip_none_paired_device));
            ((InterfaceForActivity) getActivity()).switchMode(SenaNeoData.MODE_MAIN_NOT_CONNECTED_HOME);
            return;
        }

        // 게시 권한 설정이 안된 경우
        if ( activity == null || activity.checkPermissionCalledOnSipCamera || !activity.doPermissionChechOnSipCamera() ) {
            if (!activity.checkPermissionOnSipCamera()) {
                // Without camera permission the permission overlay covers the scanner and no
                // CaptureManager is made.
                clScanPermission.setVisibility(View.VISIBLE);
            }
            else if ( captureManager == null && activity.checkPermissionOnSipCamera() ) {
                // QR 스캔삭 카메라 권한 설정을 체크한다.
                Log.e("zo", "capture manager start");
                clScanPermission.setVisibility(View.GONE);
                // Built only once, while captureManager is null. The decoder accepts QR_CODE and
                // CODE_39, and decodeSingle arms barcodeCallback for the first result.
                List<BarcodeFormat> formats = Arrays.asList(BarcodeFormat.QR_CODE, BarcodeFormat.CODE_39);

                bsScan.getBarcodeView().setDecoderFactory(new DefaultDecoderFactory(formats, null, null, 0));
                captureManager = new CaptureManager(getActivity(), bsScan);
                captureManager.initializeFromIntent(getActivity().getIntent(), savedInstanceState);
                captureManager.decode();
                bsScan.decodeSingle(barcodeCallback);
            }
            else {
                clScanPermission.setVisibility(View.GONE);
            }
        }

        // The camera is paused on every render; only the scan and add branch below resumes it, so
        // the camera runs only while that panel is visible.
        if ( captureManager != null )
            captureManager.onPause();

        // Title arrows: modePrevious 86 shows both, add mode shows only the left one, and every
        // other case only the right one. The device-picker branch later hides the left arrow
        // again.
        if (modePrevious == 86) {
            ivTitleLeft.setVisibility(View.VISIBLE);
            ivTitleRight.setVisibility(View.VISIBLE);
        }
        else if ( FragmentMainSip.subMode == SUB_MODE_SIP_ADD ) {
            ivTitleLeft.setVisibility(View.VISIBLE);
            ivTitleRight.setVisibility(View.INVISIBLE);
        }
        else {
            ivTitleLeft.setVisibility(View.INVISIBLE);
            ivTitleRight.setVisibility(View.VISIBLE);
        }

        // With bluetoothAutoConnectStatus 16 the picker is always skipped. Otherwise it is skipped
        // only when exactly one record exists; index 0 is then chosen and modePrevious takes the
        // picker's return mode.
        if ( senaNeoData.bluetoothAutoConnectStatus == 16 ) {
            if ( FragmentMainSip.subMode == SUB_MODE_SIP_SELECT_DEVICE) {
                FragmentMainSip.subMode = SUB_MODE_SIP_SCAN;
            }
        }
        else {
            if (FragmentMainSip.subMode == SUB_MODE_SIP_SELECT_DEVICE && senaNeoData.spmRecords.size() == 1) {
                senaNeoData.spmRecordIndex = 0;
                FragmentMainSip.subMode = SUB_MODE_SIP_SCAN;
                modePrevious = modePreviousSelectDevice;
            }
        }

        if ( FragmentMainSip.subMode == SUB_MODE_SIP_SELECT_DEVICE ) {
            llSelectDevice.setVisibility(View.VISIBLE);
            llTab.setVisibility(View.GONE);
            // The adapter is created lazily and dropped in onDestroyView, so a recreated view gets
            // a fresh one bound to the current activity.
            if (arrayAdapterSipDevices == null) {
                arrayAdapterSipDevices = new SenaNeoArrayAdapterSipDevices(activity, R.layout.grid_series);
            }

            ivTitleLeft.setVisibility(View.INVISIBLE);
            gvDevice.setAdapter(arrayAdapterSipDevices);
            ((SenaNeoArrayAdapterSipDevices) gvDevice.getAdapter()).notifyDataSetChanged();
        }
        else {
            // Every branch below reads this record, so spmRecordIndex must be valid here;
            // moveToSPMPage or the picker sets it.
            SenaNeoSPMRecord spmRecord = senaNeoData.spmRecords.get(senaNeoData.spmRecordIndex);
            llTab.setVisibility(View.VISIBLE);

            // While an intercom is paired, add mode leaves for modePrevious, and any other mode is
            // forced to the pairing list with the scan tab selected off and disabled.
            if (senaNeoData.isBTIntercomPaired() == true) {
                if ( FragmentMainSip.subMode == SUB_MODE_SIP_ADD ) {
                    activity.switchMode(modePrevious);
                }
                else {
                    FragmentMainSip.subMode = SUB_MODE_SIP_PAIRING_LIST;
                    llTabQRScan.setSelected(false);
                    llTabQRScan.setEnabled(false);
                }
            }
            if ( subMode == SUB_MODE_SIP_PAIRING_LIST ) {
                llContent.setVisibility(View.VISIBLE);
                llPairingList.setVisibility(View.VISIBLE);
                llTabPairingList.setSelected(true);
                llTabPairingList.setEnabled(false);
                llTabQRScan.setSelected(false);
                llTabQRScan.setEnabled(true);

                // At most three rows exist, so the list is shown up to its first three entries;
                // rows past the list size stay invisible.
                int pairingListSize = spmRecord.pairingList.size();
                if ( senaNeoData.isEmptySPMRecordDeivces() ) {
                    llPairingListEmptyContent.setVisibility(View.VISIBLE);
                    llPairingList.setVisibility(View.GONE);
                }
                else {
                    llPairingListEmptyContent.setVisibility(View.GONE);
                    llPairingList.setVisibility(View.VISIBLE);
                    if (pairingListSize > 3)
                        pairingListSize = 3;

                    llPairingListEmptyContent.setVisibility(View.GONE);
                    llPairingList.setVisibility(View.VISIBLE);

                    TextView[] textViewNames = new TextView[]{tvPairingList1, tvPairingList2, tvPairingList3};
                    TextView[] textViewNums = new TextView[]{tvPairingList1nNum, tvPairingList2nNum, tvPairingList3nNum};
                    LinearLayout[] linearLayouts = new LinearLayout[]{llPairingList1, llPairingList2, llPairingList3};
                    ImageView[] imageViews = new ImageView[]{ivPairingList1, ivPairingList2, ivPairingList3};

                    // All rows are hidden first so a shorter list than the last render leaves no
                    // stale rows.
                    for (int i = 0; i < linearLayouts.length; i++) {
                        linearLayouts[i].setVisibility(View.INVISIBLE);
                    }
                    for (int i = 0; i < pairingListSize; i++) {
                        SenaNeoSPMDevice spmDevice = spmRecord.pairingList.get(i);
                        linearLayouts[i].setVisibility(View.VISIBLE);
                        // A device whose name is null or empty is labelled with the last four
                        // digits of its address, and that label is written back into
                        // spmDevice.deviceName.
                        if (!spmDevice.isEmpty()) {
                            String deviceName = senaNeoData.getBluetoothDeviceName(spmDevice);
                            if (deviceName == null || (deviceName != null && deviceName.length() < 1)) {
                                deviceName = SenaNeoBluetoothDevice.getLast4DigitsFromBDAddress(spmDevice.deviceBDAddress);
                            }
                            spmDevice.deviceName = deviceName;
                            textViewNames[i].setText(senaNeoData.getBluetoothDeviceName(spmDevice));
                            textViewNames[i].setTextColor(getContext().getResources().getColor(R.color.text_main, null));
                            textViewNums[i].setTextColor(getContext().getResources().getColor(R.color.text_point, null));
                            imageViews[i].setVisibility(View.VISIBLE);
                        } else {
                            // Empty slots show the empty-slot text in the secondary colour and
                            // hide the row arrow.
                            textViewNames[i].setText(senaNeoData.getContext().getResources().getString(R.string.hm_bt_intercom_pairing_empty_content));
                            textViewNames[i].setTextColor(getContext().getResources().getColor(R.color.text_sub, null));
                            textViewNums[i].setTextColor(getContext().getResources().getColor(R.color.text_sub, null));
                            imageViews[i].setVisibility(View.INVISIBLE);
                        }
                    }
                }

                // Smart BT(BLE)에서 BT Intercom을 제어하기
                if ( senaNeoData.bluetoothAutoConnectStatus == 16 &&
                        senaNeoData.getTypeURLSizeBluetoothIntercomForIndexSenaProduct().type != 0) {

                    // With bluetoothAutoConnectStatus 16 and a nonzero intercom type, the rows
                    // filled above from the record are rebuilt from the intercom pairing data
                    // instead.
                    int intercomType = senaNeoData.getTypeURLSizeProtocolForIndexSenaProduct().type;

                    // Applies when the protocol type is 1 and more than two intercom pairing
                    // entries exist, or when the SMAI protocol is active; otherwise every row is
                    // disabled below.
                    if ( (intercomType == 1 && senaNeoData.atData.pairingListIntercomDevices.size() > 2) || senaNeoData.isSMAIProtocol() ) {
                        TextView[] textViewNames0 = new TextView[]{tvPairingList1, tvPairingList2, tvPairingList3};
                        TextView[] textViewNums0 = new TextView[]{tvPairingList1nNum, tvPairingList2nNum, tvPairingList3nNum};

                        LinearLayout[] linearLayouts0 = new LinearLayout[]{llPairingList1, llPairingList2, llPairingList3};
                        ImageView[] imageViews0 = new ImageView[]{ivPairingList1, ivPairingList2, ivPairingList3};
                        for (int i = 0; i < linearLayouts0.length; i++) {
                            linearLayouts0[i].setVisibility(View.INVISIBLE);
                        }

                        // The intercom device count is capped at three rows, the same as the
                        // record-based list above.
                        int btParingDeviceSize = senaNeoData.getBluetoothIntercomDevicesCount();
                        if (btParingDeviceSize > 3)
                            btParingDeviceSize = 3;
                        for (int i = 0; i < btParingDeviceSize; i++) {
                            linearLayouts0[i].setVisibility(View.VISIBLE);
                            // A row is selected when its slot is connected: by
                            // isBTIntercomPaired(i) under SMAI, or else when slot i matches the
                            // pairing-list index of either of the two connected-intercom entries.
                            if (!senaNeoData.isEmptyBTParingDevice(i)) {
                                // 연결된 장치 리스트를 가져다가 여기서 판단하자
                                if ( senaNeoData.isSMAIProtocol() )
                                    linearLayouts0[i].setSelected(senaNeoData.isBTIntercomPaired(i));
                                else {
                                    linearLayouts0[i].setSelected(
                                            senaNeoData.atData.bluetoothIntercomConnected[0].indexPairingList == i ||
                                                    senaNeoData.atData.bluetoothIntercomConnected[1].indexPairingList == i);
                                }
                                // Without remote control support the row is disabled and
                                // deselected and its arrow removed, overriding the connected state
                                // just set.
                                if ( !senaNeoData.isSupportedRemoteControl() ) {
                                    linearLayouts0[i].setEnabled(false);
                                    linearLayouts0[i].setSelected(false);
                                    textViewNames0[i].setEnabled(false);
                                    imageViews0[i].setVisibility(View.GONE);
                                }
                                else {
                                    linearLayouts0[i].setEnabled(true);
                                    textViewNames0[i].setEnabled(true);
                                    imageViews0[i].setVisibility(View.VISIBLE);
                                }

                                // The number colour depends on the final selected state, so this
                                // must follow every setSelected call above.
                                if (linearLayouts0[i].isSelected())
                                    textViewNums0[i].setTextColor(getContext().getResources().getColor(R.color.normal_white, null)); // normal-white
                                else
                                    textViewNums0[i].setTextColor(getContext().getResources().getColor(R.color.text_point, null));

                                textViewNames0[i].setTextColor(getContext().getResources().getColor(R.color.text_main, null));
                                textViewNames0[i].setText(senaNeoData.getBTParingDevicesName(i));
                            } else {
                                // An empty intercom slot is disabled, deselected and shows the
                                // empty-slot text.
                                linearLayouts0[i].setEnabled(false);
                                linearLayouts0[i].setSelected(false);
                                textViewNames0[i].setEnabled(false);
                                textViewNames0[i].setText(getContext().getResources().getString(R.string.hm_bt_intercom_pairing_empty_content));
                                textViewNames0[i].setTextColor(getContext().getResources().getColor(R.color.text_sub, null));
                                textViewNums0[i].setTextColor(getContext().getResources().getColor(R.color.text_sub, null));
                                imageViews0[i].setVisibility(View.INVISIBLE);
                            }
                        }

                        // For intercom type 2 while paired, only the selected rows stay enabled.
                        // For example, if only slot 2 is connected, rows 1 and 3 become disabled.
                        if (senaNeoData.getTypeURLSizeBluetoothIntercomForIndexSenaProduct().type == 2
                                && senaNeoData.isBTIntercomPaired()) {
                            llPairingList1.setEnabled(llPairingList1.isSelected());
                            tvPairingList1.setEnabled(llPairingList1.isSelected());

                            llPairingList2.setEnabled(llPairingList2.isSelected());
                            tvPairingList2.setEnabled(llPairingList2.isSelected());

                            llPairingList3.setEnabled(llPairingList3.isSelected());
                            tvPairingList3.setEnabled(llPairingList3.isSelected());
                        }

                        // The edit action is available only while no intercom is paired.
                        tvPairingListEdit.setEnabled(!senaNeoData.isBTIntercomPaired());

                        // For protocol type 1 on isThisSFs, when audio multitasking and its
                        // setting are off, music is playing and audio source priority is 1, every
                        // non-empty row is disabled and loses its arrow.
                        if (intercomType == 1 && senaNeoData.isThisSFs()) {
                            if (senaNeoData.atData.isAudioMultitaskingOn() == false &&
                                    senaNeoData.getMusicPlayStatus() && senaNeoData.atData.isAudioMultitaskingSettingOn() == false &&
                                    senaNeoData.atData.getAudioSourcePriority() == 1 &&
                                    senaNeoData.getMusicPlayStatus() && senaNeoData.atData.isAudioMultitaskingSettingOn() == false &&
                                    senaNeoData.atData.getAudioSourcePriority() == 1) {

                                for (int i = 0; i < btParingDeviceSize; i++) {
                                    if (!senaNeoData.isEmptyBTParingDevice(i)) {
                                        linearLayouts0[i].setEnabled(false);
                                        imageViews0[i].setVisibility(View.INVISIBLE);
                                    }
                                }
                            }
                        }
                    }
                    else {
                        // Outside the cases above, all three rows are made non-interactive and
                        // lose their arrows, but their text stays as filled in.
                        llPairingList1.setSelected(false);
                        llPairingList1.setEnabled(false);
                        ivPairingList1.setVisibility(View.INVISIBLE);

                        llPairingList2.setSelected(false);
                        llPairingList2.setEnabled(false);
                        ivPairingList2.setVisibility(View.INVISIBLE);

                        llPairingList3.setSelected(false);
                        llPairingList3.setEnabled(false);
                        ivPairingList3.setVisibility(View.INVISIBLE);
                    }
                }
                else {
                    llPairingList1.setSelected(false);
                    llPairingList1.setEnabled(false);
                    ivPairingList1.setVisibility(View.INVISIBLE);

                    llPairingList2.setSelected(false);
                    llPairingList2.setEnabled(false);
                    ivPairingList2.setVisibility(View.INVISIBLE);

                    llPairingList3.setSelected(false);
                    llPairingList3.setEnabled(false);
                    ivPairingList3.setVisibility(View.INVISIBLE);
                }

                // A global action lock disables all rows last, overriding every state above; the
                // row click listeners check the same flag.
                if ( !senaNeoData.getActionEnabled() ) {
                    llPairingList1.setEnabled(false);
                    llPairingList2.setEnabled(false);
                    llPairingList3.setEnabled(false);
                }
            }
            else if ( subMode == SUB_MODE_SIP_SCAN || subMode == SUB_MODE_SIP_ADD ) {
                // Add mode hides the tab bar so only the QR panel is reachable; plain scan mode
                // keeps it.
                if ( subMode == SUB_MODE_SIP_ADD ) {
                    llTab.setVisibility(View.GONE);
                }
                else {
                    llTab.setVisibility(View.VISIBLE);
                }
                tvQRContent.setVisibility(View.VISIBLE);
                llContent.setVisibility(View.VISIBLE);
                llScan.setVisibility(View.VISIBLE);
                llTabQRScan.setSelected(true);
                llTabQRScan.setEnabled(false);
                llTabPairingList.setSelected(false);
                llTabPairingList.setEnabled(true);

                // The only place in updateFragment that undoes the pause applied earlier in the
                // render.
                if ( captureManager != null )
                    captureManager.onResume();

                // Smart BT로 연결되어 있을경우
                if ( senaNeoData.bluetoothAutoConnectStatus == 16 ) {
                    // The displayed name follows the same rule as the QR payload: live device name
                    // under bluetoothAutoConnectStatus 16, stored name otherwise.
                    tvQRName.setText(senaNeoData.bluetoothDevice.deviceName);
                }
                else {
                    tvQRName.setText(spmRecord.spmDevice.deviceName);
                }
                tvQRBdAddress.setText(SenaNeoBluetoothDevice.getLast4DigitsFromBDAddress(spmRecord.spmDevice.deviceBDAddress));
                // The QR image is regenerated on each render of this panel, so it tracks name and
                // record changes.
                setSPMQRCode();
            }
        }

        Typeface hel_roman = ResourcesCompat.getFont(senaNeoData.getContext(), R.font.helveticaltstd_roman);
        Typeface hel_bold = ResourcesCompat.getFont(senaNeoData.getContext(), R.font.helveticaltstd_bold);

        // Tab styling follows the isSelected states set above. The picker branch sets neither tab,
        // so the styles from the previous render stay.
        if ( llTabQRScan.isSelected() ) {
            tvTabQRScan.setTypeface(hel_bold, Typeface.BOLD);
            tvTabQRScanBar.setVisibility(View.VISIBLE);

            tvTabPairingList.setTypeface(hel_roman, Typeface.NORMAL);
            tvTabPairingListBar.setVisibility(View.INVISIBLE);
        }
        else if ( llTabPairingList.isSelected() ) {
            tvTabPairingList.setTypeface(hel_bold, Typeface.BOLD);
            tvTabPairingListBar.setVisibility(View.VISIBLE);

            // While paired, the scan tab is disabled and greyed even though the pairing list tab
            // is the active one.
            if (senaNeoData.isBTIntercomPaired() == true) {
                llTabQRScan.setEnabled(false);
                tvTabQRScan.setTextColor(getResources().getColor(R.color.text_sub, null));
            }
            else
                tvTabQRScan.setTextColor(getResources().getColor(R.color.text_main, null));
            tvTabQRScan.setTypeface(hel_roman, Typeface.NORMAL);
            tvTabQRScanBar.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Views are bound first. activity and savedInstanceState are stored before moveToSPMPage
        // runs at the end, because its render uses both.
        linearLayout = (FrameLayout) inflater.inflate(
                R.layout.fragment_main_sip, container, false);

        activity = (MainActivity) getActivity();
        this.savedInstanceState = savedInstanceState;

        // TITLE
        tvTitle = linearLayout.findViewById(R.id.tv_main_sip_select_device_title);

        ivTitleRight = linearLayout.findViewById(R.id.iv_main_sip_select_device_title_right);
        ivTitleRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // From modePrevious 86 the right arrow goes to the picker's saved return mode;
                // otherwise it goes to modePrevious.
                if ( modePrevious == 86 ) {
                    ((InterfaceForActivity) getActivity()).switchMode(modePreviousSelectDevice);
                }
                else {
                    ((InterfaceForActivity) getActivity()).switchMode(modePrevious);
                }
            }
        });

        ivTitleLeft = linearLayout.findViewById(R.id.iv_main_sip_select_device_title_left);
        ivTitleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In add mode the left arrow returns to modePrevious; elsewhere it acts as the
                // system back action.
                if ( FragmentMainSip.subMode == SUB_MODE_SIP_ADD ) {
                    ((InterfaceForActivity) getActivity()).switchMode(modePrevious);
                }
                else {
                    getActivity().onBackPressed();
                }
            }
        });

        llContent = linearLayout.findViewById(R.id.ll_main_sip_content);

        // PAIRING QR
        ivQR = linearLayout.findViewById(R.id.iv_main_sip_qr);
        tvQRName = linearLayout.findViewById(R.id.tv_main_sip_qr_name);
        tvQRBdAddress = linearLayout.findViewById(R.id.tv_main_sip_qr_bd);

        // SCAN QR
        llScan = linearLayout.findViewById(R.id.ll_main_sip_scan);
        clScanPermission = linearLayout.findViewById(R.id.cl_main_sip_needed_permission);
        tvScanPermissionSetting = linearLayout.findViewById(R.id.tv_main_sip_needed_permission_content);
        tvScanPermissionSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the permission overlay text calls the activity's camera permission check
                // again.
                activity.doPermissionChechOnSipCamera();
            }
        });
        bsScan = linearLayout.findViewById(R.id.bs_main_sip_scan);

        tvQRContent = linearLayout.findViewById(R.id.tv_main_sip_qr_content);

        // PAIRING LIST
        llPairingListEmptyContent = linearLayout.findViewById(R.id.ll_main_sip_pairing_list_empty_content);

        llPairingList = linearLayout.findViewById(R.id.ll_main_sip_pairing_list);
        tvPairingListEdit = linearLayout.findViewById(R.id.tv_main_sip_pairing_list_edit);
        tvPairingListEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((InterfaceForActivity) getActivity()).switchMode(SenaNeoData.MODE_SIP_EDIT);
            }
        });

        llPairingList1 = linearLayout.findViewById(R.id.ll_main_sip_pairing_list_1);
        tvPairingList1 = linearLayout.findViewById(R.id.tv_main_sip_pairing_list_1);
        tvPairingList1nNum = linearLayout.findViewById(R.id.tv_main_sip_pairing_list_1_num);
        ivPairingList1 = linearLayout.findViewById(R.id.iv_main_sip_pairing_list_1);
        // Each row passes its zero-based slot (0, 1, 2) to clickBluetoothIntercom and ignores
        // clicks while actions are disabled.
        llPairingList1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ( !SenaNeoData.getData().getActionEnabled() )
                    return;
                FragmentHomeMenuBluetoothIntercom.clickBluetoothIntercom(0);
            }
        });
        llPairingList2 = linearLayout.findViewById(R.id.ll_main_sip_pairing_list_2);
        tvPairingList2 = linearLayout.findViewById(R.id.tv_main_sip_pairing_list_2);
        tvPairingList2nNum = linearLayout.findViewById(R.id.tv_main_sip_pairing_list_2_num);
        ivPairingList2 = linearLayout.findViewById(R.id.iv_main_sip_pairing_list_2);
        llPairingList2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ( !SenaNeoData.getData().getActionEnabled() )
                    return;
                FragmentHomeMenuBluetoothIntercom.clickBluetoothIntercom(1);
            }
        });
        llPairingList3 = linearLayout.findViewById(R.id.ll_main_sip_pairing_list_3);
        tvPairingList3 = linearLayout.findViewById(R.id.tv_main_sip_pairing_list_3);
        tvPairingList3nNum = linearLayout.findViewById(R.id.tv_main_sip_pairing_list_3_num);
        ivPairingList3 = linearLayout.findViewById(R.id.iv_main_sip_pairing_list_3);
        llPairingList3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ( !SenaNeoData.getData().getActionEnabled() )
                    return;
                FragmentHomeMenuBluetoothIntercom.clickBluetoothIntercom(2);
            }
        });

        // SIP HELP
        tvHelpContent = linearLayout.findViewById(R.id.tv_main_sip_help_content);

        // Select device GRIDVIEW
        llSelectDevice = linearLayout.findViewById(R.id.ll_main_sip_select_device);
        gvDevice = linearLayout.findViewById(R.id.gv_main_sip_select_device);
        ivHelp = linearLayout.findViewById(R.id.iv_main_sip_help);
        ivHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SenaNeoData.getData().showPopup(26, null);
            }
        });

        llTab = linearLayout.findViewById(R.id.ll_main_sip_tab);
        llTabQRScan = linearLayout.findViewById(R.id.ll_main_sip_tab_qr_scan);
        // Each tab click sets subMode and re-renders; updateFragment disables the selected tab, so
        // tapping the active tab does nothing.
        llTabQRScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                subMode = SUB_MODE_SIP_SCAN;
                updateFragment();
            }
        });
        tvTabQRScan = linearLayout.findViewById(R.id.tv_main_sip_tab_qr_scan);
        tvTabQRScanBar = linearLayout.findViewById(R.id.tv_main_sip_tab_qr_scan_bar);
        llTabPairingList = linearLayout.findViewById(R.id.ll_main_sip_tab_pairing_list);
        llTabPairingList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                subMode = SUB_MODE_SIP_PAIRING_LIST;
                updateFragment();
            }
        });
        tvTabPairingList = linearLayout.findViewById(R.id.tv_main_sip_tab_pairing_list);
        tvTabPairingListBar = linearLayout.findViewById(R.id.tv_main_sip_tab_pairing_list_bar);

        // Created per view and used by barcodeCallback for the beep and vibration on each decoded
        // result.
        beepManager = new BeepManager(getActivity());

        // Must stay last: it renders through updateFragment, which needs every view above bound.
        moveToSPMPage();

        return linearLayout;
    }

    @Override
    public void onResume() {
        // Re-renders, restarts the LE advertiser when records exist, and resumes the camera only
        // in scan or add mode, balancing onPause.
        SenaNeoData senaNeoData = SenaNeoData.getData();
        updateFragment();

        if ( senaNeoData.spmRecords != null && senaNeoData.spmRecords.size() > 0 )
            activity.startBluetoothLeAdvertiser();

        if (this.captureManager != null && (subMode == SUB_MODE_SIP_SCAN || subMode == SUB_MODE_SIP_ADD))
            this.captureManager.onResume();

        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the advertiser and camera that onResume and the scan panel started.
        activity.closeBluetoothLeAdvertiser();
        if (this.captureManager != null)
            this.captureManager.onPause();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the camera manager once the fragment itself is destroyed; the null check covers
        // the case where permission was never granted.
        if(captureManager != null)
        {
            captureManager.onDestroy();
            captureManager = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // captureManager is tied to the old bsScan, so clearing it makes the next updateFragment
        // build a new one for the new view; the adapter is likewise rebuilt on demand.
        linearLayout = null;
        arrayAdapterSipDevices = null;
        tvTitle = null;
        captureManager = null;
    }
}
