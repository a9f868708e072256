/*
 * Shows a quick guide for one wifi accessory product, choosing the URL from shared data by the
 * parent's waMode (21 to 25). A URL containing "pdf" is shown in a PDF view, any other URL in a
 * WebView, and no URL as fallback text. PDFs are cached in a "PDFs" folder under the app's
 * external files directory, keyed by the file name taken from the URL. loadPDF checks that folder
 * first; otherwise it downloads through DownloadClass, whose completion posts finishedDownload
 * (which reruns loadPDF) or failedDownload to the UI thread. Every load path hides the progress
 * bar when it completes or fails.
 */
package com.cyteno.senaneomotorcycles;

import android.content.ActivityNotFoundException;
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


public class FragmentWAViewer extends Fragment implements InterfaceForFragment {
    /**
     * The same instance is returned on every later newInstance call, so fields such as url survive
     * across view rebuilds.
     */
    private static FragmentWAViewer fragment;

    public static FragmentWAViewer getFragment(){ return fragment;}
    public static FragmentWAViewer newInstance(FragmentMainWifiAccessory parent) {
        if( fragment == null ) fragment = new FragmentWAViewer();
        fragment.parent = parent;

        return fragment;
    }
    /**
     * Stays true until the first newInstance call creates the shared instance.
     */
    public static boolean isNull(){ if( fragment == null )return true; return false; }

    /**
     * Static, so the assignment made through the instance in newInstance changes the value for the
     * whole class. onCreateView reads it to pick the guide.
     */
    public static FragmentMainWifiAccessory parent;
    /**
     * updateFragment shows the back arrow only when this equals 26.
     */
    public static int modePrev;

    LinearLayout linearLayout;
    LinearLayout llTitle;
    TextView tvTitle;
    ImageView ivTitleLeft;
    ImageView ivTitleRight;
    LinearLayout llSubtitle;
    TextView tvSubtitle;
    WebView wvViewer;
    PDFView pvViewer;
    TextView tvViewer;
    String pageName;
    String url;
    File currentFile;

    /**
     * Runs on the UI thread after a successful download and calls loadPDF again so the folder is
     * scanned anew. Errors, such as a detached activity, are swallowed.
     */
    Runnable finishedDownload = new Runnable() {
        @Override
        public void run() {
            try { loadPDF(); }
            catch (Exception ignored) {
            }
        }
    };

    /**
     * Hides the progress bar and swaps both viewers for the fallback text. Each step is guarded,
     * so a destroyed view or detached activity is ignored.
     */
    Runnable failedDownload = new Runnable() {
        @Override
        public void run() {
            try { ((InterfaceForActivity)getActivity()).hideProgressBar(); }
            catch (Exception ignored) {
            }

            try {
                wvViewer.setVisibility(View.GONE);
                pvViewer.setVisibility(View.GONE);
                tvViewer.setVisibility(View.VISIBLE);
            }catch (Exception ignored){
            }
        }
    };

    /**
     * Clears currentFile first so a failed lookup never renders a stale file. The name match
     * ignores case, so a URL ending in Guide.PDF finds a cached guide.pdf. mkdir simply returns
     * false when the folder exists. listFiles returns null on error, which falls through to a
     * download.
     */
    public void loadPDF(){
        currentFile = null;
        String fileName = SenaNeoData.getFileNameFromURL( url );
        String PATH_SENA_NEO_NAS = getActivity().getExternalFilesDir(null).toString() + "/PDFs";
        File directory = new File(PATH_SENA_NEO_NAS);
        directory.mkdir();

        File[] dirFiles = directory.listFiles();
        if (dirFiles != null && dirFiles.length > 0) {
            for (int ii = 0; ii < dirFiles.length; ii++) {
                if(dirFiles[ii].getName().equalsIgnoreCase(fileName)) {
                    // Already downloaded: show the cached file
                    currentFile = dirFiles[ii];

                    loadPDFInView();

                    return;
                }
            }
        }

        // The callback may run off the main thread. Looper.prepare throws if the thread already
        // has a looper, hence its own try. If getActivity is null, the catch posts failedDownload
        // only when an activity is attached again.
        DownloadClass downloadClass = new DownloadClass(getActivity(), new DownloadClass.DownloadComplete() {
            @Override
            public void onCompletion(Boolean successful) {
                try{  Looper.prepare(); }catch (Exception ignored){}

                try {
                    if( successful ){
                        getActivity().runOnUiThread(finishedDownload);
                    } else {
                        getActivity().runOnUiThread(failedDownload);
                    }
                }catch (Exception e){
                    if (getActivity() != null) getActivity().runOnUiThread(failedDownload);
                }
            }
        });
        downloadClass.setFileName(fileName);
        downloadClass.execute(url);
    }

