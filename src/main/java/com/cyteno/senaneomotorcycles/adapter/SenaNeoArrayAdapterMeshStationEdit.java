/*
 * Runs the edit list of mesh station slots, working directly on the array data.meshStationDevices
 * in the shared SenaNeoData singleton. Each row is bound by MeshStationViewHolder. Touching a
 * row's scroll bar asks OnStartDragListener to begin a drag. While the drag goes on, onItemMove
 * swaps slot contents, and onItemMoved then rebuilds the station list and tells the fragment to
 * update through the handler. Delete empties a slot, and edit-name copies the slot into
 * data.bluetoothDeviceEdits and signals the edit fragment. Both buttons do nothing while
 * data.getActionEnabled() is false.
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

import androidx.recyclerview.widget.RecyclerView;

import com.cyteno.neo.data.SenaNeoBluetoothDevice;
import com.cyteno.neo.data.SenaNeoData;
import com.cyteno.neo.data.SenaNeoHandler;
import com.cyteno.senaneomotorcycles.FragmentHomeMenuMeshStationEdit;
import com.cyteno.senaneomotorcycles.R;

public class SenaNeoArrayAdapterMeshStationEdit
        extends RecyclerView.Adapter<SenaNeoArrayAdapterMeshStationEdit.MeshStationViewHolder>
        implements  SenaNeoItemTouchHelper.OnItemMoveListener {

    private LayoutInflater inflater = null;
    private Context context = null;
    private SenaNeoData data = null;

    public interface OnStartDragListener
    {
        void onStartDrag(MeshStationViewHolder holder);
    }

    /**
     * Receives the holder whose scroll bar was pressed, so the drag helper can start moving that
     * row.
     */
    private OnStartDragListener onStartDragListener = null;

    public SenaNeoArrayAdapterMeshStationEdit(Context context, OnStartDragListener onStartDragListener)
    {
        this.data = SenaNeoData.getData();
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.onStartDragListener = onStartDragListener;
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition)
    {
        // Swaps contents through copyWith instead of swapping references, so each array slot keeps
        // its own object. For example, moving slot 1 (A) to slot 2 (B) leaves temp = A, slot 1 = B
        // and slot 2 = A.
        SenaNeoBluetoothDevice temp = new SenaNeoBluetoothDevice();
        temp.copyWith(this.data.meshStationDevices[fromPosition]);
        this.data.meshStationDevices[fromPosition].copyWith(this.data.meshStationDevices[toPosition]);
        this.data.meshStationDevices[toPosition].copyWith(temp);
        // Only the moved rows are animated here. The full refresh and the list rebuild wait for
        // onItemMoved.
        notifyItemMoved(fromPosition, toPosition);

        return true;
    }

    @Override
    public void onItemMoved()
    {
        // Runs once a move is over. The rows are redrawn, then setMeshStationList runs on the
        // reordered array, then the fragment is told to update.
        notifyDataSetChanged();
        this.data.setMeshStationList();
        SenaNeoHandler.getSenaNeoHandler().triggerHandler(SenaNeoHandler.HANDLER_UPDATE_FRAGMENT, null);
    }

    @Override
    public MeshStationViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View v = inflater.inflate(R.layout.row_bluetooth_intercom_edit, parent, false);
        MeshStationViewHolder vh = new MeshStationViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(MeshStationViewHolder holder, int position)
    {
        // The listeners are attached again on every bind, so recycled holders always point at the
        // shared click listeners, which read the row from the view tags.
        holder.bind(position);
        holder.ivDelete.setOnClickListener(deleteButtonClickListener);
        holder.ivEditName.setOnClickListener(editNameButtonClickListener);
        holder.ivScrollBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN)
                {
                    // The drag starts on press rather than on long press. Returning true consumes
                    // every touch on the scroll bar.
                    onStartDragListener.onStartDrag(holder);

                }
                return true;
            }
        });
    }

    @Override
    public int getItemCount()
    {
        // Fetches the singleton again on each call, so the count follows the array now held in the
        // data. A null array counts as zero rows.
        this.data = SenaNeoData.getData();
        if (this.data.meshStationDevices == null)
            return 0;
        return this.data.meshStationDevices.length;
    }

    // Provide a reference to the views for each data item
    public class MeshStationViewHolder extends RecyclerView.ViewHolder
    {
        LinearLayout llEdit;
        TextView tvNumber;
        ImageView ivDelete;
        TextView tvDeviceName;
        ImageView ivEditName;
        ImageView ivScrollBar;

        /**
         * Fetched when the holder is created and used for every later bind of this holder.
         */
        SenaNeoData data = SenaNeoData.getData();

        public MeshStationViewHolder(View itemView)
        {
            super(itemView);
            llEdit = (LinearLayout)itemView.findViewById(R.id.ll_row_bluetooth_intercom_edit);
            tvNumber = (TextView)itemView.findViewById(R.id.tv_row_bluetooth_intercom_edit_number);
            ivDelete = (ImageView)itemView.findViewById(R.id.iv_row_bluetooth_intercom_edit_delete);
            tvDeviceName = (TextView)itemView.findViewById(R.id.tv_row_bluetooth_intercom_edit_device_name);
            ivEditName = (ImageView)itemView.findViewById(R.id.iv_row_bluetooth_intercom_edit_edit_name);
            ivScrollBar = (ImageView)itemView.findViewById(R.id.iv_row_bluetooth_intercom_edit_scroll_bar);
        }

        public void bind(int position)
        {
            // Row numbers are shown starting at one, so position 0 displays "1".
            int deviceNumberToDisplay = position + 1;

            // An empty slot has its row, number, delete button and name disabled, its edit icon
            // hidden and a placeholder name shown. Its scroll bar still follows getActionEnabled.
            if (data.isEmptyMeshStationDevice(position))
            {
                llEdit.setEnabled(false);
                tvNumber.setEnabled(false);
                ivDelete.setEnabled(false);
                tvDeviceName.setEnabled(false);
                ivEditName.setVisibility(View.INVISIBLE);
                ivScrollBar.setEnabled(data.getActionEnabled());

                String deviceName = context.getResources().getString(R.string.hm_bt_intercom_pairing_edit_empty_content);
                tvDeviceName.setText(deviceName);
            }
            else
            {
                llEdit.setEnabled(data.getActionEnabled());
                tvNumber.setEnabled(data.getActionEnabled());
                ivDelete.setVisibility(View.VISIBLE);
                ivDelete.setEnabled(data.getActionEnabled());
                tvDeviceName.setEnabled(data.getActionEnabled());
                ivEditName.setVisibility(View.VISIBLE);
                ivScrollBar.setEnabled(data.getActionEnabled());

                String deviceName = data.getMeshStationDeviceName(position);
                tvDeviceName.setText(deviceName);
            }

            // With a single row there is nothing to reorder, so the drag handle is hidden.
            if (getItemCount() == 1)
                ivScrollBar.setVisibility(View.INVISIBLE);
            else
                ivScrollBar.setVisibility(View.VISIBLE);

            tvNumber.setText("" + deviceNumberToDisplay);
            // Every view gets its row position as a tag, which the click listeners parse to find
            // the slot.
            tvNumber.setTag(position);
            ivDelete.setTag(position);
            tvDeviceName.setTag(position);
            ivEditName.setTag(position);
            ivScrollBar.setTag(position);
        }
    }

    private View.OnClickListener deleteButtonClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            SenaNeoData data = SenaNeoData.getData();
            if (!data.getActionEnabled())
                return;

            int rowIndex = Integer.parseInt(v.getTag().toString());
            if ((rowIndex > -1) && (rowIndex < getItemCount()))
            {
                // Deleting puts a new, blank device in the slot, so the array keeps its length.
                // The list is then rebuilt and the fragment refreshed, in the same order as after
                // a drag.
                data.meshStationDevices[rowIndex] = new SenaNeoBluetoothDevice();
                notifyDataSetChanged();
                data.setMeshStationList();
                SenaNeoHandler.getSenaNeoHandler().triggerHandler(SenaNeoHandler.HANDLER_UPDATE_FRAGMENT, null);
            }
        }
    };

    private View.OnClickListener editNameButtonClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            SenaNeoData data = SenaNeoData.getData();
            if (!data.getActionEnabled())
                return;

            int rowIndex = Integer.parseInt(v.getTag().toString());
            if ((rowIndex > -1) && (rowIndex < getItemCount()))
            {
                // The slot's device is copied into the shared edit buffer before the edit fragment
                // is signalled, so the fragment reads from that buffer.
                data.bluetoothDeviceEdits.copyWith(data.meshStationDevices[rowIndex]);
                FragmentHomeMenuMeshStationEdit.getFragment().triggerHandler(7, null);
            }
        }
    };

    @Override
    protected void finalize() throws Throwable {
        // Clears the inflater and context references before the object is collected.
        free();
        super.finalize();
    }
    private void free(){

        this.inflater = null;
        this.context = null;
    }

}
