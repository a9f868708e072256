/*
 * Shows one document picked by the shared data's current mode: a PDF drawn from a local cached
 * copy, a web page in a WebView, or a fallback text view when there is no URL or loading fails.
 * onCreateView sets the URL, title and title buttons for the mode, then sends the URL either to
 * loadPDF or to WebView setup. loadPDF reuses a matching file in the app's PDFs folder, or
 * downloads it through DownloadClass, whose success callback calls loadPDF again on the UI thread
 * so the new file is found. The progress bar shown when loading starts is hidden through the
 * host's InterfaceForActivity on completion or error. One instance is kept in a static field, and
 * the static modePrev is adjusted by updateFragment on every resume.
 */
package com.cyteno.senaneomotorcycles;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.util.FitPolicy;
import com.cyteno.neo.comm.DownloadClass;
import com.cyteno.neo.data.SenaNeoData;
import com.cyteno.neo.data.SenaNeoProgressHandler;
import com.cyteno.neo.ui.InterfaceForActivity;
import com.cyteno.neo.ui.InterfaceForFragment;

import java.io.File;
import java.util.Locale;

public class FragmentMainViewer extends Fragment implements InterfaceForFragment {
    /**
     * Lazily created singleton; nothing here clears it, so getFragment and newInstance keep
     * returning the same object across view recreations.
     */
    private static FragmentMainViewer fragment = null;

    LinearLayout linearLayout, llTitle, llSubtitle;
    TextView tvTitle, tvSubtitle, tvViewer;
    WebView wvViewer;
    PDFView pvViewer;
    ImageView ivTitleLeft, ivTitleRight;

    /**
     * Host set in onAttach only when the context is an Activity, and cleared in onDetach;
     * onCreateView and the click handlers assume it is set and that it implements
     * InterfaceForActivity.
     */
    Activity activity = null;
    /**
     * Public and shared by all instances; updateFragment compares it with 44, 45 and 100 and may
     * replace it with another screen's modePrevious.
     */
    public static int modePrev = 0;
    String pageName = "";
    /**
     * Chosen per mode in onCreateView; null means there is no document and only the text view is
     * shown, otherwise it is both the download source and the input for the cached file name.
     */
    String url = null;
    /**
     * The cached PDF that loadPDFInView draws; reset on each loadPDF call and deleted by the
     * render error handler.
     */
    File currentFile = null;

    public static FragmentMainViewer getFragment() {
        return fragment;
    }

    /**
     * Creates the instance only on the first call; every later call returns that same object.
     */
    public static FragmentMainViewer newInstance() {
        if (fragment == null) {
            fragment = new FragmentMainViewer();
        }
        return fragment;
    }

    /**
     * True until newInstance has been called once.
     */
    public static boolean isNull() {
        return fragment == null;
    }

