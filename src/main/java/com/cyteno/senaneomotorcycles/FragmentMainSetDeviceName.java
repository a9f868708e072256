/*
 * Lets the user rename the connected device. The editor starts with the current device name, and
 * Save or the keyboard's Done action passes the text to SenaNeoData.setDeviceName. A true result
 * switches to the name-changing mode; false asks the handler for the dashboard mode. A
 * SenaKeypadResizer reports height changes, which toggle between the hidden-keyboard layout and
 * the two hints shown while the keyboard is up. updateFragment refreshes the image, text and Save
 * state on each resume.
 */
package com.cyteno.senaneomotorcycles;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.cyteno.neo.data.SenaKeypadResizer;
import com.cyteno.neo.data.SenaNeoData;
import com.cyteno.neo.data.SenaNeoHandler;
import com.cyteno.neo.data.SenaNeoProgressHandler;
import com.cyteno.neo.ui.InterfaceForActivity;
import com.cyteno.neo.ui.InterfaceForFragment;
import com.cyteno.neo.ui.SenaNeoEditText;

public class FragmentMainSetDeviceName extends Fragment implements InterfaceForFragment {

    public static int modePrev;
    public static FragmentMainSetDeviceName fragment;
    public static FragmentMainSetDeviceName getFragment() { return fragment; }
    public static FragmentMainSetDeviceName newInstance() {
        if(fragment == null) {
            fragment = new FragmentMainSetDeviceName();
        }
        return fragment;
    }

    public LinearLayout linearLayout;
    public ImageView ivDevice;
    public ImageView ivClear;
    public SenaNeoEditText etContent;
    public TextView tvLength;
    public TextView tvSave;
    public TextView tvShowSoftInputTop;
    public TextView tvShowSoftInputBottom;
    public SenaKeypadResizer keypadResizer;
    public LinearLayout llHideSoftInput;
    /**
     * Last keyboard visibility as judged by keypadResizer, written only by the height listener.
     */
    boolean showSoftInput;

    /**
     * The boolean from setDeviceName picks the next screen. The text is passed as typed, under the
     * limit of 21 set on the editor in onCreateView.
     */
    public void setDeviceName() {
        SenaNeoData senaNeoData = SenaNeoData.getData();
        if (senaNeoData.setDeviceName(etContent.getText().toString())) {
            ((InterfaceForActivity) getActivity()).switchMode(SenaNeoData.MODE_MAIN_SET_DEVICE_NAME_CHANGING);
        } else {
            SenaNeoHandler.getSenaNeoHandler().triggerHandler(SenaNeoHandler.HANDLER_SWITCH_MODE_SPM_DASHBOARD, null);
        }
    }

    @Override
    public void updateFragment() {
        SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(SenaNeoProgressHandler.HANDLER_HIDE_PROGRESS_BAR, null);
        SenaNeoData senaNeoData = SenaNeoData.getData();

        try {
            // A null device or an out-of-range indexSenaProduct throws here. The error is logged
            // and the rest of the refresh, including the Save state, is skipped.
            ivDevice.setImageDrawable(senaNeoData.senaProducts.get(senaNeoData.indexSenaProduct).productImage);
            etContent.setText(senaNeoData.bluetoothDevice.deviceName);
            etContent.setHint(senaNeoData.bluetoothDevice.deviceName);
            etContent.updateEditText();
            // Places the cursor after the last character of the name.
            etContent.setSelection(etContent.getText().length());
            // Save is disabled while actions are off. Its click handler checks again, because the
            // state can change after this refresh.
            if(!senaNeoData.getActionEnabled()) {
                tvSave.setEnabled(false);
            } else {
                tvSave.setEnabled(true);
            }
        } catch(Exception e) {
            Log.e("zo", "SetDeviceName updateFragment Error : " + e.toString());
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        linearLayout = (LinearLayout) inflater.inflate(R.layout.fragment_main_set_device_name, container, false);

        tvLength = (TextView) linearLayout.findViewById(R.id.tv_main_set_device_name_length);
        ivDevice = (ImageView) linearLayout.findViewById(R.id.iv_main_snd_name_device_content);
        ivClear = (ImageView) linearLayout.findViewById(R.id.iv_set_device_name_clear);
        etContent = (SenaNeoEditText) linearLayout.findViewById(R.id.et_set_device_name);
        llHideSoftInput = (LinearLayout) linearLayout.findViewById(R.id.ll_main_set_device_name_hide_soft_input);
        tvShowSoftInputTop = (TextView) linearLayout.findViewById(R.id.tv_main_snd_name_device_show_soft_input_top);
        tvShowSoftInputBottom = (TextView) linearLayout.findViewById(R.id.tv_main_snd_name_device_show_soft_input_bottom);

        tvSave = (TextView) linearLayout.findViewById(R.id.tv_main_set_device_name_save);
        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!SenaNeoData.getData().getActionEnabled()) {
                    return;
                }
                setDeviceName();
            }
        });

        SenaNeoData senaNeoData = SenaNeoData.getData();

        etContent.setMaxLength(21);
        etContent.setTvLength(tvLength);
        etContent.setIvClear(ivClear);
        // This setup has no catch, unlike updateFragment, so bluetoothDevice must be non-null
        // whenever the view is created.
        etContent.setText(senaNeoData.bluetoothDevice.deviceName);
        etContent.setHint(senaNeoData.bluetoothDevice.deviceName);
        etContent.updateEditText();
        etContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                SenaNeoData.getData();

                // Only the Done action saves and returns true, marking the event as consumed.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // go to next page
                    setDeviceName();
                    handled = true;
                }

                // otherwise select the whole name and show the keyboard again
                if (!handled) {
                    etContent.setSelection(0, etContent.getText().toString().length());
                    etContent.requestFocus();
                    // The keyboard request runs 100 ms after requestFocus. getActivity is read
                    // only when it runs, so the fragment must still be attached by then.
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.showSoftInput(etContent, InputMethodManager.SHOW_IMPLICIT);
                        }
                    }, 100);
                }

                return handled;
            }
        });
        showSoftInput = false;
        // A new resizer is made for each view. init returns the object the height listener is
        // registered on.
        keypadResizer = new SenaKeypadResizer(getActivity());
        keypadResizer.init().setHeightListener(new SenaKeypadResizer.HeightListener() {
            @Override
            public void onHeightChanged(int value) {
                // Errors are ignored, such as a height change arriving after onDestroyView has
                // cleared these views.
                try {
                    showSoftInput = keypadResizer.isShowSoftInput(value);
                    if (showSoftInput) {
                        llHideSoftInput.setVisibility(View.GONE);
                        tvShowSoftInputTop.setVisibility(View.VISIBLE);
                        tvShowSoftInputBottom.setVisibility(View.VISIBLE);
                    } else {
                        llHideSoftInput.setVisibility(View.VISIBLE);
                        tvShowSoftInputTop.setVisibility(View.GONE);
                        tvShowSoftInputBottom.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                }
            }
        });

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

        // Clears the view references so the reused singleton does not keep the destroyed layout.
        linearLayout = null;
        tvLength = null;
        etContent = null;
        ivClear = null;
        llHideSoftInput = null;
        tvShowSoftInputTop = null;
        tvShowSoftInputBottom = null;
        tvSave = null;
    }
}
