package com.bosch.myspin.serversdk.utils;

import android.app.Activity;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.bosch.myspin.keyboardlib.ServiceStateReader;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Builder for connection Intent to the myspin service. The builder matches
 * installed application to the service intent given as parameter and returns
 * all the relevant information about the found intent and application to
 * enable to connect to and launch the intent.
 */
public class IntentBuilder {

    /**
     * General exception for errors during intent verification
     */
    public static class ServiceNotFoundException extends Exception {

        private static final long serialVersionUID = 863499045023511885L;

        /**
         * Construct service lookup exception with message.
         * @param theServiceLookupError error message
         */
        ServiceNotFoundException(final String theServiceLookupError) {
            super(theServiceLookupError);
        }

    }

    public static class NotConnectedException extends Exception {

        private static final long serialVersionUID = 4119178306978407747L;

    }

    /**
     * Get the launcher intent
     * @param context context
     * @param serviceIntent serviceIntent
     * @param library the mySPIN service state reader
     * @return intent
     * @throws ServiceNotFoundException when no service was found
     * @throws NotConnectedException when the service has found but it is not connected to the mySPIN service on head unit.
     */
    public static Intent getConnectedLauncherIntent(final Context context, Intent serviceIntent, ServiceStateReader library)
            throws ServiceNotFoundException, NotConnectedException {

        if (context == null) {
            throw new IllegalArgumentException("Context must be not null!");
        }
        if (serviceIntent.getAction() == null) {
            throw new IllegalArgumentException("intent must be not null and  must have an action!");
        }

        Logger.logDebug(Logger.LogComponent.MySpinProxy, "IntentBuilder/"
                + "getServiceIntentForConnectedLauncher for action: "
                + serviceIntent.getAction());
        List<ResolveInfo> infos = context.getPackageManager().queryIntentServices(serviceIntent, 0);
        // A null result is treated like an empty one, so the caller gets ServiceNotFoundException.
        if (infos == null) {
            infos = new ArrayList<ResolveInfo>(); // something went wrong, fall back to an empty list
        }

        if (infos.isEmpty()) {
            throw new ServiceNotFoundException("No service found ");
        }

        Logger.logDebug(Logger.LogComponent.MySpinProxy, "IntentBuilder/"
                + "getServiceIntentForConnectedLauncher multiple services found: "
                + infos.size());
        ServiceInfo foundServiceInfo = null;
        String foundAction = null;
        // The first package that reports state 3 wins, in the order the package manager returned
        // them. Packages whose state cannot be read give -1 and are skipped.
        for (ResolveInfo theServiceInfo : infos) {
            ServiceInfo serviceInfo = theServiceInfo.serviceInfo;
            String packageName = serviceInfo.packageName;
            //check whether service is in connected state (state 3)
            int connectionState = getMySpinState(context, packageName);
            if (connectionState == 3) {
                Logger.logDebug(Logger.LogComponent.MySpinProxy, "IntentBuilder/"
                        + "getServiceIntentForConnectedLauncher: "
                        + serviceInfo.packageName + "is connected");
                foundServiceInfo = serviceInfo;
                foundAction = serviceIntent.getAction();
                break;
            }

        }
        if (foundServiceInfo == null) {
            //could not find connected launcher app, assume connection is not possible
            throw new NotConnectedException();
        } else {
            // The launch intent targets exactly the found service by class and package, and
            // carries the action of the given intent.
            Intent launchIntent = new Intent(foundAction);
            launchIntent.setClassName(foundServiceInfo.packageName, foundServiceInfo.name);
            launchIntent.setPackage(foundServiceInfo.applicationInfo.packageName);

            return launchIntent;
        }

    }

