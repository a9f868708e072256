/*
 * Shows the consent page for the terms of use and privacy policy. One spannable text is built from
 * a string resource. Two substrings found in it become bold links that switch the activity to the
 * terms or policy viewer, and that text is set on both the checkbox content view and the zh
 * content view. updateFragment hides the progress bar and shows the zh layout while hiding the
 * other one. Agreeing records the consent and asks the handler to move to the next initialization
 * page; disagreeing ends the task.
 */
package com.cyteno.senaneomotorcycles;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.cyteno.neo.data.SenaNeoData;
import com.cyteno.neo.data.SenaNeoHandler;
import com.cyteno.neo.data.SenaNeoProgressHandler;
import com.cyteno.neo.ui.InterfaceForActivity;
import com.cyteno.neo.ui.InterfaceForFragment;

public class FragmentMainTUPP extends Fragment implements InterfaceForFragment {
    public static FragmentMainTUPP fragment;

    public LinearLayout linearLayout;
    public TextView tvCheckboxContent, tvTUPPAgree;
    public ImageView ivTUPP;
    private LinearLayout llZh, llNotZh;
    private TextView tvZhContent, tvZhAgree, tvZhDisagree;

    public FragmentMainTUPP() {
    }

    // 선언된 FragmentMainTUPP 를 반환
    public static FragmentMainTUPP getFragment() {
        return fragment;
    }

    // activity 에서 FragmentMainTUPP 를 사용할 수 있도록 선언
    public static FragmentMainTUPP newInstance() {
        // Keeps one shared instance, so the activity gets the same fragment each time until the
        // static field is cleared.
        if (fragment == null)
            fragment = new FragmentMainTUPP();
        return fragment;
    }

    @Override
    public void updateFragment() {
        // Also runs after each checkbox toggle, so the visibility here is reset on every tap, not
        // only on resume.
        SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(SenaNeoProgressHandler.HANDLER_HIDE_PROGRESS_BAR, null);
        // The choice does not depend on locale: llNotZh is always GONE and llZh always VISIBLE
        // after this call.
        llNotZh.setVisibility(View.GONE);
        llZh.setVisibility(View.VISIBLE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Get linear layout.
        linearLayout = (LinearLayout) inflater.inflate(R.layout.fragment_main_tupp, container, false);

        llZh = linearLayout.findViewById(R.id.ll_main_tupp_zh);
        tvTUPPAgree = linearLayout.findViewById(R.id.tv_tupp_agree);
        // The listener reads ivTUPP only when clicked, so assigning ivTUPP a few lines later is
        // fine.
        tvTUPPAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Agreement goes ahead only while the checkbox image is selected; otherwise the
                // tap does nothing.
                if (ivTUPP.isSelected()) {
                    SenaNeoData data = SenaNeoData.getData();
                    data.setAgreed(true);
                    SenaNeoHandler.getSenaNeoHandler().triggerHandler(SenaNeoHandler.HANDLER_MOVE_NEXT_INITIALIZATION_PAGE, null);
                }
            }
        });

        ivTUPP = linearLayout.findViewById(R.id.iv_tupp);
        ivTUPP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selected state is the only checkbox state; it flips on each tap, e.g.
                // unselected to selected on the first tap.
                ivTUPP.setSelected(!ivTUPP.isSelected());
                updateFragment();
            }
        });

        tvCheckboxContent = linearLayout.findViewById(R.id.tv_checkbox_content);

        final Spannable spannableText = Spannable.Factory.getInstance().newSpannable(getContext().getResources().getString(R.string.tupp_checkbox_content));
        String contentText = spannableText.toString();

        String termsOfUse = getContext().getResources().getString(R.string.tupp_checkbox_content_terms_of_use);
        // The resource text must contain this substring; otherwise indexOf returns -1 and setSpan
        // throws for a negative start.
        int startPointOfUse = contentText.indexOf(termsOfUse);
        // The end is exclusive. For example, a match at index 10 with length 12 gives a span of 10
        // to 22.
        int endPointOfUse = startPointOfUse + termsOfUse.length();
        spannableText.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                ((InterfaceForActivity) getActivity()).switchMode(SenaNeoData.MODE_VIEWER_TU);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // Puts the text_main color into linkColor before super runs, because ClickableSpan
                // draws the link in linkColor and underlines it.
                ds.linkColor = ContextCompat.getColor(getContext(), R.color.text_main);;
                ds.setColor(ds.linkColor);
                super.updateDrawState(ds);
            }
        }, startPointOfUse, endPointOfUse, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // The bold style covers the same range as the link, so the link text shows bold.
        spannableText.setSpan(new StyleSpan(Typeface.BOLD), startPointOfUse, endPointOfUse, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        String privacyPolicy = getContext().getResources().getString(R.string.tupp_checkbox_content_privacy_policy);
        int startPointOfPrivacy = contentText.indexOf(privacyPolicy);
        int endPointOfPrivacy = startPointOfPrivacy + privacyPolicy.length();
        spannableText.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                ((InterfaceForActivity) getActivity()).switchMode(SenaNeoData.MODE_VIEWER_PP);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.linkColor = ContextCompat.getColor(getContext(), R.color.text_main);;
                ds.setColor(ds.linkColor);
                super.updateDrawState(ds);
            }
        }, startPointOfPrivacy, endPointOfPrivacy, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableText.setSpan(new StyleSpan(Typeface.BOLD), startPointOfPrivacy, endPointOfPrivacy, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);


        tvCheckboxContent.setText(spannableText);
        // A transparent highlight keeps the tapped link from showing a colored background.
        tvCheckboxContent.setHighlightColor(Color.TRANSPARENT);
        // Without LinkMovementMethod, the ClickableSpan onClick handlers would never get the taps.
        tvCheckboxContent.setMovementMethod(LinkMovementMethod.getInstance());

        llNotZh = linearLayout.findViewById(R.id.ll_main_tupp_not_zh);
        tvZhContent = linearLayout.findViewById(R.id.tv_main_tupp_zh_content);
        // The same Spannable object is shared, so both views carry the same two links.
        tvZhContent.setText(spannableText);
        tvZhContent.setHighlightColor(Color.TRANSPARENT);
        tvZhContent.setMovementMethod(LinkMovementMethod.getInstance());

        tvZhAgree = linearLayout.findViewById(R.id.tv_tupp_zh_agree);
        tvZhAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SenaNeoData data = SenaNeoData.getData();
                // Order on this path: the permission request is triggered first, then consent is
                // saved, then the next page is requested.
                SenaNeoHandler.getSenaNeoHandler().triggerHandler(SenaNeoHandler.HANDLER_GET_PERMISSION, null);
                data.setAgreed(true);
                SenaNeoHandler.getSenaNeoHandler().triggerHandler(SenaNeoHandler.HANDLER_MOVE_NEXT_INITIALIZATION_PAGE, null);
            }
        });
        tvZhDisagree =  linearLayout.findViewById(R.id.tv_tupp_zh_disagree);
        tvZhDisagree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the activity and removes its task from the recent-apps list, so refusing
                // leaves the app.
                getActivity().finishAndRemoveTask();;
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
    }
}
