/*
 * Application subclass that, in onCreate, publishes itself as a static context and records whether
 * the build is debuggable. It also opens two preference stores. On debuggable builds running
 * Gingerbread or later it turns on StrictMode.
 */
package com.daltario.simtechgps.utils;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.StrictMode;
import android.preference.PreferenceManager;

public class AppUtil extends Application {

    /**
     * Set only in onCreate, so static callers such as AddressCache get null if they run before the
     * application is created.
     */
    protected static Context context;
    private static boolean debuggable;
    private SharedPreferences preferences;
    private SharedPreferences defaultPreferences;
    private static AppUtil instance;

    public static Context getContext() {
        return context;
    }
    
    public static boolean isDebuggable() {
        return debuggable;
    }

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static boolean isGingerbreadOrLater() {
        return getSdkVersion() >= Build.VERSION_CODES.GINGERBREAD;
    }

    public static boolean isHoneycombOrLater() {
        return getSdkVersion() >= Build.VERSION_CODES.HONEYCOMB;
    }

    /**
     * The thread policy detects all violations, logs them and, on Honeycomb or later, also flashes
     * the screen; the VM policy detects all and only logs.
     */
    @SuppressLint("NewApi") 
    private static void enableStrictMode() {
        if (isGingerbreadOrLater()) {
            StrictMode.ThreadPolicy.Builder threadPolicyBuilder = new StrictMode.ThreadPolicy.Builder().detectAll()
                .penaltyLog();

            if (isHoneycombOrLater()) {
                threadPolicyBuilder.penaltyFlashScreen();
            }
            StrictMode.setThreadPolicy(threadPolicyBuilder.build());
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectAll()
                .penaltyLog()
                .build());
        }
    }
    @Override
    public void onCreate() {    
        super.onCreate();
        instance = this;
        context = this;
        // True when FLAG_DEBUGGABLE is set in the application info, which is what gates StrictMode
        // below.
        debuggable = (0 != (instance.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
        // A private store named after the package, held apart from the default shared preferences
        // below.
        preferences = context.getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        defaultPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        if (AppUtil.isDebuggable() && AppUtil.isGingerbreadOrLater()) {
            AppUtil.enableStrictMode();
        }        
    }    
}
