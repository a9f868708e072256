package com.cyteno.senaneomotorcycles;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.cyteno.neo.data.SenaNeoHandler;
import com.cyteno.neo.ui.InterfaceForActivity;
import com.cyteno.neo.ui.InterfaceForFragment;
import com.cyteno.senaneomotorcycles.adapter.SenaNeoArrayAdapterATPairingListEdit;
import com.cyteno.senaneomotorcycles.adapter.SenaNeoArrayAdapterSMAIPairingListEdit;
import com.cyteno.senaneomotorcycles.adapter.SenaNeoArrayAdapterSipEdit;
import com.cyteno.senaneomotorcycles.adapter.SenaNeoItemTouchHelper;

/**
 * FragmentMainSipEdit.java
 * - Activity에서 호출하여 출력되는 Fragment 로 SPM Pairing List 기기들을 삭제, 순서 변경, 저장할 수 있는 편집 페이지 화면을 구성한다.
 */
public class FragmentMainSipEdit extends Fragment implements InterfaceForFragment, SenaNeoArrayAdapterSipEdit.OnStartDragListener {

    /**
     * Public and static, so any class can read or replace the shared instance, not only
     * newInstance.
     */
    public static FragmentMainSipEdit fragment;
    public LinearLayout linearLayout;
    public ImageView ivTitleLeft; // 뒤로가기 버튼
    public TextView tvTitle, tvDeleteAll, tvSave, tvCancel; // 각각 상단 제목, 전체 삭제, 편집 사항 저장, 편집 취소 부분에 대한 화면 Component

    public RecyclerView rvContent; // Adapter 와 연동된 목록 리스트 Component
    public SenaNeoArrayAdapterATPairingListEdit arrayAdapterATPairingListEdit;
    public SenaNeoArrayAdapterSMAIPairingListEdit arrayAdapterSMAIPairingListEdit;
    public SenaNeoArrayAdapterSipEdit arrayAdapterSipEdit; // List 아이템 수정에 따라 화면에 나타내주는 구조를 설계하기 위한 Adapter
    public ItemTouchHelper touchHelper; // List 아이템 drag 에 따라 화면을 처리하기 위한 class
    public SenaNeoItemTouchHelper callback; // 각각의 아이템에 대한 touch 처리를 수행하는 callback class

