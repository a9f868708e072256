/*
 * Lets the user pick one of the scanned access points, type its password and ask the parent to
 * connect. updateFragment reads scannedAPs and apIndexSelected from the shared SenaNeoData, clamps
 * the index, shows the SSID and sets which of the password and connect controls are enabled, based
 * on encryption and isConnecting. The Wi-Fi row opens a list popup, the rescan icon asks the
 * parent for a new scan, and Connect stores the password in SenaNeoData before calling
 * parent.connectAp. A keyboard height listener hides the top content while the soft keyboard is
 * shown, and onDestroyView clears the stored password and SSID.
 */
package com.cyteno.senaneomotorcycles;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import com.cyteno.neo.data.SenaKeypadResizer;
import com.cyteno.neo.data.SenaNeoData;
import com.cyteno.neo.ui.InterfaceForFragment;
import com.cyteno.senaneomotorcycles.adapter.SenaNeoListAdapterWAScannedAPs;

public class FragmentAPScan extends Fragment implements InterfaceForFragment {
    private static FragmentAPScan fragment = null;
    public FragmentMainWifiAccessory parent;
    RelativeLayout linearLayout;
    LinearLayout llTopContent;
    SenaKeypadResizer keypadResizer;
    View vInputContent;
    View vInputContent2;
    /**
     * Last result from keypadResizer for whether the soft keyboard is open.
     */
    boolean showSoftInput;

    ImageView ivBack;
    ListView lvScan;
    ImageView ivRescan;
    LinearLayout llScan;
    LinearLayout llClose;
    LinearLayout llAddNewWiFi;
    LinearLayout llScanWiFi;
    TextView tvScanWiFi;
    EditText etPassword;
    ImageView ivPassword;
    TextView tvConnect;
    /**
     * Starts false, so the password is masked; the eye icon flips it and redraws.
     */
    boolean passwordVisible;
    /**
     * Index of the AP shown last; -1 means none, so the next refresh counts as a change and clears
     * the password.
     */
    int currentIndex = -1;
    /**
     * Reset to false in onCreateView; while true, updateFragment disables the row, the password
     * field and Connect.
     */
    boolean isConnecting = false;

    public static FragmentAPScan getFragment() {
        return fragment;
    }

    public static FragmentAPScan newInstance(FragmentMainWifiAccessory parent) {
        if(fragment == null) {fragment = new FragmentAPScan();}
        fragment.parent = parent;
        return fragment;
    }

    /**
     * Uses requireContext, so it must run only while the fragment is attached.
     */
    public void downKeyboard(EditText editText){
        InputMethodManager imm = (InputMethodManager)requireContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }
    @Override
    public void updateFragment() {
        try {
            parent.updateFragment();

            SenaNeoData data = SenaNeoData.getData();
            Log.e("zo", "update Fragment");
            // The input type and icon are reapplied on every refresh from passwordVisible.
            if(passwordVisible) {
                etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                ivPassword.setImageDrawable(ResourcesCompat.getDrawable(requireContext().getResources(), R.drawable.input_show, null));
            }else{
                etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                ivPassword.setImageDrawable(ResourcesCompat.getDrawable(requireContext().getResources(), R.drawable.input_hide, null));
            }

            // Set first and then overridden below: an encrypted AP re-enables the field, and the
            // isConnecting block disables it again, so the order of these steps decides the final
            // state.
            etPassword.setEnabled(!isConnecting);

            if(SenaNeoData.getData().scannedAPs.size() > 0) {
                // Out-of-range indexes fall back to 0; with 3 APs, apIndexSelected 5 or -1 becomes
                // 0, and 0 stays 0.
                if(data.apIndexSelected <= 0 || data.apIndexSelected >= SenaNeoData.getData().scannedAPs.size()) data.apIndexSelected = 0;
                // The password is cleared only when the selection changes, for example from 0 to
                // 2; refreshing with the same index keeps the typed text.
                if(currentIndex != data.apIndexSelected){
                    currentIndex = data.apIndexSelected;
                    etPassword.setText("");
                }
                tvScanWiFi.setText(data.scannedAPs.get(data.apIndexSelected).ssid);
                if(data.scannedAPs.get(data.apIndexSelected).encryption) etPassword.setEnabled(true);
                else{
                    tvConnect.setEnabled(true);
                    etPassword.setText("");
                    etPassword.setEnabled(false);
                }
                lvScan.setVisibility(View.VISIBLE);
                SenaNeoListAdapterWAScannedAPs adapter = (SenaNeoListAdapterWAScannedAPs) lvScan.getAdapter();
                // The adapter is created once over the shared scannedAPs list, and later refreshes
                // only notify it of changes.
                if (adapter == null) {
                    adapter = new SenaNeoListAdapterWAScannedAPs(getActivity(), SenaNeoData.getData().scannedAPs);
                    lvScan.setAdapter(adapter);
                }
                adapter.notifyDataSetChanged();

                // Runs last so that, while connecting, it overrides every enable made above.
                if(isConnecting){
                    llScanWiFi.setEnabled(false);
                    etPassword.setEnabled(false);
                    tvConnect.setEnabled(false);
                }else llScanWiFi.setEnabled(true);
            }else {
                // Empty scan list: the SSID and password are cleared, the list is hidden and
                // Connect is disabled.
                tvScanWiFi.setText("");
                etPassword.setText("");
                lvScan.setVisibility(View.INVISIBLE);
                tvConnect.setEnabled(false);
            }
        }catch (Exception e){
            Log.e("zo", e.toString());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        linearLayout = (RelativeLayout) inflater.inflate(R.layout.fragment_ap_scan, container, false);
        llTopContent = linearLayout.findViewById(R.id.ll_ap_scan_top_content);

        ivBack = linearLayout.findViewById(R.id.iv_ap_scan_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                parent.moveToWAHelpOnFailed();
            }
        });

