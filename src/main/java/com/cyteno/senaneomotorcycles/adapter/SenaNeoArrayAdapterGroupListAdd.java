/*
 * Lists scanned intercom devices from SenaNeoData as RecyclerView rows. A tap either tests a
 * device or places it into the intercom slot currently being edited. The item count is the size of
 * the shared scannedDevices list, but bind hides any device that is not groupable or is already in
 * the saved group list, so hidden entries still hold positions. Both row listeners are shared
 * across rows and read the row position from the view tag set in bind. Each listener first tries
 * to stop a running group scan, and if that call returns true the tap is treated as used up.
 */
package com.cyteno.senaneomotorcycles.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyteno.neo.data.SenaNeoATIntercomDevice;
import com.cyteno.neo.data.SenaNeoData;
import com.cyteno.senaneomotorcycles.R;

public class SenaNeoArrayAdapterGroupListAdd extends RecyclerView.Adapter<SenaNeoArrayAdapterGroupListAdd.ParingListViewHolder> {

    /* LayoutInflater */
    private LayoutInflater inflater = null;

    /* Context */
    private Context context = null;

    public SenaNeoArrayAdapterGroupListAdd(Context context) {
        // 레이아웃 인플레이터 초기화
        inflater = LayoutInflater.from(context);

        this.context = context;
    }

    @Override
    public ParingListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.row_group_list_add, parent, false);

        ParingListViewHolder mViewHolder = new ParingListViewHolder(view);
        return mViewHolder;
    }

    @Override
    public void onBindViewHolder(final ParingListViewHolder holder, int position) {
        // bind sets the position tags and enabled states that the listeners attached next depend
        // on.
        holder.bind(SenaNeoData.getData().atData.scannedDevices.get(position), position);
        holder.llContent.setOnClickListener(addClickListener);

        holder.ivTest.setOnClickListener(testClickListener);
    }

    @Override
    public int getItemCount() {
        // A null scanned list is counted as empty.
        if (SenaNeoData.getData().atData.scannedDevices == null) {
            return 0;
        }

        return SenaNeoData.getData().atData.scannedDevices.size();
    }

    @Override
    protected void finalize() throws Throwable {
        /* 클래스 소멸자 */

        /* 클래스 초기화 */
        free();

        super.finalize();
    }

    private void free() {
        /* 클래스 초기화 */

        inflater = null;
        context = null;
    }

    /**
     * Order matters here. A tap that stops an active scan does nothing else; only after that is
     * the action lock checked, and then the device at the tagged position is tested.
     */
    View.OnClickListener testClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            /* 변수 초기화 */
            SenaNeoData data = SenaNeoData.getData();

            /* 그룹 장치 스캔 취소 */
            if (data.stopGroupScan()) {
                return;
            }

            /* 작업 잠금 모드 확인 */
            if (!data.getActionEnabled()) {
                return;
            }

            /* 그룹 장치 테스트 */
            data.testGroupList(Integer.parseInt(v.getTag().toString()));
        }
    };

    /**
     * Copies the tapped scanned device into the editing slot picked by
     * selectedIntercomDevicesEditingIndex, then switches to the Bluetooth intercom mode.
     */
    View.OnClickListener addClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            /* 변수 초기화 */
            SenaNeoData data = SenaNeoData.getData();

            /* 그룹 장치 스캔 취소 */
            if (data.stopGroupScan()) {
                return;
            }

            /* 작업 잠금 모드 확인 */
            if (!data.getActionEnabled()) {
                return;
            }

            /* 선택된 항목의 인덱스 */
            int intNumber = Integer.parseInt(v.getTag().toString());

            /* 설정 */
            data.atData.intercomSetting.intercomDevicesEditing.get(data.atData.selectedIntercomDevicesEditingIndex).copyWithIntercomDevice(data.atData.scannedDevices.get(intNumber));
            // This is assigned after the copy, so the editing slot ends up with intercom set to 1
            // whatever the copied device held. selectedIntercomDevicesEditingIndex must already
            // point to a valid entry in intercomDevicesEditing.
            data.atData.intercomSetting.intercomDevicesEditing.get(data.atData.selectedIntercomDevicesEditingIndex).intercom = 1;

            /* 그룹 편집 모드로 변경 */
            data.switchMode(SenaNeoData.MODE_MAIN_INTERCOM_BLUETOOTH);
        }
    };

    /**
     * The holder captures the SenaNeoData instance when it is created and reads names, the action
     * lock and saved state from it on each bind.
     */
    public class ParingListViewHolder extends RecyclerView.ViewHolder {
        /* data */
        SenaNeoData data = SenaNeoData.getData();

        /* veiw */
        LinearLayout llContent;
        TextView tvName;
        ImageView ivAdd;
        ImageView ivTest;
        LinearLayout llDivider;

        public ParingListViewHolder(View itemView) {
            super(itemView);

            llContent = (LinearLayout) itemView.findViewById(R.id.row_ll_group_list_add_content);
            tvName = (TextView) itemView.findViewById(R.id.row_tv_group_list_add_device_name);
            ivAdd = (ImageView) itemView.findViewById(R.id.row_iv_group_list_add);
            ivTest = (ImageView) itemView.findViewById(R.id.row_iv_group_list_test);
            llDivider = (LinearLayout) itemView.findViewById(R.id.row_ll_group_list_add_divider);
        }

        public void bind(SenaNeoATIntercomDevice item, int position) {
            tvName.setText(data.getBluetoothDeviceName(item));

            llContent.setEnabled(data.getActionEnabled());
            llContent.setTag(position);

            ivTest.setEnabled(data.getActionEnabled());
            ivTest.setTag(position);

            // Only devices with groupable value 1 that are not already saved are shown. Others
            // have their content and divider set to GONE while the position still exists in the
            // adapter.
            if ((item.getGroupable() == 1) && (! data.isGroupListSaved(item))) {
                llContent.setVisibility(View.VISIBLE);
                llDivider.setVisibility(View.VISIBLE);
            } else {
                llContent.setVisibility(View.GONE);
                llDivider.setVisibility(View.GONE);
            }
        }
    }
}