    /**
     * Does nothing while currentFile is null. Otherwise it renders the file as vertically
     * scrolling pages fitted to width, starting at page 0.
     */
    public void loadPDFInView(){
        if( currentFile != null ) {
            pvViewer.fromFile(currentFile)
                    .enableSwipe(true)
                    .swipeHorizontal(false)
                    .enableDoubletap(true)
                    .defaultPage(0)
                    .enableAntialiasing(false) // improve rendering a little bit on low-res screens
                    .scrollHandle(null)
                    .pageSnap(false) // snap pages to screen boundaries
                    .pageFitPolicy(FitPolicy.WIDTH) // mode to fit pages in the view
                    .onError(new OnErrorListener() {
                        @Override
                        public void onError(Throwable t) {
                            // The cached copy is deleted on a render error, so the next loadPDF
                            // downloads it again instead of reopening the same file.
                            if (currentFile != null) {
                                currentFile.delete();
                            }

                            try { ((InterfaceForActivity)getActivity()).hideProgressBar(); }
                            catch (Exception ignored){
                            }

                            wvViewer.setVisibility(View.GONE);
                            pvViewer.setVisibility(View.GONE);
                            tvViewer.setVisibility(View.VISIBLE);
                        }
                    })
                    .onLoad(new OnLoadCompleteListener() {
                        @Override
                        public void loadComplete(int nbPages) {
                            // The bar is hidden 1500 ms after the document reports loaded, on the
                            // main looper.
                            new android.os.Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    try{ ((InterfaceForActivity)getActivity()).hideProgressBar(); } catch (Exception ignored){}
                                }
                            },1500);
                        }
                    })
                    .load();
        }
    }

    @Override
    public void updateFragment() {
        // The left arrow is visible only when modePrev is 26. This overrides the VISIBLE set in
        // onCreateView, because onResume calls this after the view is built.
        if( modePrev != 26){
            ivTitleLeft.setVisibility(View.INVISIBLE);
        }else{
            ivTitleLeft.setVisibility(View.VISIBLE);
        }
    }

    // Creates and inflates the layout
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        linearLayout = (LinearLayout)inflater.inflate( R.layout.fragment_main_viewer, container, false);

        llTitle = linearLayout.findViewById(R.id.ll_main_viewer_title);
        tvTitle = linearLayout.findViewById(R.id.tv_main_viewer_title);
        ivTitleLeft = linearLayout.findViewById(R.id.iv_main_viewer_title_left);
        ivTitleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });
        ivTitleRight = linearLayout.findViewById(R.id.iv_main_viewer_title_right);
        ivTitleRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                parent.moveToWASetting();
            }
        });
        llSubtitle = linearLayout.findViewById(R.id.ll_main_viewer_subtitle);
        tvSubtitle = linearLayout.findViewById(R.id.tv_main_viewer_subtitle);
        wvViewer = linearLayout.findViewById(R.id.wv_main_viewer);
        pvViewer = linearLayout.findViewById(R.id.pv_main_viewer);
        tvViewer = linearLayout.findViewById(R.id.tv_main_viewer);

        SenaNeoData data = SenaNeoData.getData();
        data.getMode();

        // Each branch sets url, title, subtitle and arrow visibility. Any waMode outside 21 to 25
        // leaves url unchanged, which on the reused instance may be the value from an earlier
        // view.
        if (parent.waMode == 21) {
            url = data.wdsUrl;
            pageName = getContext().getResources().getString(R.string.wa_quickguide_wds);

            pvViewer.setVisibility(View.VISIBLE);
            wvViewer.setVisibility(View.GONE);
            tvViewer.setVisibility(View.GONE);

            tvTitle.setText(pageName);
            tvSubtitle.setText(getContext().getResources().getString(R.string.quick_start_guide));

            ivTitleLeft.setVisibility(View.VISIBLE);
            ivTitleRight.setVisibility(View.INVISIBLE);
        } else if (parent.waMode == 22){
            url = data.wcUrl;
            pageName = getContext().getResources().getString(R.string.wa_quickguide_wsc);

            pvViewer.setVisibility(View.VISIBLE);
            wvViewer.setVisibility(View.GONE);
            tvViewer.setVisibility(View.GONE);

            tvTitle.setText(pageName);
            tvSubtitle.setText(getContext().getResources().getString(R.string.quick_start_guide));

            ivTitleLeft.setVisibility(View.VISIBLE);
            ivTitleRight.setVisibility(View.INVISIBLE);

        } else if (parent.waMode == 23){
            url = data.waUrl;
            pageName = getContext().getResources().getString(R.string.wa_quickguide_wa);

            pvViewer.setVisibility(View.VISIBLE);
            wvViewer.setVisibility(View.GONE);
            tvViewer.setVisibility(View.GONE);

            tvTitle.setText(pageName);
            tvSubtitle.setText(getContext().getResources().getString(R.string.quick_start_guide));

            ivTitleLeft.setVisibility(View.VISIBLE);
            ivTitleRight.setVisibility(View.INVISIBLE);
        }else if (parent.waMode == 24){
            url = data.wimUrl;
            pageName = getContext().getResources().getString(R.string.wa_quickguide_wim);

            pvViewer.setVisibility(View.VISIBLE);
            wvViewer.setVisibility(View.GONE);
            tvViewer.setVisibility(View.GONE);

            tvTitle.setText(pageName);
            tvSubtitle.setText(getContext().getResources().getString(R.string.quick_start_guide));

            ivTitleLeft.setVisibility(View.VISIBLE);
            ivTitleRight.setVisibility(View.INVISIBLE);
        }else if (parent.waMode == 25){
            url = data.wstUrl;
            pageName = getContext().getResources().getString(R.string.wa_quickguide_wst);

            pvViewer.setVisibility(View.VISIBLE);
            wvViewer.setVisibility(View.GONE);
            tvViewer.setVisibility(View.GONE);

            tvTitle.setText(pageName);
            tvSubtitle.setText(getContext().getResources().getString(R.string.quick_start_guide));

            ivTitleLeft.setVisibility(View.VISIBLE);
            ivTitleRight.setVisibility(View.INVISIBLE);
        }

        // These visibilities replace those set by the branches above. "pdf" anywhere in the
        // lowercased URL picks the PDF view, so a path ending in Guide.PDF or a folder named pdf
        // both match.
        if (url != null && url.toLowerCase(Locale.ROOT).contains("pdf")){
            pvViewer.setVisibility(View.VISIBLE);
            wvViewer.setVisibility(View.GONE);
            tvViewer.setVisibility(View.GONE);
        } else if (url != null){
            pvViewer.setVisibility(View.GONE);
            wvViewer.setVisibility(View.VISIBLE);
            tvViewer.setVisibility(View.GONE);
        } else{
            pvViewer.setVisibility(View.GONE);
            wvViewer.setVisibility(View.GONE);
            tvViewer.setVisibility(View.VISIBLE);
        }

        // Visibility decides the loader: the PDF view gets loadPDF, the WebView gets a configured
        // page load, and the fallback text loads nothing.
        if( pvViewer.getVisibility() == View.VISIBLE ){
            SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(SenaNeoProgressHandler.HANDLER_SHOW_PROGRESS_BAR, null);
            loadPDF();
        } else if (wvViewer.getVisibility() == View.VISIBLE){
            WebSettings webSettings = wvViewer.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setGeolocationEnabled(true);
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            webSettings.setLoadsImagesAutomatically(true);
            webSettings.setSupportZoom(true);
            webSettings.setBuiltInZoomControls(true);
            webSettings.setAllowFileAccess(true);
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
            wvViewer.clearHistory();

            // Download links open in another app through ACTION_VIEW. If no app can handle them,
            // the click is silently ignored.
            wvViewer.setDownloadListener(new DownloadListener() {
                @Override
                public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        //
                    }
                }
            });

            // Every progress step below 100 triggers the show message again, and exactly 100 hides
            // the bar. If showing fails, loading stops and the bar is hidden.
            wvViewer.setWebChromeClient(new WebChromeClient(){
                @Override
                public void onProgressChanged(WebView view, int progress) {
                    if(progress == 100) {
                        try{ ((InterfaceForActivity)getActivity()).hideProgressBar(); } catch (Exception ignored){}
                    } else {
                        try {
                            SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(SenaNeoProgressHandler.HANDLER_SHOW_PROGRESS_BAR, null);
                        }catch (Exception e){
                            view.stopLoading();
                            if(getActivity() != null){
                                try{ ((InterfaceForActivity)getActivity()).hideProgressBar(); } catch (Exception ignored){}
                            }
                        }
                    }
                }
            });


            // On a load error the WebView is replaced by the fallback text, the same way
            // failedDownload does it.
            wvViewer.setWebViewClient(new WebViewClient() {
                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    view.stopLoading();
                    try{ ((InterfaceForActivity)getActivity()).hideProgressBar(); } catch (Exception ignored){}

                    wvViewer.setVisibility(View.GONE);
                    pvViewer.setVisibility(View.GONE);
                    tvViewer.setVisibility(View.VISIBLE);
                }
            });

            wvViewer.loadUrl(url);
            // Shown after loadUrl starts; onProgressChanged later hides it at 100 or
            // onReceivedError hides it on failure.
            SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(SenaNeoProgressHandler.HANDLER_SHOW_PROGRESS_BAR, null);
        }

        return linearLayout;
    }

    @Override
    public void onResume() {
        // updateFragment must run after onCreateView, since it sets the left arrow on the inflated
        // view.
        updateFragment();
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        linearLayout = null;
        llTitle = null;
        tvTitle = null;
        // The WebView is destroyed and every view field is nulled, so the shared static instance
        // does not keep the old hierarchy alive.
        if (wvViewer != null) wvViewer.destroy();
        wvViewer = null;
        pvViewer = null;
        tvViewer = null;
    }
}