        lvScan = linearLayout.findViewById(R.id.lv_ap_scan);
        llScan = linearLayout.findViewById(R.id.ll_ap_scan_popup);
        ivRescan = linearLayout.findViewById(R.id.iv_ap_scan_rescan);
        ivRescan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored while SenaNeoData reports actions disabled.
                if(!SenaNeoData.getData().getActionEnabled()) return;
                // Forces the next refresh to treat the selection as new and clear the password.
                currentIndex = -1;
                parent.scanAp();
            }
        });

        llScan = linearLayout.findViewById(R.id.ll_ap_scan_popup);

        llClose = linearLayout.findViewById(R.id.ll_ap_scan_popup_close);
        llClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llScan.setVisibility(View.GONE);
            }
        });
        llAddNewWiFi = linearLayout.findViewById(R.id.ll_add_wifi_network);
        llAddNewWiFi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SenaNeoData data = SenaNeoData.getData();
                llScan.setVisibility(View.GONE);
                data.showPopup(31, null);
            }
        });

        llScanWiFi = linearLayout.findViewById(R.id.ll_ap_scan_wifi);
        llScanWiFi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picking from the scanned list clears the manual flag, so Connect targets the
                // selected scanned AP.
                SenaNeoData.getData().isManualApConnect = false;
                downKeyboard(etPassword);
                llScan.setVisibility(View.VISIBLE);
            }
        });

        tvScanWiFi = linearLayout.findViewById(R.id.tv_ap_scan_wifi);
        etPassword = linearLayout.findViewById(R.id.et_ap_scan_password);
        // Limits input to 100 characters; LengthFilter counts chars, not bytes.
        etPassword.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
        etPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                int length = 0;
                try {
                    // Only whether the UTF-8 byte length is above 0 is used, so any non-empty text
                    // enables Connect; if encoding fails, length stays 0.
                    length = s.toString().getBytes("UTF-8").length;
                } catch (Exception e) {}
                SenaNeoData data = SenaNeoData.getData();
                // With an empty password, Connect stays enabled only when the selected index is in
                // range and that AP is unencrypted.
                if(length > 0) tvConnect.setEnabled(true);
                else if (data.apIndexSelected > -1 && data.apIndexSelected < data.scannedAPs.size() && !data.scannedAPs.get(data.apIndexSelected).encryption) tvConnect.setEnabled(true);
                else tvConnect.setEnabled(false);
            }
        });

        ivPassword = linearLayout.findViewById(R.id.iv_ap_scan_password_visibility);
        ivPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles masking and redraws; updateFragment applies the new input type.
                passwordVisible = !passwordVisible;
                updateFragment();
            }
        });

        tvConnect = linearLayout.findViewById(R.id.tv_ap_scan_connect);

        tvConnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The password is stored in shared data before connecting, since connectAp is
                // given at most the SSID.
                SenaNeoData.getData().apPassword = etPassword.getText().toString();
                downKeyboard(etPassword);

                // When the manual flag is set, the connection uses apSsid from shared data;
                // otherwise the parent works from its own selection.
                if(SenaNeoData.getData().isManualApConnect) parent.connectAp(SenaNeoData.getData().apSsid);
                else parent.connectAp();
            }
        });

        vInputContent = linearLayout.findViewById(R.id.v_ap_scan_input);
        vInputContent2 = linearLayout.findViewById(R.id.v_ap_scan_input_2);
        showSoftInput = false;
        this.keypadResizer = new SenaKeypadResizer(getActivity());
        this.keypadResizer.init().setHeightListener(new SenaKeypadResizer.HeightListener() {
            public void onHeightChanged(int height) {
                try{
                // keypadResizer decides from the new height whether the keyboard is showing.
                showSoftInput = keypadResizer.isShowSoftInput(height);
                if (showSoftInput) {
                    llTopContent.setVisibility(View.GONE);
                    vInputContent.setVisibility(View.GONE);
                    vInputContent2.setVisibility(View.GONE);
                }else{
                    llTopContent.setVisibility(View.VISIBLE);
                    vInputContent.setVisibility(View.VISIBLE);
                    vInputContent2.setVisibility(View.VISIBLE);
                }
                }catch (Exception e){
                    // If toggling visibility fails, the top content is at least left visible.
                    llTopContent.setVisibility(View.VISIBLE);
                }
            }
        });
        // Each new view starts in scanned-AP mode rather than manual mode.
        SenaNeoData.getData().isManualApConnect = false;

        isConnecting = false;
        tvScanWiFi.setText("");
        etPassword.setText("");
        return linearLayout;
    }
    @Override
    public void onResume() {
        updateFragment();
        super.onResume();
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The password and SSID are cleared from shared data when the view goes away, so they do
        // not carry over.
        linearLayout = null;
        SenaNeoData.getData().apPassword = "";
        SenaNeoData.getData().apSsid = "";
    }

}
