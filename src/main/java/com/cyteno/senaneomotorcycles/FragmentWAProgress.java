/*
 * Shows update progress for the Wi-Fi accessory flow as a large percentage, a step counter and a
 * progress bar, all read from the shared SenaNeoData. The parent FragmentMainWifiAccessory is
 * refreshed first. When the selected Wi-Fi mode's connection type is not 1 and the parent reports
 * an update in progress, the percentage is estimated and written back into SenaNeoData before it
 * is drawn. The estimate uses the elapsed seconds passed to updateFragment(int), or the parent's
 * packet retry count when -1 is passed, as the no-argument form and onResume do.
 */
package com.cyteno.senaneomotorcycles;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.cyteno.neo.data.SenaNeoData;
import com.cyteno.neo.ui.InterfaceForFragment;

public class FragmentWAProgress extends Fragment implements InterfaceForFragment {
    private static FragmentWAProgress fragment;
    public static FragmentWAProgress getFragment() { return fragment; }
    public static FragmentWAProgress newInstance(FragmentMainWifiAccessory fragmentMainWifiAccessory) {
        if (fragment == null)
            fragment = new FragmentWAProgress();
        fragment.parent = fragmentMainWifiAccessory;
        return fragment;
    }

    public static int modePrev = 0;
    public static int subMode;

    LinearLayout linearLayout;

    ProgressBar pbProgress;

    TextView tvProgress;
    TextView tvProgressStep;

    public FragmentMainWifiAccessory parent;

    /**
     * A seconds value above -1 selects the time-based estimate, and -1 selects the retry-based
     * one. Any exception, such as a null parent or views not yet inflated, ends the update
     * silently in the empty catch.
     */
    public void updateFragment(int seconds) {
        try {
            parent.updateFragment();

            SenaNeoData senaNeoData = SenaNeoData.getData();

            // estimated progress from elapsed seconds or packet retries
            if (senaNeoData.waWifiModes.get(senaNeoData.waWifiModeSelectedIndex).connectionType != 1) {
                if (parent.waUpdating) {
                    int progress;
                    // The time estimate treats 32 seconds as 100%, so 16 seconds gives
                    // 16*1000*100/32000 = 50. The retry estimate starts from 30000 ms plus 5000 ms
                    // per retry: 0 retries gives 93, and 1 retry gives 109, which the cap below
                    // lowers.
                    if (seconds > -1)
                        progress = seconds*1000*100 / 32000;
                    else
                        progress = (30000 + 5000*parent.waPacketRetriedCount)*100 / 32000;

                    // The cap keeps the estimate from ever reaching 100 on its own.
                    if (progress > 99)
                        progress = 99;

                    senaNeoData.waUpdateStepProgress = progress;
                    // While estimating, the current step is set to the last step, so the counter
                    // reads N / N.
                    senaNeoData.waUpdateStepCurrent = senaNeoData.waUpdateStepsCount;
                }
            }

            // A negative value in any of the three fields falls through to the else branch, which
            // shows 0% and leaves the step text and the bar unchanged.
            if ((senaNeoData.waUpdateStepProgress >= 0) && (senaNeoData.waUpdateStepCurrent >= 0) && senaNeoData.waUpdateStepsCount >= 0) {

                // The number and the percent sign get separate absolute sizes from dimension
                // resources and are joined with the number first.
                SpannableString ss1 = new SpannableString("%");
                SpannableString ss2 = new SpannableString(senaNeoData.waUpdateStepProgress + "");

                ss1.setSpan(new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelSize(R.dimen.font_size_wa_progress_percentage)), 0, ss1.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                ss2.setSpan(new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelSize(R.dimen.font_size_wa_progress)), 0, ss2.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

                tvProgress.setText(TextUtils.concat(ss2, ss1));
                tvProgressStep.setText(String.format("%d / %d", senaNeoData.waUpdateStepCurrent, senaNeoData.waUpdateStepsCount));
                pbProgress.setProgress(senaNeoData.waUpdateStepProgress);
            }
            else {
                SpannableString ss1 = new SpannableString("%");
                SpannableString ss2 = new SpannableString("0");

                ss1.setSpan(new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelSize(R.dimen.font_size_wa_progress_percentage)), 0, ss1.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                ss2.setSpan(new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelSize(R.dimen.font_size_wa_progress)), 0, ss2.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

                tvProgress.setText(TextUtils.concat(ss2, ss1));
            }
        }catch(Exception e){
        }
    }

    @Override
    public void updateFragment() {
        // Passing -1 selects the retry-based estimate.
        updateFragment(-1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        linearLayout = (LinearLayout)inflater.inflate(R.layout.fragment_wa_progress, container, false);

        pbProgress = linearLayout.findViewById(R.id.pb_wa_progress_progress);

        tvProgress = linearLayout.findViewById(R.id.tv_wa_progress);
        tvProgressStep = linearLayout.findViewById(R.id.tv_wa_progress_step);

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

        linearLayout = null;
    }
}
