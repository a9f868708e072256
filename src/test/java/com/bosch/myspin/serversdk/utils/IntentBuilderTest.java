/*
 * Checks that IntentBuilder.getConnectedLauncherIntent picks, out of several packages that resolve
 * the same service action, the one whose state provider reports the connected state. Each fake
 * launcher is registered twice: as a service entry for the intent in the shadow package manager
 * and as a content provider at the package name plus ".service.state". The provider answers a
 * GET_MYSPIN_SERVICE_STATE call with a state number, 1 for the idle launcher and 3 for the
 * connected one. The returned intent must keep the action and name the connected package's service
 * class.
 */
package com.bosch.myspin.serversdk.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IntentBuilderTest {

    /** A launcher's state provider, answering state 1. */
    public static class StateProvider extends ContentProvider {
        /**
         * Package-private hook, so a subclass changes only the reported number while the call
         * handling stays shared.
         */
        int state() {
            return 1;
        }

        /**
         * Any other method name gets an empty bundle, with no state key at all.
         */
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle state = new Bundle();
            if ("GET_MYSPIN_SERVICE_STATE".equals(method)) {
                state.putInt("com.bosch.myspin.EXTRA_MYSPIN_STATE", state());
            }
            return state;
        }

        /**
         * onCreate returns true so the provider counts as started; the other members are stubs the
         * test never reaches, returning null or 0.
         */
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** The state provider of a launcher connected to a head unit: state 3. */
    public static class ConnectedStateProvider extends StateProvider {
        @Override
        int state() {
            return 3;
        }
    }

    private static void installLauncher(Application app, Intent serviceIntent, String pkg,
            Class<? extends StateProvider> stateProvider) {
        ResolveInfo info = new ResolveInfo();
        info.serviceInfo = new ServiceInfo();
        info.serviceInfo.packageName = pkg;
        // The service class name is derived from the package, which is what the test later expects
        // as the component's class name.
        info.serviceInfo.name = pkg + ".MySpinService";
        info.serviceInfo.applicationInfo = new ApplicationInfo();
        info.serviceInfo.applicationInfo.packageName = pkg;
        // Both launchers are added for the same intent object, so the package manager offers two
        // candidates for one action.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(serviceIntent, info);
        Robolectric.setupContentProvider(stateProvider, pkg + ".service.state");
    }

    @Test
    public void findsTheLauncherThatIsConnected() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent serviceIntent = new Intent("com.example.MYSPIN_SERVICE");
        // The idle launcher is installed first, so picking the first candidate would fail; only
        // the provider's state separates the two.
        installLauncher(app, serviceIntent, "com.example.idle", StateProvider.class);
        installLauncher(app, serviceIntent, "com.example.connected", ConnectedStateProvider.class);

        Intent launcher = IntentBuilder.getConnectedLauncherIntent(app, serviceIntent, null);

        assertEquals("com.example.MYSPIN_SERVICE", launcher.getAction());
        assertEquals("com.example.connected", launcher.getComponent().getPackageName());
        assertEquals("com.example.connected.MySpinService", launcher.getComponent().getClassName());
    }
}
