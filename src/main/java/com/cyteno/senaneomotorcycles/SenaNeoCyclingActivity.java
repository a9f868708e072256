/*
 * Runs the app's intro screen: it builds a SenaNeoData object, loads stored state into it, and
 * then either reads the content XML or waits two seconds before moving on. For a user who has
 * agreed, readXML's result decides between starting a web read of the XML and building menus and
 * products at once. The handler's message 12, sent through triggerHandler, starts the image
 * download and calls startMainActivity two seconds later. startMainActivity opens MainActivity
 * when checkPermission passes, and otherwise shows a permission panel. In the permission flow, a
 * click count saved in preferences decides between requesting runtime permissions and opening the
 * app's settings page.
 */
package com.cyteno.senaneomotorcycles;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;

import com.cyteno.neo.data.SenaNeoData;
import com.cyteno.neo.ui.InterfaceForActivity;
import com.cyteno.senaneomotorcycles.data.SenaNeoDataUtility;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements InterfaceForActivity, so callers that hold only that interface can reach the
 * progress-bar methods and triggerHandler; the progress-bar methods write their status into the
 * shared SenaNeoData.
 */
public class SenaNeoCyclingActivity extends  Activity implements InterfaceForActivity {
    static final String KEY_AGREED = "KeyAgreed";
    static final String KEY_PROFILED = "KeyProfiled";
    static final boolean SUPPORT_INTRO_STRING = false;

    ImageView ivIntro;

    LinearLayout llIntro;
    LinearLayout llIntroProgressBar;

    ConstraintLayout clPermission;
    ConstraintLayout clPermissionRetry;
    TextView tvPermissionRetryTitle;
    TextView tvPermissionRetryContent;
    TextView tvPermissionRetryComplete;
    TextView tvPermissionRetryCancel;

    TextView tvOk;

    /**
     * Fade-in time in milliseconds for the intro image; it runs longer than the 2000 ms delays
     * before startMainActivity, so the fade can still be running when the next screen starts.
     */
    private static final long introTimeLimit = 2500;

    // permission
    List<String> missingPermissions = new ArrayList<>();

    /**
     * Preference key for permissionClicked, stored in the preferences file named after the
     * app_name string.
     */
    static final String KEY_PERMISSION_CLICKED = "KEY_PERMISSION_CLICKED";
    /**
     * Counts permission attempts: while it is below 2 the buttons request runtime permissions, and
     * at 2 they open the app's system settings page instead; readPreferencesForPermission reloads
     * it from storage.
     */
    int permissionClicked = 0;

