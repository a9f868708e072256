/*
 * Shows the connection failed screen, with a back button and a help text that is clickable as a
 * whole and opens the series help mode. updateFragment runs on every onResume and reads the
 * auto-connect status from SenaNeoData. When the bit test matches, it hides the shared progress
 * bar and asks the activity to switch to MODE_MAIN_CONNECT_FAILED. One instance is kept in the
 * private static field, and its view references are cleared in onDestroyView.
 */
package com.cyteno.senaneomotorcycles;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.cyteno.neo.data.SenaNeoData;
import com.cyteno.neo.data.SenaNeoProgressHandler;
import com.cyteno.neo.ui.InterfaceForActivity;
import com.cyteno.neo.ui.InterfaceForFragment;

public class FragmentMainConnectFailed extends Fragment implements InterfaceForFragment {
    private static FragmentMainConnectFailed fragment;

    public static FragmentMainConnectFailed getFragment() {
        return fragment;
    }

    public static FragmentMainConnectFailed newInstance() {
        if (fragment == null) {
            fragment = new FragmentMainConnectFailed();
        }

        return fragment;
    }

    public static boolean isNull() {
        if(fragment == null) {
            return true;
        }
        else {
            return false;
        }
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
        ivTitleLeftButton = null;
        tvConnectFailedHelp = null;
    }

    LinearLayout linearLayout;
    ImageView ivTitleLeftButton;
    TextView tvConnectFailedHelp;

    @Override
    public void updateFragment() {
        // auto connect query
        SenaNeoData data = SenaNeoData.getData();

        // Matches any status other than 0x10 whose two low bits are both zero. For example, 0x04
        // and 0x00 match, 0x10 is excluded explicitly, and 0x01 or 0x06 fail the mask test.
        if (data.bluetoothAutoConnectStatus != 0x10 && (data.bluetoothAutoConnectStatus & 0x03) == 0x00) { // connect fail
            // The progress bar is hidden before the mode switch, through the shared
            // SenaNeoProgressHandler rather than through this fragment.
            SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(SenaNeoProgressHandler.HANDLER_HIDE_PROGRESS_BAR, null);

            ((InterfaceForActivity)getActivity()).switchMode(SenaNeoData.MODE_MAIN_CONNECT_FAILED);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        linearLayout = (LinearLayout)inflater.inflate(R.layout.fragment_main_connect_failed, container, false);

        ivTitleLeftButton = (ImageView)linearLayout.findViewById(R.id.iv_main_connect_failed_title_left);
        ivTitleLeftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hands the tap to the activity's back handling, so this button behaves like the
                // system back key.
                getActivity().onBackPressed();
            }
        });

        tvConnectFailedHelp = (TextView)linearLayout.findViewById(R.id.tv_main_connect_failed_help);

        Spannable spannable = Spannable.Factory.getInstance().newSpannable(getContext().getResources().getString(R.string.main_connect_failed_help));
        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                SenaNeoData data = SenaNeoData.getData();

                // A span has no enabled state of its own, so this check is the only thing that
                // blocks the tap while actions are disabled.
                if (!data.getActionEnabled()) {
                    return;
                }

                ((InterfaceForActivity)getActivity()).switchMode(SenaNeoData.MODE_MAIN_SERIES_HELP);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // linkColor is set before super.updateDrawState, so the base class, which paints
                // with linkColor, also uses the text_point color.
                ds.linkColor = ContextCompat.getColor(getContext(), R.color.text_point);
                ds.setColor(ds.linkColor);
                super.updateDrawState(ds);
            }
        };
        // The span covers the whole string from 0 to its length, so a tap anywhere in the help
        // text triggers it. SPAN_INCLUSIVE_EXCLUSIVE extends the span to text inserted at its
        // start, but not to text appended at its end.
        spannable.setSpan(clickableSpan1, 0, spannable.toString().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        tvConnectFailedHelp.setText(spannable);
        // A transparent highlight hides the tap background. LinkMovementMethod is what lets the
        // TextView pass touches to the ClickableSpan at all.
        tvConnectFailedHelp.setHighlightColor(Color.TRANSPARENT);
        tvConnectFailedHelp.setMovementMethod(LinkMovementMethod.getInstance());

        return linearLayout;
    }
}
