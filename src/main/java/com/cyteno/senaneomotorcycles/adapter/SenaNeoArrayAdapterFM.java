/*
 * Renders FM preset slots in a grid from the shared SenaNeoData singleton and turns taps into
 * preset actions on that same data. getCount and each row read SenaNeoData directly, so the grid
 * shows whatever preset frequencies the data holds when it is redrawn. A slot with a frequency
 * above zero shows its number and frequency and is marked selected when it matches the current
 * frequency; other slots show an empty placeholder. The public mode field is set by the caller and
 * decides whether delete icons appear and what a tap on a filled slot does.
 */
package com.cyteno.senaneomotorcycles.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyteno.neo.data.SenaNeoData;
import com.cyteno.neo.data.SenaNeoSenaSeries;
import com.cyteno.senaneomotorcycles.R;

public class SenaNeoArrayAdapterFM extends ArrayAdapter<SenaNeoSenaSeries> {
    /* FM 모드 */
    public static final int MODE_MAIN = 0; // Main FM 항목에 표현할 상태
    public static final int MODE_EDIT = 1; // 편집 FM 항목에 표현할 상태

    /* ViewHolder */
    private ViewHolder viewHolder = null;

    /* LayoutInflater */
    private LayoutInflater inflater = null;

    /* Context */
    private Context context = null;

    /* Data */
    private SenaNeoData data;

    /* 모드 */
    public int mode = MODE_MAIN;

    public int totalHeight;

    /**
     * Grid that hosts the rows; getView divides its current pixel height among the rows.
     */
    private GridView gridView;

    public SenaNeoArrayAdapterFM(Context context, int textViewResourceId, GridView gridView) {
        super(context, textViewResourceId);

        /* 레이아웃 인플레이터 초기화 */
        inflater = LayoutInflater.from(context);

        /* Context 초기화 */
        this.context = context;

        /* Data 초기화 */
        this.data = SenaNeoData.getData();

        this.gridView = gridView;
    }

    @Override
    public int getCount() {
        // The row count comes from the data's FM preset count, not from items added to the
        // ArrayAdapter.
        return data.getFMRadioCount();
    }

    @Override
    public SenaNeoSenaSeries getItem(int position) {
        return super.getItem(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        /* View 초기화 */
        LinearLayout.LayoutParams params = null;
        int nPosition = 0;
        // A new row is inflated on every call and convertView is ignored, so each row's listeners,
        // tags and visibility are set from scratch.
        convertView = inflater.inflate(R.layout.grid_preset, null);

        /* 모드 63에서는 5행, 그 외에는 6행 높이로 배치 */
        if (data.getMode() == SenaNeoData.MODE_MAIN_AUDIO_FM) {
            // Row height is the grid's current pixel height split by integer division, minus 10.
            // For a 610 px grid this gives 610/5-10 = 112 here and 610/6-10 = 91 in the other
            // branch.
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (gridView.getHeight() / 5) - 10);

            convertView.setLayoutParams(params);
        } else {
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (gridView.getHeight() / 6) - 10);

            convertView.setLayoutParams(params);
        }

        viewHolder = new ViewHolder();
        viewHolder.ivDelete = (ImageView) convertView
                .findViewById(R.id.grid_iv_fm_preset_delete);
        viewHolder.llContent = (LinearLayout) convertView
                .findViewById(R.id.grid_ll_fm_preset);
        viewHolder.tvContentNumber = (TextView) convertView.findViewById(
                R.id.grid_tv_fm_preset_num);
        viewHolder.tvContentChannel = (TextView) convertView
                .findViewById(R.id.grid_tv_fm_preset_channel);
        viewHolder.llNoList = (LinearLayout) convertView.findViewById(R.id.grid_ll_fm_preset_no_list);
        viewHolder.tvNoListNumber = (TextView) convertView.findViewById(R.id.grid_tv_fm_preset_no_list_num);

        // Slot labels are one-based, so position 0 is shown as 1.
        nPosition = position + 1;

        /* 모드에 따른 분기 */
        if (mode == MODE_MAIN) {
            // The delete icon is visible only in edit mode; whether it can be clicked is decided
            // below from the slot's content.
            viewHolder.ivDelete.setVisibility(View.GONE);
        } else {
            viewHolder.ivDelete.setVisibility(View.VISIBLE);
        }

