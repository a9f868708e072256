/*
 * Shows a screen for choosing a device LED mode (off, solid, night, day and, on some devices,
 * adaptive) and mirrors the mode stored in the shared data object returned by
 * SenaNeoData.getData(). Each button tap only asks the data object to change mode through
 * setLEDStatus. The views change later, when updateFragment or onResume runs setContent, which
 * reads the status back, marks the matching buttons, fades the background colour and swaps the
 * device image or Lottie animation. The views are bound in onCreateView, so setContent needs them
 * in place first. The field modePrev remembers the last mode shown, so an animation restarts only
 * when the mode changes.
 */
package com.cyteno.senaneomotorcycles;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.airbnb.lottie.LottieAnimationView;
import com.cyteno.neo.data.SenaNeoData;
import com.cyteno.neo.data.SenaNeoSenaProduct;
import com.cyteno.neo.ui.InterfaceForFragment;

/**
 * A single instance is kept in a static field, and the fragment also serves as an
 * InterfaceForFragment target through updateFragment.
 */
public class FragmentHomeMenuLED extends Fragment implements InterfaceForFragment {


    /**
     * Holds the one instance; it stays null until newInstance is first called, and nothing in this
     * class clears it.
     */
    private static FragmentHomeMenuLED fragment;
    /**
     * Unlike newInstance, this never creates the instance, so it returns null before the first
     * newInstance call.
     */
    public static FragmentHomeMenuLED getFragment() {
        return fragment;
    }

    /**
     * Lazily creates the instance, so repeated calls return the same fragment object and the same
     * view fields.
     */
    public static FragmentHomeMenuLED newInstance()
    {
        if(fragment==null) fragment = new FragmentHomeMenuLED();
        return fragment;
    }

    /**
     * Tells callers whether newInstance has run yet, without creating the fragment as a side
     * effect.
     */
    public static boolean isNull()
    {
        return fragment == null;
    }
    /**
     * Root view inflated in onCreateView; every view field below is looked up inside it.
     */
    LinearLayout linearLayout;

    LinearLayout llContent;
    ImageView ivOff;
    TextView tvContent;
    LottieAnimationView ivContentDevice;

    /**
     * Two alternative bottom button bars; setContent shows exactly one of them, depending on the
     * product's LED type.
     */
    LinearLayout llBottomContent;
    LinearLayout llBottomContentOverThree;
    LinearLayout llSolid, llNight, llDay;
    ImageView ivSolid,ivNight,ivDay;
    TextView tvSolid,tvNight, tvDay;

    /**
     * Buttons of the bar used when the LED type is 3; only this bar has the adaptive button.
     */
    LinearLayout llSolidOverThree,llNightOverThree,llDayOverThree,llAdaptiveOverThree;
    ImageView ivSolidOverThree,ivNightOverThree,ivDayOverThree,ivAdaptiveOverThree;
    TextView tvSolidOverThree,tvNightOverThree,tvDayOverThree,tvAdaptiveOverThree;

    AnimationDrawable animationDrawable;

