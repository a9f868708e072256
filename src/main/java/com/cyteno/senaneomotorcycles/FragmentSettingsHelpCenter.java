/*
 * Builds the help center settings screen from the shared SenaNeoData singleton. onCreateView
 * inflates the layout, stores each child view in a field and attaches click listeners. Each
 * listener asks the hosting activity, through InterfaceForActivity.switchMode, to open the mode
 * for that row. setContent decides which guide rows, the support row, their headers and their
 * dividers are visible. onResume runs updateFragment, which calls setContent only while the
 * inflated root exists. onDestroyView clears the view fields, so a later updateFragment returns
 * early until the view is created again.
 */
package com.cyteno.senaneomotorcycles;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.cyteno.neo.data.SenaNeoData;
import com.cyteno.neo.ui.InterfaceForActivity;
import com.cyteno.neo.ui.InterfaceForFragment;

public class FragmentSettingsHelpCenter extends Fragment implements InterfaceForFragment {

    /**
     * Single shared instance, created lazily by newInstance and returned by getFragment; nothing
     * in this class sets it back to null.
     */
    private static FragmentSettingsHelpCenter fragment = null;

    public static int modePrev;

    /**
     * Number of guide rows (quick, user and video); setContent counts down from this value and
     * hides the whole guide block when the count reaches zero.
     */
    private final int GUIDE_UI_CHECK_SIZE = 3;

    LinearLayout linearLayout;
    LinearLayout llTitle;
    ImageView ivClose;
    TextView tvTitle;

    ScrollView svContent;

    LinearLayout llGuide;
    LinearLayout llQuickGuide;
    ImageView ivQuickGuide;
    TextView tvQuickGuide;
    LinearLayout llUserGuide;
    ImageView ivUserGuide;
    TextView tvUserGuide;
    LinearLayout llVideoGuide;
    ImageView ivVideoGuide;
    TextView tvVideoGuide;
    TextView tvGuideDivider;

    LinearLayout llHelpCenterTitle;
    LinearLayout llHelpCenterTitleContent;
    TextView tvHelpCenterTitleContent;

    LinearLayout llSupport;
    TextView tvSupport;
    ImageView ivSupportNext;
    LinearLayout llSupportDivider;
    TextView tvSupportDivider;

    LinearLayout llForum;
    TextView tvForum;
    ImageView ivForumNext;
    LinearLayout llForumDivider;
    TextView tvForumDivider;

    LinearLayout llMailingList;
    TextView tvMailingList;
    ImageView ivMailingListNext;
    TextView tvMailingListDivider;

    LinearLayout llTuPp;
    LinearLayout llTuPpTitle;
    TextView tvTuPpTitle;
    LinearLayout llTu;
    TextView tvTu;
    ImageView ivTuNext;
    LinearLayout llTuDivider;
    TextView tvTuDivider;
    LinearLayout llPp;
    TextView tvPp;
    ImageView ivPpNext;
    TextView tvPpDivider;
    TextView tvAppVersionTitleDivider;
    LinearLayout llAppVersion;
    TextView tvAppVersion;
    TextView tvAppVersionContent;

    /**
     * Returns null until newInstance has run at least once.
     */
    public static FragmentSettingsHelpCenter getFragment() {
        return fragment;
    }

    /**
     * Reuses the existing instance when there is one, so repeated calls return the same fragment
     * object.
     */
    public static FragmentSettingsHelpCenter newInstance() {
        if (fragment == null) fragment = new FragmentSettingsHelpCenter();
        return fragment;
    }

    public static boolean isNull() {
        return fragment == null ? true : false;
    }

