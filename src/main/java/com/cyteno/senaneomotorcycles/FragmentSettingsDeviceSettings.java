/*
 * Shows the device settings list in a ListView and refreshes it from SenaNeoData on each resume.
 * If the Bluetooth status is not 1, it asks the data layer to switch to MODE_MAIN_SETTINGS.
 * Otherwise it binds an adapter, created once, when there are setting categories, and restores the
 * last saved scroll state. The RecyclerView and the ListView both write their scroll state into
 * the shared recyclerViewState field, which is later restored into the ListView. The close control
 * switches to the static modePrev, which is 0 unless set.
 */
package com.cyteno.senaneomotorcycles;

import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.cyteno.neo.data.SenaNeoData;
import com.cyteno.neo.ui.InterfaceForActivity;
import com.cyteno.neo.ui.InterfaceForFragment;
import com.cyteno.senaneomotorcycles.adapter.SenaNeoArrayAdapterDeviceSetting;
import com.cyteno.senaneomotorcycles.adapter.SenaNeoListAdapterDeviceSetting;

public class FragmentSettingsDeviceSettings extends Fragment implements InterfaceForFragment {
    /**
     * Private cache reached only through getFragment, newInstance and isNull.
     */
    private static FragmentSettingsDeviceSettings fragment;
    /**
     * Read when the close control is tapped, not when the view is built, so its current value at
     * tap time decides the target mode.
     */
    public static int modePrev;
    public static FragmentSettingsDeviceSettings getFragment() {
        return fragment;
    }

    LinearLayout linearLayout;
    LinearLayout llTitle;
    ImageView ivClose;
    TextView tvTitle;
    RecyclerView rvContent;
    ListView lvContent;

    public SenaNeoListAdapterDeviceSetting listAdapterDeviceSetting;
    SenaNeoArrayAdapterDeviceSetting arrayAdapterDeviceSetting;

    /**
     * Holds the state last saved by either the RecyclerView's layout manager or the ListView,
     * whichever scrolled most recently.
     */
    public Parcelable recyclerViewState;


    public static FragmentSettingsDeviceSettings newInstance() {
        return fragment==null?(fragment=new FragmentSettingsDeviceSettings()):fragment;
    }

    @Override
    public void onResume() {
        // The refresh uses views found in onCreateView, which has already run by the time onResume
        // is called.
        updateFragment();
        super.onResume();
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only the root view reference is dropped. The cached Fragment keeps its adapter and saved
        // scroll state for the next inflation.
        linearLayout = null;
    }

    /**
     * True only until newInstance first runs; nothing here sets the cache back to null.
     */
    public static boolean isNull() {
        return fragment == null;
    }
    @Override
    public void updateFragment() {
        SenaNeoData data = SenaNeoData.getData();

        try {
            // Any status other than 1 leaves this screen, and the list is not touched.
            if (data.bluetoothStatus != 1) {
                data.switchMode(SenaNeoData.MODE_MAIN_SETTINGS);
            } else {
                setContent();

                //list set
                if(data.deviceSettingCategories.size() > 0) {
                    if(listAdapterDeviceSetting == null) {
                        listAdapterDeviceSetting = new SenaNeoListAdapterDeviceSetting(getActivity());
                    }
                    lvContent.setAdapter(listAdapterDeviceSetting);
                    listAdapterDeviceSetting.notifyDataSetChanged();

                    // The state is restored after the adapter is set and notified, so the list has
                    // items to position against.
                    if (recyclerViewState != null) {
                        lvContent.onRestoreInstanceState(recyclerViewState);
                    }
                }
            }
        }catch (Exception e){
            // Any exception in the refresh is logged and the screen is left as it was.
            Log.e("FragmentSettingsDeviceSettings", "updateFragment failed", e);
        }
    }

    public void setContent() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        linearLayout = (LinearLayout) inflater.inflate(R.layout.fragment_setting_device_settings, container,false);

        //set content
        llTitle = linearLayout.findViewById(R.id.ll_setting_device_setting_title);

        ivClose = linearLayout.findViewById(R.id.iv_setting_device_setting_close); ivClose.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                ((InterfaceForActivity) getActivity()).switchMode(modePrev);
            }
        });

        tvTitle = linearLayout.findViewById(R.id.tv_setting_device_setting_title);

        rvContent = linearLayout.findViewById(R.id.rv_setting_device_setting_content);
        rvContent.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Saved on every scroll-state change, such as a drag starting or scrolling coming
                // to rest.
                recyclerViewState = rvContent.getLayoutManager().onSaveInstanceState();
            }
        });

        lvContent = linearLayout.findViewById(R.id.lv_setting_device_setting_content);
        lvContent.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View view, int i, int i1, int i2, int i3) {
                // Saved on every scroll offset change, so the field tracks the ListView's latest
                // position.
                recyclerViewState = lvContent.onSaveInstanceState();
            }
        });

        return linearLayout;
    }
}
