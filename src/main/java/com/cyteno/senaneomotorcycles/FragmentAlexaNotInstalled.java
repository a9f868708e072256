package com.cyteno.senaneomotorcycles;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.cyteno.neo.data.SenaNeoData;
import com.cyteno.neo.ui.InterfaceForActivity;
import com.cyteno.neo.ui.InterfaceForFragment;

public class FragmentAlexaNotInstalled extends Fragment implements InterfaceForFragment
{
    /**
     * Only newInstance assigns this and nothing here resets it, so every caller of newInstance
     * shares one fragment.
     */
    private static FragmentAlexaNotInstalled fragment;
    TextView tvButton;
    TextView tvContent;
    LinearLayout linearLayout;
    ImageView ivBack;
    /**
     * Public static and writable, so other code can change where back leads; 58 is just the
     * initial value.
     */
    public static int modePrev = 58;

    public static FragmentAlexaNotInstalled getFragment()
    {
        return fragment;
    }

    public static FragmentAlexaNotInstalled newInstance()
    {
        if (fragment == null)
        {
            fragment = new FragmentAlexaNotInstalled();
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
        // The != 16 test is needed because 16 & 3 is 0. Status 16 stays here, status 8 leaves
        // because 8 & 3 = 0, and status 2 stays.
        if (senaNeoData.bluetoothAutoConnectStatus != 16
                && (senaNeoData.bluetoothAutoConnectStatus & 3) == 0) {
            InterfaceForActivity act = (InterfaceForActivity) getActivity();
            act.switchMode(SenaNeoData.MODE_MAIN_NOT_CONNECTED_HOME);
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState)
    {
        linearLayout = (LinearLayout) layoutInflater.inflate(R.layout.fragment_alexa_not_installed, viewGroup, false);
        ivBack = (ImageView) linearLayout.findViewById(R.id.iv_alexa_not_installed_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InterfaceForActivity act = (InterfaceForActivity) getActivity();
                act.switchMode(modePrev);
            }
        });


        tvButton = (TextView) linearLayout.findViewById(R.id.tv_alexa_not_installed_download_button);
        tvButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String uri = "market://details?id=com.amazon.dee.app";
                // ACTION_VIEW on this URI lets the platform choose the app-store activity for the
                // package id given in the query.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                startActivity(intent);
            }
        });

        tvContent = (TextView) linearLayout.findViewById(R.id.tv_alexa_not_installed_content);
        String content = getContext().getResources().getString(R.string.amazon_alexa_not_installed_content);
        // The factory returns a Spannable built from the plain string, so a StyleSpan can be
        // attached without changing the resource.
        Spannable spannable = Spannable.Factory.getInstance().newSpannable(content);
        String input = spannable.toString();
        String searchString = getContext().getResources().getString(R.string.amazon_alexa_app);
        int startIndex = input.indexOf(searchString);
        // Example: if the phrase starts at index 10 and is 9 characters long, the bold covers
        // indices 10 through 18.
        int endIndex = startIndex + searchString.length();
        StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
        spannable.setSpan(boldSpan, startIndex, endIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tvContent.setText(spannable);
        // LinkMovementMethod lets the TextView pass taps to clickable spans; the bold span here
        // only changes the text style.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());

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
