/*
 * Edit screen for speed-dial entries. It uses a RecyclerView whose rows can be dragged through an
 * ItemTouchHelper, which is driven by a `SenaNeoItemTouchHelper` callback wrapping the adapter.
 * `updateFragment`, called from `onResume`, lazily builds the adapter, the callback and the
 * helper, then attaches them to the current RecyclerView. It shows the delete-all link only for
 * product type 2. Delete-all blanks every phone number in the shared data and then calls
 * `setSpeedDialDataSet`. `onDestroyView` nulls the view-bound objects so the reused static
 * instance rebuilds them next time.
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
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyteno.neo.data.SenaNeoData;
import com.cyteno.neo.ui.InterfaceForFragment;
import com.cyteno.senaneomotorcycles.adapter.SenaNeoArrayAdapterSpeedDialEdit;
import com.cyteno.senaneomotorcycles.adapter.SenaNeoItemTouchHelper;

public class FragmentHomeMenuPhoneEdit extends Fragment implements InterfaceForFragment, SenaNeoArrayAdapterSpeedDialEdit.OnStartDragListener {
    /**
     * Public static instance, assigned here only by `newInstance`.
     */
    public static FragmentHomeMenuPhoneEdit fragment;

    public LinearLayout linearLayout;
    public TextView tvTitle;
    public ImageView ivTitleLeft;
    public TextView tvDeleteAll;

    public RecyclerView rvContent;
    public SenaNeoArrayAdapterSpeedDialEdit arrayAdapterSpeedDialEdit;
    public ItemTouchHelper touchHelper;
    public SenaNeoItemTouchHelper callback;

    public FragmentHomeMenuPhoneEdit() {
    }

    /**
     * @return current instance
     */
    public static FragmentHomeMenuPhoneEdit getFragment() {
        return fragment;
    }

    public static FragmentHomeMenuPhoneEdit newInstance() {
        if(fragment == null)
            fragment = new FragmentHomeMenuPhoneEdit();
        return fragment;
    }

    @Override
    public void onStartDrag(SenaNeoArrayAdapterSpeedDialEdit.SpeedDialListViewHolder viewHolder) {
        // The adapter was given this fragment as its drag listener and calls this to begin
        // dragging a row. It relies on `updateFragment` having built `touchHelper` first.
        touchHelper.startDrag(viewHolder);
    }

    @Override
    public void updateFragment() {
        SenaNeoData data = SenaNeoData.getData();
        int productType;

        try {
            // If this lookup throws, the empty catch below skips all remaining setup and the list
            // stays unbound.
            productType = data.getTypeURLSizeProtocolForIndexSenaProduct().type;

            // The build order matters: the callback wraps the adapter, and the helper wraps the
            // callback.
            if (arrayAdapterSpeedDialEdit == null) {
                arrayAdapterSpeedDialEdit = new SenaNeoArrayAdapterSpeedDialEdit(getActivity(), this);
            }

            if (callback == null) {
                callback = new SenaNeoItemTouchHelper(arrayAdapterSpeedDialEdit);
            }

            if (touchHelper == null) {
                touchHelper = new ItemTouchHelper(callback);
            }

            // Attaching a helper to the RecyclerView it already holds does nothing. After the view
            // is recreated, the helper is rebuilt and attached to the new RecyclerView.
            touchHelper.attachToRecyclerView(rvContent);
            // A RecyclerView shows no rows without a layout manager, so a new vertical one is set
            // on each refresh.
            rvContent.setLayoutManager(new LinearLayoutManager(getContext()));
            rvContent.setAdapter(arrayAdapterSpeedDialEdit);

            arrayAdapterSpeedDialEdit.notifyDataSetChanged();

            // Product type 2 shows the link. Otherwise the link is made INVISIBLE rather than
            // GONE, so it keeps its layout space.
            if(productType == 2)
                tvDeleteAll.setVisibility(View.VISIBLE);
            else
                tvDeleteAll.setVisibility(View.INVISIBLE);

        } catch (Exception exception) {

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        linearLayout = (LinearLayout) inflater.inflate(R.layout.fragment_home_menu_phone_edit, container, false);

        ivTitleLeft = linearLayout.findViewById(R.id.iv_hm_speed_dial_edit_title_left);
        ivTitleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The title's left icon acts as the back button.
                getActivity().onBackPressed();
            }
        });

        tvTitle = linearLayout.findViewById(R.id.tv_hm_speed_dial_edit_title);

        tvDeleteAll = linearLayout.findViewById(R.id.tv_hm_speed_dial_edit_delete_all);
        tvDeleteAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SenaNeoData data = SenaNeoData.getData();

                // Clicks are ignored while actions are disabled.
                if (!data.getActionEnabled())
                    return;

                // Entries are blanked in place rather than removed, so the array keeps its length
                // and order. `setSpeedDialDataSet` then runs once for the whole batch.
                for(int i=0 ; i<data.smaiData.speedDials.length ; i++) {
                    data.smaiData.speedDials[i].phoneNumber = "";
                }

                data.setSpeedDialDataSet();
            }
        });

        rvContent = linearLayout.findViewById(R.id.rv_hm_speed_dial_edit_content);

        return linearLayout;
    }

    @Override
    public void onResume() {
        updateFragment();

        super.onResume();
    }

    @Override
    public void onDestroyView() {
        // The fields are nulled after `super`, so the next `updateFragment` builds a new adapter,
        // callback and helper for the next RecyclerView.
        super.onDestroyView();

        rvContent = null;
        arrayAdapterSpeedDialEdit = null;
        touchHelper = null;
        callback = null;
    }
}