    /**
     * Compares each file in <external files dir>/PDFs, ignoring case, with the name derived from
     * url; on a match it draws that file and returns, otherwise it starts a download under that
     * name. For example, if the derived name is "guide.pdf" and the folder holds "Guide.PDF", that
     * file is shown and nothing is downloaded.
     */
    public void loadPDF() {
        this.currentFile = null;
        String fileName = SenaNeoData.getFileNameFromURL(this.url);
        String strPDFsFolderPath = this.activity.getExternalFilesDir(null).toString() + "/PDFs";
        File mFilesFolder = new File(strPDFsFolderPath);
        // mkdir returns false when the folder already exists; the result is ignored, so an
        // existing folder is fine.
        mFilesFolder.mkdir();
        File[] mFiles = mFilesFolder.listFiles();
        // A null result from listFiles (folder not readable) and an empty folder both fall through
        // to the download.
        if (mFiles != null && mFiles.length > 0) {
            boolean isFileExisted = false;
            for (int i = 0; i < mFiles.length; i++) {
                if (mFiles[i].getName().equalsIgnoreCase(fileName)) {
                    this.currentFile = mFiles[i];
                    this.loadPDFInView();

                    isFileExisted = true;

                    break;
                }
            }

            // Returning here only on a match keeps a file that is already drawn from also being
            // downloaded.
            if (isFileExisted) {
                return;
            }
        }

        // Captured now, so the callback still has a host even if onDetach later clears the field.
        final Activity hostActivity = this.activity;
        DownloadClass dc = new DownloadClass(this.activity, new DownloadClass.DownloadComplete() {
            @Override
            public void onCompletion(Boolean downloaded) {
                try {
                    // Looper.prepare throws if the calling thread already has a Looper; the
                    // exception is swallowed so the callback goes on either way.
                    Looper.prepare();
                } catch (Exception e) {
                    //
                }

                // A null Boolean throws NullPointerException when unboxed, and the catch sends
                // that case to failedDownload as well.
                try {
                    if (downloaded) {
                        hostActivity.runOnUiThread(finishedDownload);
                    } else {
                        hostActivity.runOnUiThread(failedDownload);
                    }
                } catch(Exception e) {
                    hostActivity.runOnUiThread(failedDownload);
                }
            }
        });
        // The same derived name is what the folder scan compares against when finishedDownload
        // calls loadPDF again.
        dc.setFileName(fileName);
        dc.execute(this.url);
    }

    /**
     * Posted to the UI thread after a successful download; it repeats the folder scan so the new
     * file is found and drawn, and any exception it throws is swallowed.
     */
    Runnable finishedDownload = new Runnable() {
        @Override
        public void run() {
            try {
                loadPDF();
            } catch(Exception e) {
                //
            }
        }
    };

    /**
     * The cast comes first inside the try, so if the host is missing or is not an
     * InterfaceForActivity, the view swap to the text view is skipped as well.
     */
    Runnable failedDownload = new Runnable() {
        @Override
        public void run() {
            try {
                InterfaceForActivity senaNeoMotorcyclesWithHandler = (InterfaceForActivity) activity;
                senaNeoMotorcyclesWithHandler.hideProgressBar();

                wvViewer.setVisibility(View.GONE);
                pvViewer.setVisibility(View.GONE);
                tvViewer.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                //
            }
        }
    };