        // A frequency above zero marks the slot as filled. Zero, which deleteClickListener writes,
        // or a negative value renders the slot as empty.
        if (data.getFMRadioFrequency(position) > 0) {
            viewHolder.llContent.setVisibility(View.VISIBLE);
            // The position is stored as the view tag because both click listeners are shared by
            // all rows and read the index back from the tag.
            viewHolder.llContent.setTag(position);
            viewHolder.llContent.setOnClickListener(contentClickListener);

            viewHolder.llNoList.setVisibility(View.GONE);

            // Delete is enabled only for filled slots, and only while the data reports actions as
            // enabled.
            viewHolder.ivDelete.setEnabled(data.getActionEnabled());
            viewHolder.ivDelete.setTag(position);
            viewHolder.ivDelete.setOnClickListener(deleteClickListener);

            viewHolder.tvContentNumber.setText(nPosition + "");
            viewHolder.tvContentChannel.setText(data.getFMRadioFrequencyString(position));

            // The slot whose stored frequency equals the current frequency is highlighted; several
            // presets with that same frequency would all be selected.
            if (data.getFMRadioFrequency(position) == data.getFMRadioCurrentFrequency()) {
                viewHolder.llContent.setSelected(true);
            } else {
                viewHolder.llContent.setSelected(false);
            }
        } else {
            viewHolder.llContent.setVisibility(View.GONE);

            viewHolder.llNoList.setVisibility(View.VISIBLE);
            viewHolder.llNoList.setTag(position);
            // Empty slots use the content listener too, so tapping one opens the frequency popup
            // in either mode.
            viewHolder.llNoList.setOnClickListener(contentClickListener);

            viewHolder.ivDelete.setEnabled(false);

            viewHolder.tvNoListNumber.setText(nPosition + "");
        }

        return convertView;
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

        this.viewHolder = null;
        this.inflater = null;
        this.context = null;
    }

    /**
     * Reads a fresh SenaNeoData instance instead of the field. It does nothing while actions are
     * locked and ignores tags outside 0..getCount()-1. In main mode a filled slot becomes the
     * current frequency; any other tap opens popup 12 with the slot index and its stored frequency
     * passed as strings.
     */
    private View.OnClickListener contentClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            /* 객체 선언 및 초기화 */
            SenaNeoData data = SenaNeoData.getData();

            /* 작업 잠금 모드 확인 */
            if (!data.getActionEnabled()) {
                return;
            }

            /* int 범위 체크 */
            int intNumber = Integer.parseInt(view.getTag().toString());

            if ((intNumber > -1) && (intNumber < getCount())) {
                /* 모드에 따른 분기 */
                if (SenaNeoArrayAdapterFM.this.mode == MODE_MAIN) {
                    /* Main FM 모드인 경우 */
                    if (data.getFMRadioFrequency(intNumber) > 0) {
                        /* 주파수가 있는 경우 */

                        /* 지정된 인덱스와 연관된 주파수를 현재 주파수로 설정 */
                        data.setFMRadioCurrentFrequencyWithPreset(intNumber);
                    } else {
                        /* 주파수가 없는 경우 */

                        /* FM 라디오 주파수 설정 팝업 표시 */
                        data.showPopup(12,
                                intNumber + "",
                                data.getFMRadioFrequency(intNumber) + "");
                    }
                } else {
                    /* 편집 FM 모드인 경우 */
                    /* FM 라디오 주파수 설정 팝업 표시 */
                    data.showPopup(12,
                            intNumber + "",
                            data.getFMRadioFrequency(intNumber) + "");
                }
            }
        }
    };

    /**
     * Clears a preset by writing frequency 0 to it, which makes the slot render as empty the next
     * time the grid is redrawn. It depends on the action lock and on the position tag set in
     * getView.
     */
    private View.OnClickListener deleteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            /* 객체 선언 및 초기화 */
            SenaNeoData data = SenaNeoData.getData();

            /* 작업 잠금 모드 확인 */
            if (!data.getActionEnabled()) {
                return;
            }

            /* 선언 및 초기화 */
            int intNumber = Integer.parseInt(view.getTag().toString());

            data.setFMRadioPresetFrequency(intNumber, 0);
        }
    };

    /**
     * Holds one row's views for a single getView call; a new holder is created for each row and is
     * not stored on the view.
     */
    class ViewHolder {
        ImageView ivDelete;
        LinearLayout llContent;
        TextView tvContentNumber;
        TextView tvContentChannel;
        LinearLayout llNoList;
        TextView tvNoListNumber;
    }
}
