/*
 * Shows sample-usage content with two alternative button rows and two header icons, each of which
 * navigates by passing a mode to the hosting activity. When the shared auto-connect status is
 * exactly 16, a modePrev of 54 shows the intro row with the close icon, and any other modePrev
 * shows the regular row with the back icon. Any other status with neither low bit set returns to
 * the mode held in the get-started fragment's modePrev. Both the intro button and the highlighted
 * phrase in the regular row launch the external app when it is installed, and otherwise switch to
 * the not-installed mode.
 */
package com.cyteno.senaneomotorcycles;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.cyteno.neo.data.SenaNeoData;
import com.cyteno.neo.ui.InterfaceForActivity;
import com.cyteno.neo.ui.InterfaceForFragment;

public class FragmentAlexaThingsToTry extends Fragment implements InterfaceForFragment
{
    /**
     * Assigned once by newInstance and never cleared in this class, so each call to newInstance
     * returns the same fragment.
     */
    private static FragmentAlexaThingsToTry fragment;
    LinearLayout linearLayout, llButton, llIntroButton;
    TextView tvButton, tvIntroButton;
    ImageView ivBack, ivClose;
    /**
     * Public and writable by other code; it sets both where back leads and which button row
     * updateFragment shows.
     */
    public static int modePrev = 55;

    public static FragmentAlexaThingsToTry getFragment()
    {
        return fragment;
    }

    public static FragmentAlexaThingsToTry newInstance()
    {
        if (fragment == null)
        {
            fragment = new FragmentAlexaThingsToTry();
        }

        return fragment;
    }

    public static boolean isNull()
    {
        return fragment == null;
    }

    @Override
    public void updateFragment() {
        SenaNeoData senaNeoData = SenaNeoData.getData();
        if (senaNeoData.bluetoothAutoConnectStatus == 16) {
            // The entry mode picks the layout: only a modePrev of exactly 54 gives the intro
            // variant with close instead of back.
            if (modePrev == 54) {
                llIntroButton.setVisibility(View.VISIBLE);
                llButton.setVisibility(View.GONE);
                ivBack.setVisibility(View.INVISIBLE);
                ivClose.setVisibility(View.VISIBLE);
            } else {
                llIntroButton.setVisibility(View.GONE);
                llButton.setVisibility(View.VISIBLE);
                ivBack.setVisibility(View.VISIBLE);
                ivClose.setVisibility(View.INVISIBLE);
            }
        }
        else if ((senaNeoData.bluetoothAutoConnectStatus & 3) == 0) {
            InterfaceForActivity act = (InterfaceForActivity) getActivity();
            // Uses the get-started fragment's modePrev, not this class's, so leaving lands where
            // that screen's back icon would go.
            act.switchMode(FragmentAlexaGetStarted.modePrev);
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState)
    {
        linearLayout = (LinearLayout) layoutInflater.inflate(R.layout.fragment_alexa_things_to_try, viewGroup, false);
        ivBack = (ImageView) linearLayout.findViewById(R.id.iv_alexa_things_to_try_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InterfaceForActivity act = (InterfaceForActivity) getActivity();
                act.switchMode(modePrev);
            }
        });

        ivClose = (ImageView) linearLayout.findViewById(R.id.iv_alexa_things_to_try_close);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InterfaceForActivity act = (InterfaceForActivity) getActivity();
                act.switchMode(SenaNeoData.MODE_MAIN_NOT_CONNECTED_HOME);
            }
        });

        llButton = (LinearLayout) linearLayout.findViewById(R.id.ll_alexa_things_to_try_button);
        tvButton = (TextView) linearLayout.findViewById(R.id.tv_alexa_things_to_try_button);
        llIntroButton = (LinearLayout) linearLayout.findViewById(R.id.ll_alexa_things_to_try_intro_button);
        tvIntroButton = (TextView) linearLayout.findViewById(R.id.tv_alexa_things_to_try_intro_button);
        tvIntroButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Installation is checked first because getLaunchIntentForPackage returns null for
                // a package it cannot launch.
                if (SenaNeoData.avsAppInstalled(getContext())) {
                    Intent intentApp = getActivity().getPackageManager().getLaunchIntentForPackage("com.amazon.dee.app");
                    // NEW_TASK starts the external app in its own task rather than inside this
                    // app's task.
                    intentApp.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intentApp);
                } else {
                    InterfaceForActivity act = (InterfaceForActivity) getActivity();
                    act.switchMode(SenaNeoData.MODE_ALEXA_NOT_INSTALLED);
                }
            }
        });

        // 設定顏色有底線
        String content = getContext().getResources().getString(R.string.amazon_alexa_things_to_try_text_btn);
        Spannable spannable = Spannable.Factory.getInstance().newSpannable(content);
        String input = spannable.toString();
        String searchString = getContext().getResources().getString(R.string.amazon_alexa_app);
        // Finds the phrase to make clickable in the row text. For example, a 10-character phrase
        // starting at index 6 gives a span over indices 6 through 15.
        int startIndex = input.indexOf(searchString);
        int endIndex = startIndex + searchString.length();
        // Same logic as the intro button, so tapping only the highlighted phrase in the regular
        // row behaves like that button.
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (SenaNeoData.avsAppInstalled(getContext())) {
                    Intent intentApp = getActivity().getPackageManager().getLaunchIntentForPackage("com.amazon.dee.app");
                    intentApp.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intentApp);
                } else {
                    InterfaceForActivity act = (InterfaceForActivity) getActivity();
                    act.switchMode(SenaNeoData.MODE_ALEXA_NOT_INSTALLED);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds)
            {
                // linkColor is set before super.updateDrawState, which paints the text in
                // linkColor and underlines it, so the phrase is drawn underlined in the resource
                // color.
                ds.linkColor = ContextCompat.getColor(getContext(), R.color.text_point_alexa);
                ds.setColor(ds.linkColor);
                super.updateDrawState(ds);
            }
        };
        spannable.setSpan(clickableSpan, startIndex, endIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        tvButton.setText(spannable);
        // Without LinkMovementMethod the TextView would not deliver taps to the ClickableSpan.
        tvButton.setMovementMethod(LinkMovementMethod.getInstance());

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
        tvButton = null;
    }
}