    /**
     * Recomputes row visibility from the current SenaNeoData state. It needs the view fields
     * assigned by onCreateView, which is why updateFragment checks linearLayout before calling it.
     */
    public void setContent() {
        SenaNeoData data = SenaNeoData.getData();
        // Counts the guide rows still visible; each hidden row subtracts one.
        int uiCheckSize = GUIDE_UI_CHECK_SIZE;
        // support is the only help center item that can be shown
        int helpCenterCheckSize = 1;

        // All three rows are reset to visible first, so a row hidden on an earlier call comes back
        // once its source is available again.
        llQuickGuide.setVisibility(View.VISIBLE); // Quick Guide
        llUserGuide.setVisibility(View.VISIBLE); // User Guide
        llVideoGuide.setVisibility(View.VISIBLE); // Video Guide
        // When bluetoothAutoConnectStatus equals 16, each guide row depends on a URL from the
        // getTypeURLSize…ForIndexSenaProduct getters; otherwise it depends on the count of visible
        // series of the matching type.
        if (data.bluetoothAutoConnectStatus == 16) {
            // Quick Guide
            if (data.getTypeURLSizeQuickGuideForIndexSenaProduct().url == null || data.getTypeURLSizeQuickGuideForIndexSenaProduct().url.length() == 0) {
                // A null or zero-length URL removes the row and lowers the visible count.
                llQuickGuide.setVisibility(View.GONE);
                uiCheckSize--;
            }

            // User Guide
            if (data.getTypeURLSizeUserGuideForIndexSenaProduct().url == null || data.getTypeURLSizeUserGuideForIndexSenaProduct().url.length() == 0) {
                llUserGuide.setVisibility(View.GONE);
                uiCheckSize--;
            }

            // Video Guide
            if (data.getTypeURLSizeVideoGuideForIndexSenaProduct().url == null || data.getTypeURLSizeVideoGuideForIndexSenaProduct().url.length() == 0) {
                llVideoGuide.setVisibility(View.GONE);
                uiCheckSize--;
            }
        } else {
            // series type:
            // 1 quick guide
            // 2 user guide
            // 3 video guide

            // Quick Guide
            if (data.getCountVisibleSerieses(1) == 0) {
                // No visible series of type 1 means there is nothing to open, so the quick guide
                // row is removed.
                llQuickGuide.setVisibility(View.GONE);
                uiCheckSize--;
            }

            // User Guide
            if (data.getCountVisibleSerieses(2) == 0) {
                llUserGuide.setVisibility(View.GONE);
                uiCheckSize--;
            }

            // Video Guide
            if (data.getCountVisibleSerieses(3) == 0) {
                llVideoGuide.setVisibility(View.GONE);
                uiCheckSize--;
            }
        }

        // Example: if only the quick guide and video guide rows are hidden, uiCheckSize goes 3 → 1
        // and the block stays visible. Only when all three rows are hidden does it reach 0, and
        // then the block and its divider are removed.
        if (uiCheckSize == 0) {
            llGuide.setVisibility(View.GONE);
            tvGuideDivider.setVisibility(View.GONE);
        } else {
            llGuide.setVisibility(View.VISIBLE);
            tvGuideDivider.setVisibility(View.VISIBLE);
        }

        // The support row and its divider are shown only for a non-null, non-empty supportUrl.
        if (data.supportUrl != null && data.supportUrl.length() != 0) {
            llSupport.setVisibility(View.VISIBLE);
            llSupportDivider.setVisibility(View.VISIBLE);
        } else {
            llSupport.setVisibility(View.GONE);
            llSupportDivider.setVisibility(View.GONE);
            helpCenterCheckSize--;
        }

        if (data.forumUrl != null) {
            data.forumUrl.length();
        }
        // The forum row and its divider are hidden whatever forumUrl holds.
        llForum.setVisibility(View.GONE);
        llForumDivider.setVisibility(View.GONE);

        if (data.profileUrl != null) {
            data.profileUrl.length();
        }
        // The mailing list row is always hidden here, while its divider is first made visible; the
        // check below decides whether that divider stays.
        llMailingList.setVisibility(View.GONE);
        tvMailingListDivider.setVisibility(View.VISIBLE);

        // With no support URL (count 0), the help center header and the mailing list divider are
        // hidden. When support is shown, its own divider is hidden instead, so the mailing list
        // divider is the one left between sections.
        if (helpCenterCheckSize == 0) {
            llHelpCenterTitle.setVisibility(View.GONE);
            tvMailingListDivider.setVisibility(View.GONE);
        } else {
            llSupportDivider.setVisibility(View.GONE);
        }
    }

