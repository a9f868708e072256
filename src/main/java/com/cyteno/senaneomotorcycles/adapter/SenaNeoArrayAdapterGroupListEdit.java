/*
 * Shows the group slots being edited (intercomDevicesEditing in SenaNeoData) as a list that can be
 * reordered, with delete and rename actions. A drag starts from a row's scroll-bar handle through
 * OnStartDragListener, and SenaNeoItemTouchHelper reports moves back through onItemMove and
 * onItemMoved, which reorder the shared list. Delete resets a slot in place rather than removing
 * it. Rename copies the slot into data.bluetoothDeviceEdits before asking the group edit fragment
 * to handle it. Each listener reads the row position from view tags written in bind, so those tags
 * have to be rebound after any reorder.
 */
package com.cyteno.senaneomotorcycles.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.MotionEventCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.cyteno.neo.data.SenaNeoATIntercomDevice;
import com.cyteno.neo.data.SenaNeoBluetoothDevice;
import com.cyteno.neo.data.SenaNeoData;
import com.cyteno.senaneomotorcycles.FragmentHomeMenuBluetoothIntercomGroupEdit;
import com.cyteno.senaneomotorcycles.R;

import java.util.Collections;

public class SenaNeoArrayAdapterGroupListEdit extends RecyclerView.Adapter<SenaNeoArrayAdapterGroupListEdit.ParingListViewHolder> implements SenaNeoItemTouchHelper.OnItemMoveListener {

    /**
     * Implemented by the host so it can pass the holder to its touch helper when the drag handle
     * is pressed.
     */
    public interface OnStartDragListener {
        void onStartDrag(ParingListViewHolder holder);
    }

    /* LayoutInflater */
    private LayoutInflater inflater = null;

    /* Context */
    private Context context = null;

    private OnStartDragListener onStartDragListener;

    private SenaNeoData data = null;

    /**
     * Creating the adapter replaces the shared rename buffer with a new object and clears the
     * pending alias edits, so any name edits not yet saved are dropped.
     */
    public SenaNeoArrayAdapterGroupListEdit(Context context, OnStartDragListener onStartDragListener) {
        // 레이아웃 인플레이터 초기화
        inflater = LayoutInflater.from(context);

        this.context = context;

        this.data = SenaNeoData.getData();
        this.data.bluetoothDeviceEdits = new SenaNeoBluetoothDevice();
        this.data.bluetoothDeviceAliasEdits.clear();

        this.onStartDragListener = onStartDragListener;
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Collections.swap exchanges the two entries, so the order of its arguments does not
        // matter. For adjacent rows this is the same as a move: [A,B,C] moved from 0 to 1 becomes
        // [B,A,C].
        Collections.swap(this.data.atData.intercomSetting.intercomDevicesEditing, toPosition, fromPosition);

        // notifyItemMoved animates the move but does not rebind, so row numbers and position tags
        // stay stale until onItemMoved runs.
        notifyItemMoved(fromPosition, toPosition);

        return true;
    }

    @Override
    public void onItemMoved() {
        // A full rebind after the drag ends refreshes the one-based numbers and the position tags
        // that the click listeners depend on.
        notifyDataSetChanged();
    }

    @Override
    public ParingListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = inflater.inflate(R.layout.row_bluetooth_intercom_edit, parent, false);

