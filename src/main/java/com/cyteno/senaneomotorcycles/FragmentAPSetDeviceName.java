/*
 * Lets the user rename the accessory's Wi-Fi network (SSID) during setup. onCreateView wires the
 * views, and onResume then calls updateFragment, which loads the stored waSSID into the field.
 * Save or the keyboard's Done key runs setDeviceName. It validates the trimmed text, then either
 * writes the SSID straight to the unit through wifiData or sends an AsyncTaskWARequest. A single
 * static instance is reused, and all state is read from the SenaNeoData singleton.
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

import com.cyteno.neo.comm.AsyncTaskWARequest;
import com.cyteno.neo.data.SenaKeypadResizer;
import com.cyteno.neo.data.SenaNeoData;
import com.cyteno.neo.data.SenaNeoProgressHandler;
import com.cyteno.neo.ui.InterfaceForFragment;
import com.cyteno.neo.ui.SenaNeoEditText;

import java.net.URL;
import java.util.regex.Pattern;

public class FragmentAPSetDeviceName extends Fragment implements InterfaceForFragment 
{
	public static FragmentAPSetDeviceName fragment;
	public static FragmentAPSetDeviceName getFragment(){return fragment;}
	/**
	 * Reuses one static instance and rebinds parent on every call, so the most recent caller's
	 * parent handles Skip and supplies the device drawable.
	 */
	public static FragmentAPSetDeviceName newInstance(FragmentMainWifiAccessory parent) {
		if (fragment==null)
			fragment = new FragmentAPSetDeviceName();
		fragment.parent = parent;
		
        return fragment;
    }
	
	public  LinearLayout linearLayout;
	public  FragmentMainWifiAccessory parent;
	public TextView tvLength;
	public ImageView ivDevice;
	public ImageView ivClear;
	public SenaNeoEditText etContent;

	public LinearLayout llHideSoftInput;
	public TextView tvShowSoftInputTop;
	public TextView tvShowSoftInputBottom;
	public TextView tvSave;
	public TextView tvSkip;
	
	public FragmentAPSetDeviceName()
	{
		
	}
	
	@SuppressWarnings("WeakerAccess")
	public void setDeviceName() 
	{
		// Trimming first means spaces can only pass inside the name, never at either end.
		String name = etContent.getText().toString().trim();
        boolean nameValid = true;		
        Pattern pattern = null;
        String regularExpressionStr;

        // The three parts match one end character, 2 to 18 middle characters (space allowed) and
        // another end character, so 4 to 20 characters in all. For example "My Bike" (7) passes,
        // "ab" (2) fails and "A-B" (3) fails.
        regularExpressionStr = "^[A-Za-z0-9-]";

        regularExpressionStr += "[A-Za-z0-9 -]{2,18}";

        regularExpressionStr += "[A-Za-z0-9-]$";

        pattern = Pattern.compile(regularExpressionStr);

        try
        {
            // getBytes with a charset name throws a checked UnsupportedEncodingException, which is
            // why this sits in the try. Every allowed character is ASCII, so the byte count equals
            // the character count and agrees with the pattern's 4 to 20 range.
            byte[] buf = name.getBytes("UTF-8");
            boolean test = pattern.matcher(name).matches();

            if(!test || buf.length < 4 || buf.length > 20)
                nameValid = false;

            if (nameValid)
            {
                SenaNeoData senaNeoData = SenaNeoData.getData();
                SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(SenaNeoProgressHandler.HANDLER_SHOW_PROGRESS_BAR, null);
                // single accessory connection: write the SSID to the unit directly
                boolean sendSetCipSsidToUnit = false;
                // An out-of-range selected index falls through to the network request. Only
                // connectionType 1 uses the direct unit write.
                if (senaNeoData.waWifiModeSelectedIndex < 0 || senaNeoData.waWifiModes.size() <= senaNeoData.waWifiModeSelectedIndex)
                    sendSetCipSsidToUnit = false;
                else if (senaNeoData.waWifiModes.get(senaNeoData.waWifiModeSelectedIndex).connectionType == 1)
                    sendSetCipSsidToUnit = true;

                if (sendSetCipSsidToUnit)
                {
                    // waSSID is stored before writeDataDelayed(16) so that the unit write has the
                    // new name to send. The request branch leaves waSSID unchanged here.
                    senaNeoData.waSSID = name;
                    senaNeoData.wifiData.writeDataDelayed(16);
                }
                else
                {
                    AsyncTaskWARequest request = new AsyncTaskWARequest();
                    request.setType(125);
                    // Request type 125 carries the new name in strArg1 and runs with an empty URL
                    // array.
                    request.strArg1 = name;
                    request.execute(new URL[0]);
                }
            }

            if (!nameValid)
            {

                // On an invalid name no message is shown. The whole text is selected and focused
                // so the next keystroke replaces it.
                etContent.setSelection(0, etContent.getText().toString().length());
                etContent.requestFocus();

            }
        }
        catch (Exception e) {}
	}
	
	public SenaKeypadResizer keypadResizer;
	/**
	 * Set by the keyboard height listener to track whether the soft keyboard is on screen.
	 */
	boolean showSoftInput;
	@Override
	public void updateFragment()
	{
		// Hides the progress bar that setDeviceName shows, and refreshes the field from waSSID.
		// Any exception, such as one from views cleared in onDestroyView, is only logged.
		SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(SenaNeoProgressHandler.HANDLER_HIDE_PROGRESS_BAR, null);
		SenaNeoData senaNeoData = SenaNeoData.getData();
		try
		{
			ivDevice.setImageDrawable(parent.getWADrawable());
			etContent.setText(senaNeoData.waSSID);
			etContent.setHint(senaNeoData.waSSID);
			etContent.updateEditText();
			// Moves the cursor to the end of the loaded name.
			etContent.setSelection(etContent.getText().length());

	        if(!senaNeoData.getActionEnabled())
	        	tvSave.setEnabled(false);
	        else
	        	tvSave.setEnabled(true);
		}
		catch (Exception e)
		{
			Log.e("zo", "SetDeviceName updateFragment Error : " + e.toString());
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		linearLayout = (LinearLayout) inflater.inflate(R.layout.fragment_ap_set_name, container, false);
		tvLength = (TextView)linearLayout.findViewById(R.id.tv_ap_set_device_name_length);
		ivDevice = (ImageView)linearLayout.findViewById(R.id.iv_ap_set_name_content);
		ivClear = (ImageView)linearLayout.findViewById(R.id.iv_set_device_name_clear);
		etContent = (SenaNeoEditText)linearLayout.findViewById(R.id.et_set_device_name);

        llHideSoftInput = (LinearLayout)linearLayout.findViewById(R.id.ll_ap_set_device_name_hide_soft_input);
        tvShowSoftInputTop = (TextView)linearLayout.findViewById(R.id.tv_ap_set_name_show_soft_input_top);
        tvShowSoftInputBottom = (TextView)linearLayout.findViewById(R.id.tv_ap_set_name_show_soft_input_bottom);
        tvSave = (TextView)linearLayout.findViewById(R.id.tv_ap_set_device_name_save);
        tvSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

                SenaNeoData senaNeoData = SenaNeoData.getData();
                // Re-checks getActionEnabled at click time, because the enabled state set in
                // updateFragment can be stale.
                if(!senaNeoData.getActionEnabled())
                    return;

				setDeviceName();
			}
		});
        
        tvSkip = (TextView)linearLayout.findViewById(R.id.tv_ap_set_device_name_skip);
        tvSkip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				parent.moveToWAConnect();
			}
		});
        
        SenaNeoData senaNeoData = SenaNeoData.getData();
		// Lets up to 21 characters be typed. setDeviceName still rejects anything outside 4 to 20
		// after trimming.
		etContent.setMaxLength(21);
		etContent.setTvLength(tvLength);
		etContent.setIvClear(ivClear);
		// Starts from the Bluetooth device name. onResume's updateFragment then replaces it with
		// waSSID.
		etContent.setText(senaNeoData.bluetoothDevice.deviceName);
		etContent.setHint(senaNeoData.bluetoothDevice.deviceName);
		etContent.updateEditText();
        etContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView ttv, int action, KeyEvent keyEvent) {

                boolean isPressDone = false;
                SenaNeoData.getData();
                // Done submits the name and returns true to consume the event. Any other action
                // returns false, so default handling still runs.
                if(action == EditorInfo.IME_ACTION_DONE)
                {
                    isPressDone = true;
                    setDeviceName();
                }

                if(!isPressDone)
                {
                    // For non-Done actions, the text is reselected and the keyboard is asked to
                    // show again.
                    etContent.setSelection(0, etContent.getText().toString().length());
                    etContent.requestFocus();

                    // The show request is posted 100 ms later on a Handler bound to the current
                    // thread's Looper, rather than issued immediately.
                    new Handler().postDelayed(new Runnable() {

                        public void run() {
                            InputMethodManager input = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                            input.showSoftInput(etContent, InputMethodManager.SHOW_IMPLICIT);
                        }

                    }, 100L);
                }

                return isPressDone;
            }

        });

		showSoftInput = false;
		keypadResizer = new SenaKeypadResizer(getActivity());
		// Swaps the layout for the keyboard state: llHideSoftInput shows while the keyboard is
		// hidden, and the top and bottom TextViews show while it is open. Exceptions are ignored,
		// for example when a height change arrives after the views were nulled.
		keypadResizer.init().setHeightListener(new SenaKeypadResizer.HeightListener() {
			
			// called with the keyboard height when it changes
			@Override
			public void onHeightChanged(int height) {
				try
				{
					showSoftInput = keypadResizer.isShowSoftInput(height);
					if(showSoftInput)
					{
						llHideSoftInput.setVisibility(View.GONE);
						tvShowSoftInputTop.setVisibility(View.VISIBLE);
						tvShowSoftInputBottom.setVisibility(View.VISIBLE);
					}
					else
					{
						llHideSoftInput.setVisibility(View.VISIBLE);
						tvShowSoftInputTop.setVisibility(View.GONE);
						tvShowSoftInputBottom.setVisibility(View.GONE);
					}
				}
				catch(Exception e)
				{
				}
			}
		});

		return linearLayout;
	}
	
	@Override
	public void onResume()
	{
		// The field and Save state are refreshed before super.onResume runs.
		updateFragment();
		super.onResume();
	}
	
	@Override
	public void onDestroyView()
    {
        // Drops the view references so the static instance does not keep the destroyed view
        // hierarchy's widgets.
        super.onDestroyView();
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