    // FragmentMainSipEdit 핸들러 객체 생성
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                SenaNeoData data = SenaNeoData.getData();
                // Only message 7 does anything. obj must be a String, or the cast throws and the
                // empty catch drops the popup.
                if (msg.what == 7) {
                    String errorMessage = (String) msg.obj;
                    data.showPopup(msg.what, errorMessage);
                }
            } catch (Exception e) {}
        }
    };

    public FragmentMainSipEdit() {
    }

    // 선언된 FragmentMainSipEdit 를 반환
    public static FragmentMainSipEdit getFragment() {
        return fragment;
    }

    // activity 에서 FragmentMainSipEdit 를 사용할 수 있도록 선언
    public static FragmentMainSipEdit newInstance() {
        if (fragment == null)
            fragment = new FragmentMainSipEdit();
        return fragment;
    }

    // Handler 에서 Handler 의 종류와 Handler 에서 처리할 값을 받아 호출시켜주는 함수
    public void triggerHandler(int arg, String obj) {
        // A pending message with the same code is removed first, so only the latest one queued
        // runs. For example, two 7s sent before the looper runs show a single popup with the
        // second text.
        if (handler.hasMessages(arg))
            handler.removeMessages(arg);

        Message message = handler.obtainMessage();
        message.what = arg;
        // A null obj leaves the message's obj unset, so showPopup receives null.
        if (obj != null)
            message.obj = obj;
        handler.sendMessage(message);
    }

    // 각각의 아이템에 대한 touch Helper 를 바탕으로 drag 이벤트 발생시 처리 가능하도록 startDrag() 요청 함수
    @Override
    public void onStartDrag(SenaNeoArrayAdapterSipEdit.ParingListViewHolder holder) {
        // touchHelper exists only after updateFragment has run with a non-empty record list.
        touchHelper.startDrag(holder);
    }

    // Fragment 생성되면서 출력되는 layout 각 부분을 update 하는 함수
    @Override
    public void updateFragment() {
        SenaNeoData data = SenaNeoData.getData();

        // Any exception below ends the update silently, leaving the list and buttons as they were.
        try {
            // 현재 BT intercom 기기와 pairing 중인 경우 SIP 메인 화면으로 돌아간다.
            if (data.isBTIntercomPaired()) {
                FragmentMainSip.subMode = 1; // SIP 화면 중 메인 화면 지정
                ((InterfaceForActivity) getActivity()).switchMode(SenaNeoData.MODE_MAIN_SIP); // SPM 관련 화면 중 SIP 기본 화면으로 이동
                return;
            }

            // SPM Pairing 에 추가된 Device 가 존재하는 경우
            if (data.isEmptySPMRecordDeivces() == false) {
                // 별도 Adapter 가 선언된 적이 없는 경우 이에 대한 Adapter 선언 작업을 수행
                if(arrayAdapterSipEdit == null) // 처음 상태인 경우 아래의 과정을 수행
                    arrayAdapterSipEdit = new SenaNeoArrayAdapterSipEdit(getActivity(), FragmentMainSipEdit.this); // Adapter 객체 생성
                // 각각의 아이템에 대한 touch Helper 를 바탕으로 drag 이벤트 발생시 처리 가능하도록 callback 함수 정의
                if(callback == null) // 처음 상태인 경우 callback 함수 등록
                    callback = new SenaNeoItemTouchHelper(arrayAdapterSipEdit); // touch 과정에 대한 item function 정의
                // Adapter, callback and helper are created once per view. onDestroyView nulls them
                // so the next view gets new ones.
                if(touchHelper == null) // 처음 상태인 경우 touchHelper 함수 등록
                    touchHelper = new ItemTouchHelper(callback); // 정의된 touch 관련 함수를 touchHelper 로 정의

                touchHelper.attachToRecyclerView(rvContent); // 목록 Component(rvContent) 에 터치 이벤트를 수행할 수 있도록 설정
                rvContent.setLayoutManager(new LinearLayoutManager(getContext())); // 아이템 목록의 Layout 설정
                rvContent.setAdapter(arrayAdapterSipEdit); // 목록과 Adapter 연동
            }
            // The paired case returned above, so the two setEnabled calls below always pass true.
            // Only getActionEnabled can disable the buttons.
            if (arrayAdapterSipEdit != null)
                arrayAdapterSipEdit.notifyDataSetChanged(); // 연결된 Adapter 아이템 편집에 따른 화면 처리 동기화 과정 적용
            // Delete All button.
            tvDeleteAll.setEnabled(!data.isBTIntercomPaired()); // BT intercom 기기와 연결 중인 경우에는 삭제 작업 불가능
            // Save button.
            tvSave.setEnabled(!data.isBTIntercomPaired()); // BT intercom 기기와 연결 중인 경우에는 저장 작업 불가능

            // 해당 action 이 수행될 수 없는 경우 버튼을 비활성화
            if (!data.getActionEnabled()) {
                tvDeleteAll.setEnabled(false);
                tvSave.setEnabled(false);
            }

        } catch (Exception e) {}
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Get linear layout.
        linearLayout = (LinearLayout) inflater.inflate(R.layout.fragment_main_sip_edit, container, false);
        // Get components from linear layout.
        // Left title image view.
        ivTitleLeft = linearLayout.findViewById(R.id.iv_sip_edit_title_left);
        // 뒤로가기 버튼
        ivTitleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        // Title text view.
        tvTitle = linearLayout.findViewById(R.id.tv_sip_edit_title);
        // Delete all button.
        tvDeleteAll = linearLayout.findViewById(R.id.tv_sip_edit_delete_all);
        tvDeleteAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SenaNeoData data = SenaNeoData.getData();

                // 해당 action 이 수행될 수 없는 경우 아무것도 수행되지 않도록 처리
                if(!data.getActionEnabled())
                    return;

                // 현재 SPM Record 의 Pairing 리스트를 모두 초기화 한다.
                for (int i = 0; i < data.spmRecords.get(data.spmRecordIndex).pairingList.size(); i++)
                    data.spmRecords.get(data.spmRecordIndex).pairingList.get(i).initialize();
                // Marked changed before the sync or save below runs.
                data.spmRecords.get(data.spmRecordIndex).spmDevice.changed = true;

                // 초기화 작업 수행 후 저장 과정을 수행한다.
                if (data.bluetoothAutoConnectStatus == 16)
                    data.syncSPMRecordsAndPairingList();
                else
                    data.saveSPMRecords();
                // SPM Pairing List 데이터가 변경되었음을 알림
                SenaNeoHandler.getSenaNeoHandler().triggerHandler(SenaNeoHandler.HANDLER_UPDATE_FRAGMENT, null);
            }
        });
        // List content rv.
        rvContent = linearLayout.findViewById(R.id.rv_sip_edit_content);
        // Save button.
        tvSave = linearLayout.findViewById(R.id.tv_sip_edit_save);
        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SenaNeoData data = SenaNeoData.getData();

                // 해당 action 이 수행될 수 없는 경우 아무것도 수행되지 않도록 처리
                if (!data.getActionEnabled()) {
                    return;
                }

                // 현재 설정된 Pairing List 를 기기에 반영하고 화면 전환
                data.setBTPairingList();
                ((InterfaceForActivity) getActivity()).switchMode(SenaNeoData.MODE_MAIN_INTERCOM_BLUETOOTH);
            }
        });
        // Cancel button.
        tvCancel = linearLayout.findViewById(R.id.tv_sip_edit_cancel);
        // 편집 취소 시 뒤로가기 수행
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        // Return linear layout.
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
        // Clearing these makes the next updateFragment build a new adapter, callback and helper
        // for the new RecyclerView.
        rvContent = null;
        arrayAdapterSipEdit = null;
        callback  = null;
        touchHelper = null;
    }
}