        ParingListViewHolder mViewHolder = new ParingListViewHolder(view);
        return mViewHolder;
    }

    @Override
    public void onBindViewHolder(final ParingListViewHolder holder, int position) {
        holder.bind(data.atData.intercomSetting.intercomDevicesEditing.get(position), position);
        holder.ivDelete.setOnClickListener(deleteButtonClickListener);
        holder.ivEditName.setOnClickListener(editNameButtonClickListener);

        holder.ivScrollBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the initial press starts a drag. Returning false leaves the event
                // unconsumed.
                if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
                    onStartDragListener.onStartDrag(holder);
                }

                return false;
            }
        });
    }

    @Override
    public int getItemCount() {
        // data is reloaded from the singleton on each call, so binding and the listeners use the
        // current instance. A null intercomSetting gives an empty list.
        data = SenaNeoData.getData();

        if (data.atData.intercomSetting == null) {
            return 0;
        }

        return data.atData.intercomSetting.intercomDevicesEditing.size();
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

    private View.OnClickListener deleteButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            /* 객체 선언 및 초기화 */
            SenaNeoData data = SenaNeoData.getData();

            /* 작업 잠금 모드 확인 */
            if (!data.getActionEnabled()) {
                return;
            }

            /* int 범위 체크 */
            int intNumber = Integer.parseInt(v.getTag().toString());

            if ((intNumber > -1) && (intNumber < getItemCount())) {
                /* 선언 및 초기화 */
                data.atData.intercomSetting.intercomDevicesEditing.get(intNumber).initialize();

                /* 데이터셋 변경된 경우 */
                SenaNeoArrayAdapterGroupListEdit.this.notifyDataSetChanged();
            }
        }
    };

    private View.OnClickListener editNameButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            /* 객체 선언 및 초기화 */
            SenaNeoData data = SenaNeoData.getData();

            /* 작업 잠금 모드 확인 */
            if (!data.getActionEnabled()) {
                return;
            }

            /* int 범위 체크 */
            int intNumber = Integer.parseInt(v.getTag().toString());

            if ((intNumber > -1) && (intNumber < getItemCount())) {
                /* 선언 및 초기화 */
                data.bluetoothDeviceEdits.copyWith(data.atData.intercomSetting.intercomDevicesEditing.get(intNumber));

                /* 이름 편집을 위한 핸들러 호출 */
                FragmentHomeMenuBluetoothIntercomGroupEdit.getFragment().triggerHandler(6, null);
            }
        }
    };

    /**
     * Captures SenaNeoData when created and reads the action lock and device names from it; the
     * placeholder text comes from the adapter's context.
     */
    public class ParingListViewHolder extends RecyclerView.ViewHolder {
        /* data */
        SenaNeoData data = SenaNeoData.getData();

        /* veiw */
        LinearLayout llEdit;
        TextView tvNumber;
        ImageView ivDelete;
        TextView tvDeviceName;
        ImageView ivEditName;
        ImageView ivScrollBar;

        public ParingListViewHolder(View itemView) {
            super(itemView);

            llEdit = (LinearLayout) itemView.findViewById(R.id.ll_row_bluetooth_intercom_edit);
            tvNumber = (TextView) itemView.findViewById(R.id.tv_row_bluetooth_intercom_edit_number);
            ivDelete = (ImageView) itemView.findViewById(R.id.iv_row_bluetooth_intercom_edit_delete);
            tvDeviceName = (TextView) itemView.findViewById(R.id.tv_row_bluetooth_intercom_edit_device_name);
            ivEditName = (ImageView) itemView.findViewById(R.id.iv_row_bluetooth_intercom_edit_edit_name);
            ivScrollBar = (ImageView) itemView.findViewById(R.id.iv_row_bluetooth_intercom_edit_scroll_bar);
        }

        public void bind(SenaNeoATIntercomDevice item, int position) {
            String strName = "";

            /* 선언 및 초기화 */
            int nPosition = position + 1;

            /* 개체 확인 */
            if (item.isEmpty()) {
                llEdit.setEnabled(false);
                tvNumber.setEnabled(false);

                ivDelete.setEnabled(false);

                tvDeviceName.setEnabled(false);
                ivEditName.setVisibility(View.INVISIBLE);
                ivScrollBar.setEnabled(true);

                /* 장치 이름에 표시 */
                tvDeviceName.setText(context.getResources().getString(R.string.hm_bt_intercom_pairing_edit_empty_content));

            } else {
                // Filled slots are enabled according to the action lock, and their delete and
                // rename icons are made visible.
                llEdit.setEnabled(data.getActionEnabled());
                tvNumber.setEnabled(data.getActionEnabled());

                ivDelete.setVisibility(View.VISIBLE);
                ivDelete.setEnabled(data.getActionEnabled());

                tvDeviceName.setEnabled(data.getActionEnabled());
                ivEditName.setVisibility(View.VISIBLE);
                ivScrollBar.setEnabled(data.getActionEnabled());

                /* 장치 이름 얻기 */
                strName = data.getBluetoothDeviceName(item);

                /* 장치 이름에 표시 */
                tvDeviceName.setText(strName);
            }

            // With a single row there is nothing to reorder, so the drag handle is hidden.
            if (SenaNeoArrayAdapterGroupListEdit.this.getItemCount() == 1) {
                ivScrollBar.setVisibility(View.INVISIBLE);
            } else {
                ivScrollBar.setVisibility(View.VISIBLE);
            }

            tvNumber.setText(nPosition + "");

            // Positions are stored as tags for the shared listeners. Those listeners parse them
            // back with Integer.parseInt and check them against getItemCount.
            tvNumber.setTag(position);
            ivDelete.setTag(position);
            tvDeviceName.setTag(position);
            ivEditName.setTag(position);
            ivScrollBar.setTag(position);
        }
    }
}