    @Override
    public void updateFragment() {
        // The root is null before onCreateView and after onDestroyView; returning here avoids
        // touching unassigned view fields.
        if (linearLayout == null) return;
        setContent();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates without attaching to the container, as the fragment framework expects.
        // Visibility is not set here; it is applied later by setContent from onResume.
        linearLayout = (LinearLayout) inflater.inflate(R.layout.fragment_setting_help_center, container,false);

        llTitle = linearLayout.findViewById(R.id.ll_setting_help_center_title);
        ivClose = linearLayout.findViewById(R.id.iv_setting_help_close);
        // Closing returns the activity to the main settings mode.
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((InterfaceForActivity) getActivity()).switchMode(SenaNeoData.MODE_MAIN_SETTINGS);
            }
        });
        tvTitle = linearLayout.findViewById(R.id.tv_setting_help_center_title);

        svContent = linearLayout.findViewById(R.id.sv_setting_help_center_content);
        llGuide = linearLayout.findViewById(R.id.ll_setting_help_center_guide);

        llUserGuide = linearLayout.findViewById(R.id.ll_setting_help_center_ug);
        llUserGuide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same status-16 test as setContent. With status 16 the guide opens in
                // the viewer mode, matching the URL-based visibility; otherwise it opens the
                // series list mode, matching the series-count visibility.
                if (SenaNeoData.getData().bluetoothAutoConnectStatus == 16) {
                    ((InterfaceForActivity)getActivity()).switchMode(SenaNeoData.MODE_VIEWER_UG);
                } else {
                    ((InterfaceForActivity) getActivity()).switchMode(SenaNeoData.MODE_MAIN_SERIES_UG);
                }
            }
        });
        ivUserGuide = linearLayout.findViewById(R.id.iv_setting_help_center_ug);
        tvUserGuide = linearLayout.findViewById(R.id.tv_setting_help_center_ug);

        llQuickGuide = linearLayout.findViewById(R.id.ll_setting_help_center_qg);
        llQuickGuide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same branching as the user guide row, using the quick guide modes.
                if (SenaNeoData.getData().bluetoothAutoConnectStatus == 16) {
                    ((InterfaceForActivity)getActivity()).switchMode(SenaNeoData.MODE_VIEWER_QG);
                } else {
                    ((InterfaceForActivity) getActivity()).switchMode(SenaNeoData.MODE_MAIN_SERIES_QG);
                }
            }
        });
        ivQuickGuide = linearLayout.findViewById(R.id.iv_setting_help_center_qg);
        tvQuickGuide = linearLayout.findViewById(R.id.tv_setting_help_center_qg);

        llVideoGuide = linearLayout.findViewById(R.id.ll_setting_help_center_vg);
        llVideoGuide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same branching as the user guide row, using the video guide modes.
                if (SenaNeoData.getData().bluetoothAutoConnectStatus == 16) {
                    ((InterfaceForActivity)getActivity()).switchMode(SenaNeoData.MODE_VIEWER_VG);
                } else {
                    ((InterfaceForActivity) getActivity()).switchMode(SenaNeoData.MODE_MAIN_SERIES_VG);
                }
            }
        });
        ivVideoGuide = linearLayout.findViewById(R.id.iv_setting_help_center_vg);
        tvVideoGuide = linearLayout.findViewById(R.id.tv_setting_help_center_vg);

        tvGuideDivider = linearLayout.findViewById(R.id.tv_setting_help_center_guide_divider);
        llHelpCenterTitle = linearLayout.findViewById(R.id.ll_setting_help_center_help_center_title);
        llHelpCenterTitleContent = linearLayout.findViewById(R.id.ll_setting_help_center_help_center_title_content);
        tvHelpCenterTitleContent = linearLayout.findViewById(R.id.tv_setting_help_center_help_center_title_content);

        llSupport = linearLayout.findViewById(R.id.ll_setting_help_center_support);
        // Opens the support viewer mode.
        llSupport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SenaNeoData senaNeoData = SenaNeoData.getData();
                ((InterfaceForActivity) getActivity()).switchMode(SenaNeoData.MODE_VIEWER_SUPPORT);
            }
        });
        tvSupport = linearLayout.findViewById(R.id.tv_setting_help_center_support);
        ivSupportNext = linearLayout.findViewById(R.id.iv_setting_help_center_support_next);
        llSupportDivider = linearLayout.findViewById(R.id.ll_setting_help_center_support_divider);
        tvSupportDivider = linearLayout.findViewById(R.id.tv_setting_help_center_support_divider);

        llForum = linearLayout.findViewById(R.id.ll_setting_help_center_forum);
        // A listener is attached even though setContent keeps this row hidden.
        llForum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SenaNeoData senaNeoData = SenaNeoData.getData();
                ((InterfaceForActivity) getActivity()).switchMode(SenaNeoData.MODE_VIEWER_FORUM);
            }
        });
        tvForum = linearLayout.findViewById(R.id.tv_setting_help_center_forum);
        ivForumNext = linearLayout.findViewById(R.id.iv_setting_help_center_forum_next);
        llForumDivider = linearLayout.findViewById(R.id.ll_setting_help_center_forum_divider);
        tvForumDivider = linearLayout.findViewById(R.id.tv_setting_help_center_forum_divider);

        llMailingList = linearLayout.findViewById(R.id.ll_setting_help_center_mailing_list);
        // A listener is attached here too, although setContent keeps this row hidden.
        llMailingList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SenaNeoData senaNeoData = SenaNeoData.getData();
                ((InterfaceForActivity) getActivity()).switchMode(SenaNeoData.MODE_VIEWER_MAILING_SETTINGS);
            }
        });
        tvMailingList = linearLayout.findViewById(R.id.tv_setting_help_center_mailing_list);
        ivMailingListNext = linearLayout.findViewById(R.id.iv_setting_help_center_mailing_list_next);
        tvMailingListDivider = linearLayout.findViewById(R.id.tv_setting_help_center_mailing_list_divider);

        llTuPp = linearLayout.findViewById(R.id.ll_setting_help_center_tupp_title);
        llTuPpTitle = linearLayout.findViewById(R.id.ll_setting_help_center_tupp_title_content);
        tvTuPpTitle = linearLayout.findViewById(R.id.tv_setting_help_center_tupp_title_content);
        llTu = linearLayout.findViewById(R.id.ll_setting_help_center_terms_of_use);
        // Terms of use and privacy policy rows are not touched by setContent, so they stay as the
        // layout defines them.
        llTu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SenaNeoData senaNeoData = SenaNeoData.getData();
                ((InterfaceForActivity) getActivity()).switchMode(SenaNeoData.MODE_VIEWER_TU);
            }
        });
        tvTu = linearLayout.findViewById(R.id.tv_setting_help_center_terms_of_use);
        ivTuNext = linearLayout.findViewById(R.id.iv_setting_help_center_terms_of_use_next);
        llTuDivider = linearLayout.findViewById(R.id.ll_setting_help_center_terms_of_use_divider);
        tvTuDivider = linearLayout.findViewById(R.id.tv_setting_help_center_terms_of_use_divider);
        llPp = linearLayout.findViewById(R.id.ll_setting_help_center_privacy_policy);
        llPp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SenaNeoData senaNeoData = SenaNeoData.getData();
                ((InterfaceForActivity) getActivity()).switchMode(SenaNeoData.MODE_VIEWER_PP);
            }
        });
        tvPp = linearLayout.findViewById(R.id.tv_setting_help_center_privacy_policy);
        ivPpNext = linearLayout.findViewById(R.id.iv_setting_help_center_privacy_policy_next);
        tvPpDivider = linearLayout.findViewById(R.id.tv_setting_help_center_privacy_policy_divider);
        tvAppVersionTitleDivider = linearLayout.findViewById(R.id.tv_setting_help_center_app_version_title_divider);
        llAppVersion = linearLayout.findViewById(R.id.ll_setting_help_center_app_version);
        tvAppVersion = linearLayout.findViewById(R.id.tv_setting_help_center_app_version);
        tvAppVersionContent = linearLayout.findViewById(R.id.tv_setting_help_center_app_version_content);
        // The version text is set once at creation from the build configuration; setContent does
        // not change it.
        tvAppVersionContent.setText(BuildConfig.VERSION_NAME);

        return linearLayout;
    }

    @Override
    public void onResume() {
        // Refreshes visibility on every resume, which runs after onCreateView, so the view fields
        // are assigned by then.
        updateFragment();
        super.onResume();
    }

    /**
     * Releases the root layout and the child view fields. They are reassigned on the next onCreateView.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the root is what makes updateFragment a no-op, since the static instance
        // outlives each of its views.
        linearLayout = null;
        svContent = null;
        llTitle = llGuide = llQuickGuide = llUserGuide = llVideoGuide = llHelpCenterTitle = llHelpCenterTitleContent = null;
        llSupport = llSupportDivider = llForum = llForumDivider = llMailingList = llTuPp = llTuPpTitle = llTu = llTuDivider = llPp = llAppVersion = null;
        ivClose = ivQuickGuide = ivUserGuide = ivVideoGuide = ivSupportNext = ivForumNext = ivMailingListNext = ivTuNext = ivPpNext = null;
        tvTitle = tvQuickGuide = tvUserGuide = tvVideoGuide = tvGuideDivider = tvHelpCenterTitleContent = tvSupport = tvSupportDivider = null;
        tvForum = tvForumDivider = tvMailingList = tvMailingListDivider = tvTuPpTitle = tvTu = tvTuDivider = tvPp = tvPpDivider = null;
        tvAppVersionTitleDivider = tvAppVersion = tvAppVersionContent = null;
    }
}