    /**
     * Created with no Looper argument while the activity is constructed on the main thread, so its
     * messages and posted runnables run there; onDestroy empties its queue.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            SenaNeoData data = SenaNeoData.getData();
            int what = msg.what;
            switch (what) {
                // Only code 12 is handled: it logs each series, starts the image download and
                // calls startMainActivity 2000 ms later; any other code falls to default and does
                // nothing.
                case 12: {
                    for( int i=0; i<data.senaSerieses.size(); i++) {
                        data.senaSerieses.get(i).log();
                    }

                    // images
                    data.startThreadDownloadImage();

                    // Posted to the same handler, so onDestroy's removeCallbacksAndMessages
                    // cancels it if the activity closes within the 2000 ms.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            startMainActivity();
                        }
                        // 지연시간
                    }, 2000);
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Probes the packaged assets by opening fileName: a successful open gives true, and any
     * exception gives false. The stream is closed in finally and close errors are swallowed, since
     * only the result of the open matters.
     */
    public boolean existInAssetsWith( String fileName) {
        boolean bExists = false;
        AssetManager assetManager = getResources().getAssets();
        InputStream is = null;
        try {
            is = assetManager.open(fileName);
            bExists = true;
        } catch (Exception e) {
            bExists = false;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                }
            }
        }
        return bExists;
    }

    /**
     * Leaves the intro when checkPermission passes: it hides the permission panel, starts
     * MainActivity and finishes this activity, so Back does not return here. Otherwise it reloads
     * the stored click count and shows the permission panel, whose OK button drives the request
     * flow.
     */
    public void startMainActivity() {
        if (checkPermission()) {
            clPermission.setVisibility(View.GONE);
            Intent mainIntent = new Intent(SenaNeoCyclingActivity.this, MainActivity.class);
            startActivity(mainIntent);
            SenaNeoCyclingActivity.this.finish();
        }
        else {
            readPreferencesForPermission();
            clPermission.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Gate consulted before leaving the intro and after each permission or settings result; here
     * it returns true, and it is protected so a subclass can override it.
     */
    protected boolean checkPermission() {
        return true;
    }

    /**
     * Copies missingPermissions into an array and requests them with request code 1004, with the
     * answer arriving in onRequestPermissionsResult; the list must hold at least one entry,
     * because element 0 is read first.
     */
    public void getPermission() {
        String[] missingPermissionss = new String[missingPermissions.size()];
        missingPermissionss = missingPermissions.toArray(missingPermissionss);

        if(missingPermissionss[0].equals("android.permission.WRITE_SETTINGS"))
        {
        }

        ActivityCompat.requestPermissions(this, missingPermissionss, 1004);
    }

    /**
     * Clears every entry in the app-named preferences file before writing the count, so afterwards
     * the file holds only KEY_PERMISSION_CLICKED; apply writes in the background.
     */
    private void savePreferencesForPermission() {
        SharedPreferences pref = getSharedPreferences(getText(R.string.app_name).toString(), MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.clear();

        edit.putInt(KEY_PERMISSION_CLICKED, permissionClicked);

        edit.apply();
    }

    private void readPreferencesForPermission() {
        SharedPreferences pref = getSharedPreferences(getText(R.string.app_name).toString(), MODE_PRIVATE);
        // Defaults to 0 when no count has been saved yet.
        permissionClicked = pref.getInt(KEY_PERMISSION_CLICKED, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before setContentView, which is why it comes before the layout is inflated
        // below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // permitAll turns off the thread-policy checks, so disk or network work on the main thread
        // is not flagged; the VM policy is built empty, so it has no checks either.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());

        // data
        SenaNeoData data = new SenaNeoData(this);
        // Stored state is loaded before getAgreed is read below.
        data.readPreferences();
        data.readSPMRecords();
        data.readPreferencesConnectedWifi();

        for( int i=0; i<data.senaSerieses.size(); i++) {
            data.senaSerieses.get(i).log();
        }

        for( int i=0; i<data.senaProducts.size(); i++) {
            data.senaProducts.get(i).log();
        }

        // The same resource string is passed as both file-name arguments of readXML.
        String strXMLFilename = getResources().getString(R.string.xml_file_name_language);

        if( data.getAgreed() == true) {
            boolean bLoadWeb = false;
            // The returned state picks the path: -2 skips the web read and builds menus and
            // products from what was loaded, 1 saves preferences and then starts the web read, and
            // any other value starts the web read without saving.
            int loadState = data.readXML(1, strXMLFilename, strXMLFilename );

            Log.i("zoChina", "after readXML senaSerieses size : "+ data.senaSerieses.size() );

            for( int i=0; i<data.senaSerieses.size(); i++) {
                data.senaSerieses.get(i).log();
            }
            for(int i=0; i<data.senaProducts.size(); i++) {
                data.senaProducts.get(i).log();
            }

            if( loadState != -2 ) {
                bLoadWeb = true;
            }
            if( loadState == 1 ) {
                data.savePreferences();
            }
            if( bLoadWeb ) {
                data.startThreadReadXMLWeb();
            } else {
                SenaNeoDataUtility.setMenus();
                SenaNeoDataUtility.setSenaProducts();
            }
        } else {
            // Users who have not agreed get no content load; the intro just waits 2000 ms and
            // tries to leave.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startMainActivity();
                }
            }, 2000);
        }

        // The runnable above is posted before the views exist, but it runs on the main thread at
        // least 2000 ms later, after onCreate has assigned clPermission.
        setContentView(R.layout.activity_sena_neo_cycling);

        ivIntro = (ImageView)findViewById(R.id.iv_intro);
        // Starts fully transparent and fades to opaque over introTimeLimit; setListener(null)
        // clears any listener left on the view's animator.
        ivIntro.setAlpha(0f);
        ivIntro.animate().alpha(1f).setDuration(introTimeLimit).setListener(null);

        llIntro = (LinearLayout)findViewById(R.id.ll_intro);

        // permission
        clPermission = (ConstraintLayout)findViewById(R.id.cl_intro_permission_tab);
        // Both permission panels start hidden: startMainActivity reveals this one and
        // onRequestPermissionsResult reveals the retry panel.
        clPermission.setVisibility(View.GONE);

        clPermissionRetry = (ConstraintLayout)findViewById(R.id.cl_intro_permission_deny_tab);
        clPermissionRetry.setVisibility(View.GONE);
        tvPermissionRetryTitle = (TextView)findViewById(R.id.tv_intro_permission_deny_tab_title);
        tvPermissionRetryContent = (TextView)findViewById(R.id.tv_intro_permission_deny_tab_content);
        tvPermissionRetryComplete = (TextView)findViewById(R.id.tv_intro_permission_deny_ok_button);

        tvPermissionRetryCancel = (TextView)findViewById(R.id.tv_intro_permission_deny_close_button);
        tvPermissionRetryCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clPermissionRetry.setVisibility(View.GONE);
            }});
        tvPermissionRetryComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clPermissionRetry.setVisibility(View.GONE);

                // At 2 or more clicks no new request is made, and the app's details page in system
                // settings opens with request code 2, which onActivityResult handles. For example,
                // counts 0 and 1 each increment and request, so the third press goes to settings.
                if( permissionClicked >= 2 ) {
                    missingPermissions.clear();
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    // Builds a package: URI from the package name of the context held by the
                    // shared data.
                    Uri uri = Uri.fromParts("package", SenaNeoData.getData().getContext().getPackageName(), null);
                    intent.setData(uri);
                    startActivityForResult(intent, 2);
                } else {
                    permissionClicked++;
                    savePreferencesForPermission();
                    getPermission();
                }
            }});

        tvOk = (TextView)findViewById(R.id.tv_intro_permission_complete_button);
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Moves on at once if permission already passes; otherwise it applies the same
                // count rule as the retry button, with the test written the other way round.
                if( checkPermission() ) {
                    startMainActivity();
                } else {
                    if( permissionClicked < 2 ) {
                        permissionClicked++;
                        savePreferencesForPermission();
                        getPermission();
                    } else {
                        missingPermissions.clear();
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", SenaNeoData.getData().getContext().getPackageName(), null);
                        intent.setData(uri);
                        startActivityForResult(intent, 2);
                    }
                }
            }});

        llIntro.setVisibility(View.INVISIBLE);
        // The progress-bar methods below toggle only this view's visibility.
        llIntroProgressBar = (LinearLayout)findViewById(R.id.ll_intro_progress_bar);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Drops the pending delayed runnables and queued messages so that startMainActivity is not
        // called on a destroyed activity.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result is checked: a grant retries startMainActivity, and anything
        // else shows the retry panel with button texts chosen by the click count.
        if( grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startMainActivity();
        } else {
            Log.e("zo", "permissionClicked : "+permissionClicked);

            // After more than one click, if the system would not show a BLUETOOTH rationale, the
            // count is set to 2 and saved, and the OK button gets the second text, which matches
            // its switch to opening settings at 2.
            if( permissionClicked > 1 ) {
                boolean isShow = shouldShowRequestPermissionRationale("android.permission.BLUETOOTH");
                if( isShow == false ) {
                    permissionClicked  = 2;
                    savePreferencesForPermission();

                    tvPermissionRetryCancel.setText(R.string.btn_close);
                    tvPermissionRetryComplete.setText(getText(R.string.permission_retry_request_ok_button_2));
                } else {
                    tvPermissionRetryCancel.setText(R.string.btn_close);
                    tvPermissionRetryComplete.setText(getText(R.string.permission_retry_request_ok_button));
                }
            } else {
                tvPermissionRetryCancel.setText(R.string.btn_close);
                tvPermissionRetryComplete.setText(getText(R.string.permission_retry_request_ok_button));
            }

            clPermissionRetry.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("zo", "RequestCode : 2");

        // Return from the settings page opened with code 2: if checkPermission passes the intro
        // moves on, and otherwise the panels stay as they were.
        if( requestCode == 2 ) {
            if( checkPermission() ) {
                startMainActivity();
            }
        }
    }

    /**
     * Hides the bar, copies the old status into preProgressStatus and resets progressStatus to 0;
     * updateFragment runs only when the value changed, so 3 to 0 calls it and 0 to 0 does not. It
     * always returns 0.
     */
    @Override
    public int hideProgressBar() {
        SenaNeoData data = SenaNeoData.getData();

        llIntroProgressBar.setVisibility(android.view.View.GONE);

        data.preProgressStatus = data.progressStatus;
        data.progressStatus = 0;

        if( data.preProgressStatus != data.progressStatus ) {
            updateFragment();
        }

        return data.progressStatus;
    }

    /**
     * The two-argument overloads pass a timeout of -1; the four-argument versions ignore both the
     * title and the timeout.
     */
    @Override
    public int showProgressBar(int progressStatus, String title) {
        return showProgressBar(progressStatus, title, -1);
    }

    @Override
    public int showProgressBar(int progressStatus, int titleId) {
        return showProgressBar(progressStatus, titleId, -1);
    }

    @Override
    public int showProgressBar(int progressStatus, String title, int timeout) {
        // Stores the status in the shared data, shows the bar and returns the stored value.
        SenaNeoData data = SenaNeoData.getData();

        data.progressStatus = progressStatus;

        llIntroProgressBar.setVisibility(android.view.View.VISIBLE);

        return data.progressStatus;
    }

    @Override
    public int showProgressBar(int progressStatus, int titleId, int timeout) {
        SenaNeoData data = SenaNeoData.getData();

        data.progressStatus = progressStatus;

        llIntroProgressBar.setVisibility(View.VISIBLE);

        return data.progressStatus;
    }

    /**
     * This popup callback and those below it, including the mode, dialog and toast callbacks, have
     * empty bodies here, and the int-returning ones return 0.
     */
    @Override
    public int hidePopup() {
        return 0;
    }

    @Override
    public void hidePopup(int popupStatus) {

    }

    @Override
    public int showPopup(int popupStatus, String title) {
        return 0;
    }

    @Override
    public int showPopup(int popupStatus, String title, String content) {
        return 0;
    }


    @Override
    public void switchMode(int mode) {

    }

    /**
     * Removes any queued message with the same code so that only one stays pending, then sends a
     * new one; obj is attached only when it is non-null.
     */
    @Override
    public void triggerHandler(int what, String obj) {
        if (handler.hasMessages(what)){
            handler.removeMessages(what);
        }
        Message message = handler.obtainMessage();
        message.what = what;
        if( obj != null ) {
            message.obj = obj;
        }
        handler.sendMessage(message);
    }

    @Override
    public void triggerHandler(int what, String obj, int delay) {
        // A positive delay defers the whole call, including the duplicate removal, so 500 runs
        // triggerHandler(what, obj) 500 ms later; zero or a negative delay sends at once.
        if( delay > 0 ) {
            handler.postDelayed(new Runnable() {
                public void run() {
                    triggerHandler( what,  obj);
                }
            }, delay);
        } else {
            triggerHandler(what, obj);
        }
    }

    public void updateActivity() {

    }

    @Override
    public void updateFragment() {

    }

    @Override
    public void openYesNoDialog(String message, int dialogId) {

    }

    @Override
    public void showToast(String message, int duration, int gravity) {

    }

    public void connectSPP() {

    }

    @Override
    public void openDialog(String message) {

    }

    @Override
    public void openDialog(String title, String message, String buttonText) {

    }
}