    /**
     * Does nothing when currentFile is null; otherwise draws it scrolling vertically from page 0,
     * fitted to width, with double-tap zoom, without page snapping or a scroll handle.
     */
    public void loadPDFInView() {
        if (this.currentFile != null) {
            pvViewer.fromFile(this.currentFile).enableSwipe(true).swipeHorizontal(false).enableDoubletap(true).defaultPage(0).enableAntialiasing(false).scrollHandle(null).pageSnap(false).pageFitPolicy(FitPolicy.WIDTH).onError(new OnErrorListener() {
                @Override
                public void onError(Throwable t) {
                    // Deleting the file means the next loadPDF downloads a new copy instead of
                    // reusing one that failed to draw.
                    if (currentFile != null) {
                        currentFile.delete();
                    }

                    try {
                        InterfaceForActivity senaNeoMotorcyclesWithHandler = (InterfaceForActivity) activity;
                        senaNeoMotorcyclesWithHandler.hideProgressBar();
                    } catch (Exception e) {
                        //
                    }

                    // Unlike the progress-bar call, the view swap is outside the try.
                    wvViewer.setVisibility(View.GONE);
                    pvViewer.setVisibility(View.GONE);
                    tvViewer.setVisibility(View.VISIBLE);
                }
            }).onLoad(new OnLoadCompleteListener() {
                @Override
                public void loadComplete(int nbPages) {
                    // A Handler with no arguments uses the current thread's Looper; the progress
                    // bar is hidden 1500 ms after the document finishes loading.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            try {
                                InterfaceForActivity senaNeoMotorcyclesWithHandler = (InterfaceForActivity) activity;
                                senaNeoMotorcyclesWithHandler.hideProgressBar();
                            } catch (Exception e) {
                                //
                            }
                        }
                    }, 1500);
                }
            }).load();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof Activity) {
            this.activity = (Activity) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        this.activity = null;
    }

    // Updated UI
    public void updateFragment() {
        // Called from onResume. Hides the subtitle row for the web-page modes and shows it for all
        // others; for modes 20 to 23 it also sets the title buttons and may rewrite modePrev.
        SenaNeoData senaNeoData = SenaNeoData.getData();

        //////////////////////////////////////////////////////////////////////////
        int mode = senaNeoData.getMode();
        // These are exactly the modes that onCreateView loads into the WebView, and none of them
        // set subtitle text.
        if (mode == 4 || mode == 5 || mode == 24 || mode == 25 || mode == 12 || mode == 28 || mode == 29 || mode == 27) {
            llSubtitle.setVisibility(View.GONE);
        } else {
            llSubtitle.setVisibility(View.VISIBLE);
        }

        // Modes 20 to 23 are the PDF guide modes in onCreateView.
        if (mode == 20 || mode == 22 || mode == 21 || mode == 23) {
            if (senaNeoData.bluetoothStatus != 1) {
                // When modePrev is 44 or 45 and that screen's showThisPage is false, only the back
                // button shows and modePrev takes that screen's modePrevious; the early return
                // skips the check for 100 below.
                if (modePrev == 44 && !FragmentMainHelpSeriesProduct.showThisPage) {
                    ivTitleLeft.setVisibility(View.VISIBLE);
                    ivTitleRight.setVisibility(View.INVISIBLE);
                    modePrev = FragmentMainHelpSeriesProduct.modePrevious;

                    return;

                } else if (modePrev == 45 && !FragmentMainSeriesProduct.showThisPage) {
                    ivTitleLeft.setVisibility(View.VISIBLE);
                    ivTitleRight.setVisibility(View.INVISIBLE);
                    modePrev = FragmentMainSeriesProduct.modePrevious;

                    return;
                } else {
                    ivTitleLeft.setVisibility(View.VISIBLE);
                }
            }

            // Also reached when bluetoothStatus is 1, which skips the block above.
            if (modePrev == 100) {
                ivTitleRight.setVisibility(View.INVISIBLE);
            }
        }

    } // End of updateFragment

    /**
     * The back button goes through the host's normal back handling.
     */
    View.OnClickListener ivButtonBackClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            activity.onBackPressed();
        }
    };

    /**
     * In MODE_VIEWER_MAILING the menu button leads to settings when the previous mode was 79 and
     * to the not-connected home otherwise; in all other modes it returns to
     * FragmentMainSeries.modePrevious.
     */
    View.OnClickListener ivButtonMenuClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SenaNeoData senaNeoData = SenaNeoData.getData();

            if (senaNeoData.getMode() == SenaNeoData.MODE_VIEWER_MAILING) {
                if (senaNeoData.getModePrev() == 79) {
                    ((InterfaceForActivity) activity).switchMode(SenaNeoData.MODE_MAIN_SETTINGS);
                } else {
                    ((InterfaceForActivity) activity).switchMode(SenaNeoData.MODE_MAIN_NOT_CONNECTED_HOME);
                }
            } else {
                ((InterfaceForActivity) activity).switchMode(FragmentMainSeries.modePrevious);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates and binds the views, then for each mode sets url, pageName, the title and which
        // of the two title buttons shows; the URL check below then picks the viewer that loads.
        linearLayout = (LinearLayout) inflater.inflate(R.layout.fragment_main_viewer, container, false);

        llTitle = linearLayout.findViewById(R.id.ll_main_viewer_title);
        tvTitle = linearLayout.findViewById(R.id.tv_main_viewer_title);
        ivTitleLeft = linearLayout.findViewById(R.id.iv_main_viewer_title_left);
        ivTitleLeft.setOnClickListener(ivButtonBackClick);
        ivTitleRight = linearLayout.findViewById(R.id.iv_main_viewer_title_right);
        ivTitleRight.setOnClickListener(ivButtonMenuClick);
        llSubtitle = linearLayout.findViewById(R.id.ll_main_viewer_subtitle);
        tvSubtitle = linearLayout.findViewById(R.id.tv_main_viewer_subtitle);
        wvViewer = linearLayout.findViewById(R.id.wv_main_viewer);
        pvViewer = linearLayout.findViewById(R.id.pv_main_viewer);
        tvViewer = linearLayout.findViewById(R.id.tv_main_viewer);

        SenaNeoData senaNeoData = SenaNeoData.getData();
        int mode = senaNeoData.getMode();

        if (mode == 4) {
            // Modes 4, 5, 24 and 25 take a URL from the shared data and show only the back button.
            this.url = senaNeoData.tuUrl;

            pvViewer.setVisibility(View.GONE);
            wvViewer.setVisibility(View.VISIBLE);
            tvViewer.setVisibility(View.GONE);

            this.pageName = activity.getResources().getString(R.string.terms_of_use);
            tvTitle.setText(pageName);
            ivTitleRight.setVisibility(View.INVISIBLE);
            ivTitleLeft.setVisibility(View.VISIBLE);

        } else if (mode == 5) {
            this.url = senaNeoData.ppUrl;

            pvViewer.setVisibility(View.GONE);
            wvViewer.setVisibility(View.VISIBLE);
            tvViewer.setVisibility(View.GONE);

            this.pageName = activity.getResources().getString(R.string.main_setting_privacy_policy);
            tvTitle.setText(pageName);
            ivTitleRight.setVisibility(View.INVISIBLE);
            ivTitleLeft.setVisibility(View.VISIBLE);

        } else if (mode == 24) {
            this.url = senaNeoData.supportUrl;

            pvViewer.setVisibility(View.GONE);
            wvViewer.setVisibility(View.VISIBLE);
            tvViewer.setVisibility(View.GONE);

            this.pageName = activity.getResources().getString(R.string.main_setting_support);
            tvTitle.setText(pageName);
            ivTitleRight.setVisibility(View.INVISIBLE);
            ivTitleLeft.setVisibility(View.VISIBLE);

        } else if (mode == 25) {
            this.url = senaNeoData.forumUrl;

            pvViewer.setVisibility(View.GONE);
            wvViewer.setVisibility(View.VISIBLE);
            tvViewer.setVisibility(View.GONE);

            this.pageName = activity.getResources().getString(R.string.main_setting_forum);
            tvTitle.setText(pageName);
            ivTitleRight.setVisibility(View.INVISIBLE);
            ivTitleLeft.setVisibility(View.VISIBLE);

        } else if (mode == 12) {
            // Mode 12 is the only mode that shows the right button and hides the back button, so
            // leaving goes through ivButtonMenuClick; mode 27 uses the same URL and title but
            // shows back instead.
            this.url = senaNeoData.profileUrl;

            pvViewer.setVisibility(View.GONE);
            wvViewer.setVisibility(View.VISIBLE);
            tvViewer.setVisibility(View.GONE);

            this.pageName = activity.getResources().getString(R.string.main_setting_mailing_list_title);
            tvTitle.setText(pageName);
            ivTitleRight.setVisibility(View.VISIBLE);
            ivTitleLeft.setVisibility(View.INVISIBLE);

        } else if (mode == 27) {
            this.url = senaNeoData.profileUrl;

            pvViewer.setVisibility(View.GONE);
            wvViewer.setVisibility(View.VISIBLE);
            tvViewer.setVisibility(View.GONE);

            this.pageName = activity.getResources().getString(R.string.main_setting_mailing_list_title);
            tvTitle.setText(pageName);
            ivTitleRight.setVisibility(View.INVISIBLE);
            ivTitleLeft.setVisibility(View.VISIBLE);

        } else if (mode == 28) {
            // Modes 28 and 29 use fixed addresses instead of values from the shared data.
            this.url = "https://www.maker.example/mesh-two";

            pvViewer.setVisibility(View.GONE);
            wvViewer.setVisibility(View.VISIBLE);
            tvViewer.setVisibility(View.GONE);

            this.pageName = activity.getResources().getString(R.string.mesh10_notice_text_button);
            tvTitle.setText(pageName);
            ivTitleRight.setVisibility(View.INVISIBLE);
            ivTitleLeft.setVisibility(View.VISIBLE);

        } else if (mode == 29) {
            this.url = "https://www.maker.example/support/software";

            pvViewer.setVisibility(View.GONE);
            wvViewer.setVisibility(View.VISIBLE);
            tvViewer.setVisibility(View.GONE);

            this.pageName = activity.getResources().getString(R.string.mesh10_notice_button);
            tvTitle.setText(pageName);
            ivTitleRight.setVisibility(View.INVISIBLE);
            ivTitleLeft.setVisibility(View.VISIBLE);

        } else if (mode == 20) {
            // When bluetoothAutoConnectStatus is 16 the URL comes from the product at
            // indexSenaProduct; otherwise it comes from the menu entry whose id matches, taken
            // from the product at indexSenaProductFromSeries.
            if (senaNeoData.bluetoothAutoConnectStatus == 16) {
                this.url = senaNeoData.getTypeURLSizeQuickGuideForIndexSenaProduct().url;
                this.pageName = senaNeoData.senaProducts.get(senaNeoData.indexSenaProduct).productName;

            } else {
                int index = senaNeoData.getIndexOfProductMenusWithIDForIndexSenaProductFromSeries(activity.getResources().getString(R.string.menu_id_quickGuide));
                // Any index out of range falls back to the first menu entry: -1 when no id
                // matches, or 5 when the product has 3 menus, both become 0.
                if (index <= -1 || index >= senaNeoData.senaProducts.get(senaNeoData.indexSenaProductFromSeries).productMenus.size()) {
                    index = 0;
                }

                this.url = senaNeoData.senaProducts.get(senaNeoData.indexSenaProductFromSeries).productMenus.get(index).url;
                this.pageName = senaNeoData.senaProducts.get(senaNeoData.indexSenaProductFromSeries).productName;
            }

            // Only the starting state; the URL check below sets the final visibility.
            pvViewer.setVisibility(View.VISIBLE);
            wvViewer.setVisibility(View.GONE);
            tvViewer.setVisibility(View.GONE);

            tvTitle.setText(this.pageName);
            tvSubtitle.setText(activity.getResources().getString(R.string.quick_start_guide));
            ivTitleLeft.setVisibility(View.VISIBLE);
            ivTitleRight.setVisibility(View.INVISIBLE);

        } else if (mode == 21) {
            if (senaNeoData.bluetoothAutoConnectStatus == 16) {
                this.url = senaNeoData.getTypeURLSizeUserGuideForIndexSenaProduct().url;
                this.pageName = senaNeoData.senaProducts.get(senaNeoData.indexSenaProduct).productName;

            } else {
                int index = senaNeoData.getIndexOfProductMenusWithIDForIndexSenaProductFromSeries(activity.getResources().getString(R.string.menu_id_userGuide));
                if (index <= -1 || index >= senaNeoData.senaProducts.get(senaNeoData.indexSenaProductFromSeries).productMenus.size()) {
                    index = 0;
                }

                this.url = senaNeoData.senaProducts.get(senaNeoData.indexSenaProductFromSeries).productMenus.get(index).url;
                this.pageName = senaNeoData.senaProducts.get(senaNeoData.indexSenaProductFromSeries).productName;
            }

            pvViewer.setVisibility(View.VISIBLE);
            wvViewer.setVisibility(View.GONE);
            tvViewer.setVisibility(View.GONE);

            tvTitle.setText(this.pageName);
            tvSubtitle.setText(activity.getResources().getString(R.string.user_guide));
            ivTitleLeft.setVisibility(View.VISIBLE);
            ivTitleRight.setVisibility(View.INVISIBLE);

        } else if (mode == 22) {
            // Mode 22 is identical to mode 20, using the quick guide.
            if (senaNeoData.bluetoothAutoConnectStatus == 16) {
                this.url = senaNeoData.getTypeURLSizeQuickGuideForIndexSenaProduct().url;
                this.pageName = senaNeoData.senaProducts.get(senaNeoData.indexSenaProduct).productName;

            } else {
                int index = senaNeoData.getIndexOfProductMenusWithIDForIndexSenaProductFromSeries(activity.getResources().getString(R.string.menu_id_quickGuide));
                if (index <= -1 || index >= senaNeoData.senaProducts.get(senaNeoData.indexSenaProductFromSeries).productMenus.size()) {
                    index = 0;
                }

                this.url = senaNeoData.senaProducts.get(senaNeoData.indexSenaProductFromSeries).productMenus.get(index).url;
                this.pageName = senaNeoData.senaProducts.get(senaNeoData.indexSenaProductFromSeries).productName;
            }

            pvViewer.setVisibility(View.VISIBLE);
            wvViewer.setVisibility(View.GONE);
            tvViewer.setVisibility(View.GONE);

            tvTitle.setText(this.pageName);
            tvSubtitle.setText(activity.getResources().getString(R.string.quick_start_guide));
            ivTitleLeft.setVisibility(View.VISIBLE);
            ivTitleRight.setVisibility(View.INVISIBLE);

        } else if (mode == 23) {
            if (senaNeoData.bluetoothAutoConnectStatus == 16) {
                // Mode 23 follows the same pattern with the video guide menu id and getter.
                this.url = senaNeoData.getTypeURLSizeVideoGuideForIndexSenaProduct().url;
                this.pageName = senaNeoData.senaProducts.get(senaNeoData.indexSenaProduct).productName;

            } else {
                int index = senaNeoData.getIndexOfProductMenusWithIDForIndexSenaProductFromSeries(activity.getResources().getString(R.string.menu_id_videoGuide));
                if (index <= -1 || index >= senaNeoData.senaProducts.get(senaNeoData.indexSenaProductFromSeries).productMenus.size()) {
                    index = 0;
                }

                this.url = senaNeoData.senaProducts.get(senaNeoData.indexSenaProductFromSeries).productMenus.get(index).url;
                this.pageName = senaNeoData.senaProducts.get(senaNeoData.indexSenaProductFromSeries).productName;
            }

            pvViewer.setVisibility(View.VISIBLE);
            wvViewer.setVisibility(View.GONE);
            tvViewer.setVisibility(View.GONE);

            tvTitle.setText(this.pageName);
            tvSubtitle.setText(activity.getResources().getString(R.string.video_guide));
            ivTitleLeft.setVisibility(View.VISIBLE);
            ivTitleRight.setVisibility(View.INVISIBLE);
        }

        // This check overrides the per-mode visibility set above. Any URL containing "pdf"
        // anywhere goes to the PDF viewer, so ".../pdf-page?id=3" and ".../GUIDE.PDF" both count,
        // because the match ignores case. Any other non-null URL goes to the WebView,
        // and a null URL shows only the text view.
        if (this.url != null && this.url.toLowerCase(Locale.ROOT).contains("pdf")) {
            pvViewer.setVisibility(View.VISIBLE);
            wvViewer.setVisibility(View.GONE);
            tvViewer.setVisibility(View.GONE);

        } else if (this.url != null) {
            pvViewer.setVisibility(View.GONE);
            wvViewer.setVisibility(View.VISIBLE);
            tvViewer.setVisibility(View.GONE);

        } else {
            pvViewer.setVisibility(View.GONE);
            wvViewer.setVisibility(View.GONE);
            tvViewer.setVisibility(View.VISIBLE);
        }

        // The progress bar is shown before loadPDF, so each way the load can end (drawn, render
        // error, download failure) has one to hide.
        if (pvViewer.getVisibility() == View.VISIBLE) {
            ((InterfaceForActivity) activity).showProgressBar(2, null);

            this.loadPDF();

        } else if (wvViewer.getVisibility() == View.VISIBLE) {
            // The settings are applied again on every view creation, because the WebView is
            // created new each time.
            WebSettings webSettings = wvViewer.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setGeolocationEnabled(true);
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            webSettings.setLoadsImagesAutomatically(true);
            webSettings.setSupportZoom(true);
            webSettings.setBuiltInZoomControls(false);
            webSettings.setDomStorageEnabled(true);
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            // Access to the local file system is turned off for the page.
            webSettings.setAllowFileAccess(false);
            // Replaces the whole user agent with the literal "app", so pages never see the default
            // agent string.
            webSettings.setUserAgentString("app");

            // Default cache mode, managed by the WebView
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

            // Clearing history before the load means back navigation inside the WebView cannot
            // return to an earlier document.
            wvViewer.clearHistory();

            // Downloads started by the page are handed to another app with ACTION_VIEW; if no app
            // can handle them, the error is ignored and nothing happens.
            wvViewer.setDownloadListener(new DownloadListener() {
                @Override
                public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    try {
                        startActivity(i);
                    } catch (ActivityNotFoundException e) {
                        //
                    }
                }
            });

            // At 100 percent the progress bar is hidden; below that, each progress step asks the
            // progress handler to show it, and if that fails the load is stopped and the bar
            // hidden.
            wvViewer.setWebChromeClient(new WebChromeClient() {
                public void onProgressChanged(WebView view, int progress) {
                    if (progress == 100) {
                        try {
                            ((InterfaceForActivity) activity).hideProgressBar();
                        } catch (Exception e) {
                            //
                        }
                    } else {
                        try {
                            SenaNeoProgressHandler senaNeoProgressHandler = SenaNeoProgressHandler.getSenaNeoHandler();
                            senaNeoProgressHandler.triggerHandler(SenaNeoProgressHandler.HANDLER_SHOW_PROGRESS_BAR, null);
                        } catch (Exception e) {
                            view.stopLoading();

                            if (activity != null) {
                                try {
                                    ((InterfaceForActivity) activity).hideProgressBar();
                                } catch (Exception e1) {
                                    //
                                }
                            }
                        }
                    }
                }
            });

            // A load error stops the page, hides the progress bar and shows the text view in place
            // of the WebView.
            wvViewer.setWebViewClient(new WebViewClient() {
                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    view.stopLoading();

                    try {
                        ((InterfaceForActivity) activity).hideProgressBar();
                    } catch (Exception e) {
                        //
                    }

                    wvViewer.setVisibility(View.GONE);
                    pvViewer.setVisibility(View.GONE);
                    tvViewer.setVisibility(View.VISIBLE);
                }
            });

            wvViewer.loadUrl(this.url);

            // The bar is shown through the progress handler after loadUrl starts;
            // onProgressChanged later hides it.
            SenaNeoProgressHandler senaNeoProgressHandler = SenaNeoProgressHandler.getSenaNeoHandler();
            senaNeoProgressHandler.triggerHandler(SenaNeoProgressHandler.HANDLER_SHOW_PROGRESS_BAR, null);
        }

        return linearLayout;
    }

    @Override
    public void onResume() {
        // Runs before super.onResume, so the title buttons and modePrev are recomputed every time
        // the screen comes back to the front.
        this.updateFragment();

        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The WebView is destroyed before the fields are nulled, and nulling them stops the
        // long-lived singleton from holding views after its layout is gone.
        wvViewer.destroy();

        linearLayout = null;
        llTitle = null;
        tvTitle = null;
        llSubtitle = null;
        tvSubtitle = null;
        ivTitleLeft = null;
        ivTitleRight = null;
        wvViewer = null;
        pvViewer = null;
        tvViewer = null;
    }
}