    /**
     * Fades from from_Color to to_Color over 500 ms using ARGB interpolation and applies each
     * frame's colour to the content area and to both bottom bars. Both bars are painted, so the
     * hidden one is already in step if it becomes visible.
     */
    public void setBackgroundColor(final int from_Color, final int to_Color) {
        // Initializing ValueAnimator with colors
        ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), from_Color, to_Color);
        // Setting Duration
        colorAnimation.setDuration(500);

        // Setting Color to the View
        colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                // getAnimatedValue returns an Integer here because the evaluator was given int
                // colours; the same frame value goes to all three views.
                llContent.setBackgroundColor((int) animator.getAnimatedValue());
                llBottomContent.setBackgroundColor((int) animator.getAnimatedValue());
                llBottomContentOverThree.setBackgroundColor((int) animator.getAnimatedValue());
            }
        });

        // Starting ColorAnimation
        colorAnimation.start();
    }

    /**
     * Chooses the off-state drawable from a fixed table keyed on the first entry of the current
     * product's productIDs. Several keys share one resource, e.g. "6801" and "3124" both give
     * led_off_r1evo.
     */
    public int getOffDrawable(){
        SenaNeoData senaNeoData = SenaNeoData.getData();

        // When the status is anything other than 16, the table is skipped and the generic led_off
        // drawable is returned.
        if(senaNeoData.bluetoothAutoConnectStatus == 16) {
            try{
                // An empty productIDs list skips the switch and falls through to the generic
                // drawable at the end.
                if (senaNeoData.senaProducts.get(senaNeoData.indexSenaProduct).productIDs.size()>0){
                    // The switch compares Strings by equals; a key not in the table takes the
                    // default branch and gets the generic drawable.
                    switch (senaNeoData.senaProducts.get(senaNeoData.indexSenaProduct).productIDs.get(0)) {
                        case "3148": return R.drawable.led_off_impulse;
                        case "3154": return R.drawable.led_off_stryker;
                        case "6801": return R.drawable.led_off_r1evo;
                        case "3124": return R.drawable.led_off_r1evo;
                        case "3126": return R.drawable.led_off_r1evocs;
                        case "6802": return R.drawable.led_off_m1evo;
                        case "6803": return R.drawable.led_off_r2evo;
                        case "3152": return R.drawable.led_off_r2evo;
                        case "3144": return R.drawable.led_off_m1evo;
                        case "3150": return R.drawable.led_off_r2x;
                        default: return R.drawable.led_off;
                    }
                }
            }catch (Exception ex){

            }
        }

        // Reached when the status is not 16, when the list is empty, or when the lookup threw, for
        // example on an index out of range, which the empty catch swallows.
        return R.drawable.led_off;
    }

    /**
     * Builds the resource name from the product's productID instead of a table. For productID "X9"
     * it looks up drawable "led_off_x9"; the name is lower-cased because Android resource names
     * are lower case.
     */
    public int getOffDrawableOnName(){
        SenaNeoData senaNeoData = SenaNeoData.getData();
        // This get runs outside the try, so indexSenaProduct must be a valid index or the
        // exception leaves the method.
        SenaNeoSenaProduct senaProduct = senaNeoData.senaProducts.get(senaNeoData.indexSenaProduct);

        int id = 0;
        try {
            // getIdentifier returns 0 when no resource by that name exists. A null productID or
            // context throws and is caught below.
            id = senaNeoData.getContext().getResources().getIdentifier("led_off_" + senaProduct.productID.toLowerCase(), "drawable", senaNeoData.getContext().getPackageName());
            // A zero id would not be a usable resource, so it is replaced by the generic off
            // drawable.
            if (id == 0) return R.drawable.led_off;
            return id;
        } catch (Exception error) {
            return R.drawable.led_off;
        }
    }

    /**
     * Same table as getOffDrawable, but it returns Lottie animations from res/raw for solid mode,
     * with led_solid_ as the fallback.
     */
    public int getSolidDrawable(){
        SenaNeoData senaNeoData = SenaNeoData.getData();

        if(senaNeoData.bluetoothAutoConnectStatus == 16) {
            try{
                if (senaNeoData.senaProducts.get(senaNeoData.indexSenaProduct).productIDs.size()>0){
                    switch (senaNeoData.senaProducts.get(senaNeoData.indexSenaProduct).productIDs.get(0)) {
                        case "3148": return R.raw.led_solid_impulse;
                        case "3154": return R.raw.led_solid_stryker;
                        case "6801": return R.raw.led_solid_r1evo;
                        case "3124": return R.raw.led_solid_r1evo;
                        case "3126": return R.raw.led_solid_r1evocs;
                        case "6802": return R.raw.led_solid_m1evo;
                        case "6803": return R.raw.led_solid_r2evo;
                        case "3152": return R.raw.led_solid_r2evo;
                        case "3144": return R.raw.led_solid_m1evo;
                        case "3150": return R.raw.led_solid_r2x;
                        default: return R.raw.led_solid_;
                    }
                }
            }catch (Exception ex){

            }
        }

        return R.raw.led_solid_;
    }

    /**
     * Name-based lookup of the solid animation, e.g. productID "X9" gives raw "led_solid_x9", with
     * led_solid_ when none exists or the lookup throws.
     */
    public int getSolidDrawableOnName(){
        SenaNeoData senaNeoData = SenaNeoData.getData();
        SenaNeoSenaProduct senaProduct =  senaNeoData.senaProducts.get(senaNeoData.indexSenaProduct);
        int id = 0;
        try {
            // The resource type is "raw" here rather than "drawable", because setContent hands
            // this id to LottieAnimationView.setAnimation.
            id = senaNeoData.getContext().getResources().getIdentifier("led_solid_" + senaProduct.productID.toLowerCase(), "raw", senaNeoData.getContext().getPackageName());
            if (id == 0) return R.raw.led_solid_;

            return id;
        } catch (Exception error) {
            return R.raw.led_solid_;
        }
    }

    /**
     * Table lookup of the day-mode animation keyed on the first productIDs entry, with led_day_ as
     * the fallback on every miss.
     */
    public int getDayDrawable(){
        SenaNeoData senaNeoData = SenaNeoData.getData();

        if(senaNeoData.bluetoothAutoConnectStatus == 16) {
            try{
                if (senaNeoData.senaProducts.get(senaNeoData.indexSenaProduct).productIDs.size()>0){
                    switch (senaNeoData.senaProducts.get(senaNeoData.indexSenaProduct).productIDs.get(0)) {
                        case "3148": return R.raw.led_day_impulse;
                        case "3154": return R.raw.led_day_stryker;
                        case "6801": return R.raw.led_day_r1evo;
                        case "3124": return R.raw.led_day_r1evo;
                        case "3126": return R.raw.led_day_r1evocs;
                        case "6802": return R.raw.led_day_m1evo;
                        case "6803": return R.raw.led_day_r2evo;
                        case "3152": return R.raw.led_day_r2evo;
                        case "3144": return R.raw.led_day_m1evo;
                        case "3150": return R.raw.led_day_r2x;
                        default: return R.raw.led_day_;
                    }
                }
            }catch (Exception ex){

            }
        }

        return R.raw.led_day_;
    }

    /**
     * Name-based lookup of raw "led_day_<productID in lower case>", with the same fallback and the
     * same precondition on indexSenaProduct.
     */
    public int getDayDrawableOnName(){
        SenaNeoData senaNeoData = SenaNeoData.getData();
        SenaNeoSenaProduct senaProduct =  senaNeoData.senaProducts.get(senaNeoData.indexSenaProduct);

        int id = 0;
        try {
            id = senaNeoData.getContext().getResources().getIdentifier("led_day_" + senaProduct.productID.toLowerCase(), "raw", senaNeoData.getContext().getPackageName());
            if (id == 0) return R.raw.led_day_;

            return id;
        } catch (Exception error) {
            return R.raw.led_day_;
        }
    }

    /**
     * Table lookup of the night-mode animation keyed on the first productIDs entry, with
     * led_night_ as the fallback on every miss.
     */
    public int getNightDrawable(){
        SenaNeoData senaNeoData = SenaNeoData.getData();

        if(senaNeoData.bluetoothAutoConnectStatus == 16) {
            try{
                if (senaNeoData.senaProducts.get(senaNeoData.indexSenaProduct).productIDs.size()>0){
                    switch (senaNeoData.senaProducts.get(senaNeoData.indexSenaProduct).productIDs.get(0)) {
                        case "3148": return R.raw.led_night_impulse;
                        case "3154": return R.raw.led_night_stryker;
                        case "6801": return R.raw.led_night_r1evo;
                        case "3124": return R.raw.led_night_r1evo;
                        case "3126": return R.raw.led_night_r1evocs;
                        case "6802": return R.raw.led_night_m1evo;
                        case "6803": return R.raw.led_night_r2evo;
                        case "3152": return R.raw.led_night_r2evo;
                        case "3144": return R.raw.led_night_m1evo;
                        case "3150": return R.raw.led_night_r2x;
                        default: return R.raw.led_night_;
                    }
                }
            }catch (Exception ex){

            }
        }

        return R.raw.led_night_;
    }

    /**
     * Name-based lookup of raw "led_night_<productID in lower case>", falling back to led_night_.
     */
    public int getNightDrawableOnName(){
        SenaNeoData senaNeoData = SenaNeoData.getData();
        SenaNeoSenaProduct senaProduct =  senaNeoData.senaProducts.get(senaNeoData.indexSenaProduct);

        int id = 0;
        try {
            id = senaNeoData.getContext().getResources().getIdentifier("led_night_" + senaProduct.productID.toLowerCase(), "raw", senaNeoData.getContext().getPackageName());
            if (id == 0) return R.raw.led_night_;

            return id;
        } catch (Exception error) {
            return R.raw.led_night_;
        }
    }

    /**
     * Looks up raw "led_acceleration_<productID in lower case>" for the adaptive mode; the
     * resource prefix differs from the mode's name.
     */
    public int getAdaptiveDrawableOnName(){
        SenaNeoData senaNeoData = SenaNeoData.getData();
        SenaNeoSenaProduct senaProduct =  senaNeoData.senaProducts.get(senaNeoData.indexSenaProduct);

        int id = 0;
        try {
            id = senaNeoData.getContext().getResources().getIdentifier("led_acceleration_" + senaProduct.productID.toLowerCase(), "raw", senaNeoData.getContext().getPackageName());
            // With no matching resource, the night animation is used as the fallback here.
            if (id == 0) return R.raw.led_night_;

            return id;
        } catch (Exception error) {
            return R.raw.led_night_;
        }
    }
    /**
     * Last LED status drawn by setContent. Status values start at 0, so -1 never matches one and
     * forces the next setContent to load and play the image; updateFragment and onDestroyView set
     * it back to -1.
     */
    int modePrev = -1;
    /**
     * Syncs the whole screen with the stored LED status. It must not run before onCreateView has
     * bound the views, or the view fields are still null.
     */
    public void setContent(){

        SenaNeoData senaNeoData = SenaNeoData.getData();

        // Every selection is cleared first, so only the buttons of the current mode end up
        // selected, on both bars.
        ivOff.setSelected(false);
        llSolid.setSelected(false);
        llSolidOverThree.setSelected(false);
        llNight.setSelected(false);
        llNightOverThree.setSelected(false);
        llDay.setSelected(false);
        llDayOverThree.setSelected(false);
        llAdaptiveOverThree.setSelected(false);
        // The off button becomes tappable again here; the OFF branch below disables it while off
        // is the active mode.
        ivOff.setEnabled(true);

        // Type 3 shows the bar with the adaptive button; any other type shows the bar with three
        // mode buttons.
        if (senaNeoData.getTypeURLSizeLEDForIndexSenaProduct().type == 3){
            llBottomContent.setVisibility(View.GONE);
            llBottomContentOverThree.setVisibility(View.VISIBLE);
        }else {
            llBottomContent.setVisibility(View.VISIBLE);
            llBottomContentOverThree.setVisibility(View.GONE);
        }

        // Each mode branch selects its buttons in both bars, fades the background, styles the
        // label, and reloads the device image only if the mode changed. A status outside 0 to 4
        // matches no case, so nothing is selected and modePrev keeps its value.
        switch (senaNeoData.getLEDStatus()){
            case 0:
                ivOff.setSelected(true);
                ivOff.setEnabled(false);
                // The start colour is read from the current background, which must be a
                // ColorDrawable for this cast. Each fade starts from the colour now on screen,
                // even if an earlier fade is still running.
                setBackgroundColor(((ColorDrawable) llContent.getBackground()).getColor(), getResources().getColor(R.color.background_led_off));
                tvContent.setBackgroundResource(R.drawable.img_led_info_label_light);
                tvContent.setTextColor(getContext().getResources().getColor(R.color.text_main, null));
                tvContent.setText(getContext().getResources().getString(R.string.home_menu_led_off));

                // Off shows a still drawable via setImageDrawable instead of a Lottie animation.
                if (modePrev != senaNeoData.getLEDStatus()){
                    ivContentDevice.setImageDrawable(getResources().getDrawable(getOffDrawableOnName(),null));
                }
                modePrev = senaNeoData.getLEDStatus();

                // The OFF mode leaves the enabled state of the mode buttons unchanged
                return;

            // Solid mode, status 1.
            case 1://SOLID
                llSolid.setSelected(true);
                llSolidOverThree.setSelected(true);
                setBackgroundColor(((ColorDrawable) llContent.getBackground()).getColor(), getContext().getResources().getColor(R.color.background_led_solid));
                tvContent.setBackgroundResource(R.drawable.img_led_info_label_light);
                tvContent.setTextColor(getContext().getResources().getColor(R.color.text_main,null));
                tvContent.setText(getContext().getResources().getString(R.string.home_menu_led_solid));

                if (modePrev != senaNeoData.getLEDStatus()){
                    // Takes a raw resource id; reloading only on a mode change keeps repeated
                    // updates in the same mode from restarting the animation.
                    ivContentDevice.setAnimation(getSolidDrawableOnName());
                    // A repeat count of 0 plays the solid animation once and stops on its last
                    // frame.
                    ivContentDevice.setRepeatCount(0);
                    ivContentDevice.playAnimation();
                }
                modePrev = senaNeoData.getLEDStatus();

                break;
            // Night mode, status 2: a dark label with the sub-content text colour, unlike the
            // light label used by the other modes.
            case 2://NIGHT
                llNight.setSelected(true);
                llNightOverThree.setSelected(true);
                setBackgroundColor(((ColorDrawable) llContent.getBackground()).getColor(), getContext().getResources().getColor(R.color.background_led_night));
                tvContent.setBackgroundResource(R.drawable.img_led_info_label_dark);
                tvContent.setTextColor(getContext().getResources().getColor(R.color.text_sub_content,null));
                tvContent.setText(getContext().getResources().getString(R.string.home_menu_led_night));

                if (modePrev != senaNeoData.getLEDStatus()){
                    ivContentDevice.setAnimation(getNightDrawableOnName());
                    // A repeat count of -1 is Lottie's infinite value, so the night animation
                    // loops until another mode is loaded.
                    ivContentDevice.setRepeatCount(-1);
                    ivContentDevice.playAnimation();
                }
                modePrev = senaNeoData.getLEDStatus();

                break;
            // Day mode, status 3, looping like night mode.
            case 3://DAY
                llDay.setSelected(true);
                llDayOverThree.setSelected(true);
                setBackgroundColor(((ColorDrawable) llContent.getBackground()).getColor(), getContext().getResources().getColor(R.color.background_led_day));
                tvContent.setBackgroundResource(R.drawable.img_led_info_label_light);
                tvContent.setTextColor(getContext().getResources().getColor(R.color.text_main,null));
                tvContent.setText(getContext().getResources().getString(R.string.home_menu_led_day));

                if (modePrev != senaNeoData.getLEDStatus()){
                    ivContentDevice.setAnimation(getDayDrawableOnName());
                    ivContentDevice.setRepeatCount(-1);
                    ivContentDevice.playAnimation();
                }
                modePrev = senaNeoData.getLEDStatus();

               break;

            // Adaptive mode, status 4; it has a button only in the type-3 bar, so only that bar
            // gets a selection.
            case 4: //ADAPTIVE
                llAdaptiveOverThree.setSelected(true);
                setBackgroundColor(((ColorDrawable) llContent.getBackground()).getColor(), getContext().getResources().getColor(R.color.background_led_night));
                tvContent.setBackgroundResource(R.drawable.img_led_info_label_light);
                tvContent.setTextColor(getContext().getResources().getColor(R.color.text_main,null));
                tvContent.setText(getContext().getResources().getString(R.string.home_menu_led_day));
                if (modePrev != senaNeoData.getLEDStatus()){
                    ivContentDevice.setAnimation(getAdaptiveDrawableOnName());
                    ivContentDevice.setRepeatCount(-1);
                    ivContentDevice.playAnimation();
                }
                modePrev = senaNeoData.getLEDStatus();
        }

        // Modes 1 to 4 (and unknown values) fall through to here; when actions are disabled, every
        // mode button is disabled, including off.
        if (!senaNeoData.getActionEnabled()){
            ivOff.setEnabled(false);

            llDay.setEnabled(false);
            llDayOverThree.setEnabled(false);

            llSolid.setEnabled(false);
            llSolidOverThree.setEnabled(false);

            llNight.setEnabled(false);
            llNightOverThree.setEnabled(false);

            llAdaptiveOverThree.setEnabled(false);
        }else {
            // The off button is not touched in this branch; its enabled state was already set
            // above.
            llDay.setEnabled(true);
            llDayOverThree.setEnabled(true);

            llSolid.setEnabled(true);
            llSolidOverThree.setEnabled(true);

            llNight.setEnabled(true);
            llNightOverThree.setEnabled(true);

            llAdaptiveOverThree.setEnabled(true);
        }
    }

    /**
     * The screen is refreshed only while the status is 16; otherwise modePrev is cleared, so the
     * image loads again when setContent next runs.
     */
    @Override
    public void updateFragment() {
        if(SenaNeoData.getData().bluetoothAutoConnectStatus == 16) {
            setContent();
        } else modePrev = -1;

    }

    /**
     * Inflates the layout and binds every view. Each click handler asks for a new LED status only
     * when actions are enabled and its button is not already selected, which avoids sending a
     * request for the mode already shown.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        linearLayout = (LinearLayout)inflater.inflate(R.layout.fragment_home_menu_led, container, false);
        llContent = linearLayout.findViewById(R.id.ll_hm_led_content);

        ivOff = linearLayout.findViewById(R.id.iv_hm_led_off);
        // The handler changes only the stored status; the button's look updates when setContent
        // next runs.
        ivOff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SenaNeoData senaNeoData = SenaNeoData.getData();
                // Both checks are needed: taps while actions are disabled are ignored, and a tap
                // on the active mode sends no request.
                if(senaNeoData.getActionEnabled())
                    if(!ivOff.isSelected()) senaNeoData.setLEDStatus(0);
            }
        });
        tvContent= linearLayout.findViewById(R.id.tv_hm_led_content);
        ivContentDevice = linearLayout.findViewById(R.id.iv_hm_led_content_device);

        llBottomContent = linearLayout.findViewById(R.id.ll_home_menu_led_bottom_menu);
        llBottomContentOverThree = linearLayout.findViewById(R.id.ll_home_menu_led_bottom_menu_over_three);

        llSolid = linearLayout.findViewById(R.id.ll_hm_led_solid);
        // The same solid request, status 1, is wired to both the three-button bar and the type-3
        // bar.
        llSolid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SenaNeoData senaNeoData = SenaNeoData.getData();
                if(senaNeoData.getActionEnabled())
                if(!llSolid.isSelected())  senaNeoData.setLEDStatus(1);
            }
        });
        ivSolid = linearLayout.findViewById(R.id.iv_hm_led_solid);
        tvSolid = linearLayout.findViewById(R.id.tv_hm_led_solid);

        // Buttons in the type-3 bar request the same status codes as their counterparts in the
        // three-button bar.
        llSolidOverThree = linearLayout.findViewById(R.id.ll_hm_led_over_three_solid);
        llSolidOverThree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SenaNeoData senaNeoData = SenaNeoData.getData();
                if(senaNeoData.getActionEnabled())
                    if(!llSolidOverThree.isSelected())  senaNeoData.setLEDStatus(1);
            }
        });
        ivSolidOverThree = linearLayout.findViewById(R.id.iv_hm_led_over_three_solid);
        tvSolidOverThree = linearLayout.findViewById(R.id.tv_hm_led_over_three_solid);

        llNight = linearLayout.findViewById(R.id.ll_hm_led_night);
        llNight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SenaNeoData senaNeoData = SenaNeoData.getData();
                if(senaNeoData.getActionEnabled())
                if(!llNight.isSelected())  senaNeoData.setLEDStatus(2);
            }
        });
        ivNight = linearLayout.findViewById(R.id.iv_hm_led_night);
        tvNight = linearLayout.findViewById(R.id.tv_hm_led_night);

        llNightOverThree = linearLayout.findViewById(R.id.ll_hm_led_over_three_night);
        llNightOverThree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SenaNeoData senaNeoData = SenaNeoData.getData();
                if(senaNeoData.getActionEnabled())
                    if(!llNightOverThree.isSelected())  senaNeoData.setLEDStatus(2);
            }
        });
        ivNightOverThree = linearLayout.findViewById(R.id.iv_hm_led_over_three_night);
        tvNightOverThree = linearLayout.findViewById(R.id.tv_hm_led_over_three_night);

        llDay = linearLayout.findViewById(R.id.ll_hm_led_day);
        llDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SenaNeoData senaNeoData = SenaNeoData.getData();
                if(senaNeoData.getActionEnabled())
                if(!llDay.isSelected()) senaNeoData.setLEDStatus(3);
            }
        });
        ivDay = linearLayout.findViewById(R.id.iv_hm_led_day);
        tvDay = linearLayout.findViewById(R.id.tv_hm_led_day);

        llDayOverThree = linearLayout.findViewById(R.id.ll_hm_led_over_three_day);
        llDayOverThree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SenaNeoData senaNeoData = SenaNeoData.getData();
                if(senaNeoData.getActionEnabled())
                    if(!llDayOverThree.isSelected())  senaNeoData.setLEDStatus(3);
            }
        });
        ivDayOverThree = linearLayout.findViewById(R.id.iv_hm_led_over_three_day);
        tvDayOverThree = linearLayout.findViewById(R.id.tv_hm_led_over_three_day);

        llAdaptiveOverThree = linearLayout.findViewById(R.id.ll_hm_led_over_three_adaptive);
        // Only the type-3 bar can request status 4.
        llAdaptiveOverThree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SenaNeoData senaNeoData = SenaNeoData.getData();
                if(senaNeoData.getActionEnabled())
                    if(!llAdaptiveOverThree.isSelected())  senaNeoData.setLEDStatus(4);
            }
        });
        ivAdaptiveOverThree = linearLayout.findViewById(R.id.iv_hm_led_over_three_adaptive);
        tvAdaptiveOverThree = linearLayout.findViewById(R.id.tv_hm_led_over_three_adaptive);

        return linearLayout;
    }

    /**
     * Refreshes the screen each time the fragment comes to the foreground; setContent runs only
     * when the status is 16.
     */
    @Override
    public void onResume() {
        // Runs before super.onResume, using the views already bound in onCreateView.
        updateFragment();
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Resetting to -1 makes the next setContent treat the mode as new and load the device
        // image again.
        modePrev = -1;
    }
}