    /**
     * Read the mySPIN service state from the state content provider of the given package.
     * @param context context used to get the content resolver
     * @param packageName package of the service
     * @return the service state or -1 if it could not be read
     */
    private static int getMySpinState(final Context context, final String packageName) {
        ContentResolver contentResolver = context.getContentResolver();
        // With no resolver the state is -1, and this happens before the package name is checked.
        if (contentResolver == null) {
            return -1;
        }
        if (packageName == null || packageName.isEmpty()) {
            throw new IllegalArgumentException("package name must not be null or empty!");
        }
        Uri uri = Uri.parse("content://$packageName$.service.state".replace("$packageName$", packageName));
        Logger.logDebug(Logger.LogComponent.MySpinProtocol, "getMySpinState " + uri);
        Bundle bundle = null;
        ContentProviderClient client = null;
        try {
            // The client is released in finally, so it is not kept even when the call throws.
            client = contentResolver.acquireContentProviderClient(uri);
            if (client != null) {
                bundle = client.call("GET_MYSPIN_SERVICE_STATE", null, null);
            }
        } catch (RemoteException e) {
            Logger.logWarning(Logger.LogComponent.MySpinProtocol,
                    "getMySpinState Remote Exception: " + e.getMessage());
        } finally {
            if (client != null) {
                client.release();
            }
        }
        if (bundle != null) {
            // getInt returns 0 when the key is missing, so a bundle without the state reads as 0,
            // not -1.
            return bundle.getInt("com.bosch.myspin.EXTRA_MYSPIN_STATE");
        }
        return -1;
    }

    /**
     * Get {@link DisplayMetrics} from an {@link Activity} if one is given. If not, the metrics of the
     * default display of the {@link Context}'s window manager are returned, or an empty instance
     * if there is no window manager.
     * @param activity an instance of an {@link Activity} or <code>null</code>
     * @param context {@link Context} used when no activity is given
     * @return the {@link DisplayMetrics} or an empty instance
     */
    public static DisplayMetrics getDisplayMetrics(final Activity activity, final Context context) {
        if (activity != null) {
            return activity.getResources().getDisplayMetrics();
        } else {
            DisplayMetrics metrics = new DisplayMetrics();
            WindowManager wm;
            // Without a window manager the metrics keep their default values.
            if ((wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE)) != null) {
                wm.getDefaultDisplay().getMetrics(metrics);
            }
            return metrics;
        }
    }

    /**
     * Generate a random session name.
     * @return the generated session name
     */
    public static String generateSessionName() {
        Random rand = new Random();
        // A 50-bit prime lies between 2^49 and 2^50, so in base 36 it always has 10 characters
        // after "mySPIN:".
        return "mySPIN:" + BigInteger.probablePrime(50, rand).toString(36);
    }

    /**
     * Calculate the density based on the given hardware parameters.
     * @param displayWidthInPixel The display width
     * @param displayHeightInPixel The display height
     * @param displayWidthInCentimeter The display width
     * @param displayHeightInCentimeter The display height
     * @return The density of the display in dpi
     */
    public static int calculateDiagonalDpi(final int displayWidthInPixel, final int displayHeightInPixel,
            final int displayWidthInCentimeter, final int displayHeightInCentimeter) {
        // Display's diagonal will be zero if either display width or height is zero,
        // in this case a default density is applied
        int displayDensity = 234;
        // A zero width or height in centimeters leaves the default, which avoids dividing by a
        // zero diagonal.
        if ((displayHeightInCentimeter != 0) && (displayWidthInCentimeter != 0)) {
            final double diagonalInMillimeter = Math.sqrt((Math.pow(displayWidthInCentimeter, 2) + Math.pow(
                    displayHeightInCentimeter, 2)));
            // 25.4f is a float literal, so the factor has float precision before it is widened to
            // double.
            final double convertMmIntoInch = 1 / 25.4f;
            final double diagonalInInch = diagonalInMillimeter * convertMmIntoInch;
            // The squares are int products. Pixel sizes above 46340 overflow before the square
            // root is taken.
            final double diagonalInPixel = Math.sqrt((displayWidthInPixel * displayWidthInPixel)
                    + (displayHeightInPixel * displayHeightInPixel));
            // The pixel diagonal is divided by the scaled size diagonal and multiplied by 1.75.
            // The cast then truncates toward zero.
            displayDensity = (int)((diagonalInPixel / diagonalInInch) * 1.75);
        }
        return displayDensity;
    }
}
