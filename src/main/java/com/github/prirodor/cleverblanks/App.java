/*
 * Application subclass that keeps a static handle to the running instance and offers static
 * helpers built on it: preference access, version lookup, a short device summary and a delayed
 * self-restart. onCreate stores the instance before any other setup. Until that runs, every static
 * helper here returns null or fails. The restart helper schedules a relaunch through the alarm
 * service and then kills the current process.
 */
package com.github.prirodor.cleverblanks;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.preference.PreferenceManager;

import com.github.prirodor.logger.Logger;
import com.github.prirodor.logger.LoggerTag;
import com.github.prirodor.misc.CachedTypeface;
import com.tencent.bugly.crashreport.CrashReport;

@LoggerTag("App")
public class App extends Application {

    /**
     * Guards against scheduling more than one restart. It is never cleared, because the process is
     * killed right after the alarm is set.
     */
    private static boolean restarting = false;

    private static App instance = null;

    public static App getInstance() {
        return instance;
    }

    /**
     * Waits delay ms on a background thread, then sets an alarm to launch the app delay ms later,
     * then kills the process. A call with delay 100 therefore relaunches about 200 ms after the
     * call. A non-null action is set on the launch intent, and calls after the first are ignored.
     */
    public static void restartApp(final long delay, final String action) {
        if (!restarting) {
            restarting = true;
            new Thread() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(delay);
                        Intent mIntent = getInstance().getBaseContext().getPackageManager()
                                .getLaunchIntentForPackage(App.getInstance().getBaseContext()
                                        .getPackageName());
                        mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        if (action != null) mIntent.setAction(action);
                        PendingIntent mPendingIntent = PendingIntent.getActivity(instance, 0xff,
                                mIntent, PendingIntent.FLAG_CANCEL_CURRENT);
                        AlarmManager mgr = (AlarmManager) instance.getSystemService(Context.ALARM_SERVICE);
                        // RTC uses wall-clock time, which matches System.currentTimeMillis.
                        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + delay, mPendingIntent);
                        android.os.Process.killProcess(android.os.Process.myPid());
                    } catch (InterruptedException e) {
                        Logger.printStackTrace(e);
                    }
                }
            }.start();
        }
    }

    public static SharedPreferences getDefaultPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(instance);
    }

    /**
     * Falls back to "Unknown" if the package manager cannot find this package. getVersionCode
     * below falls back to -1 in the same way.
     */
    public static String getVersionName() {
        String versionName = "Unknown";
        try {
            versionName = getInstance().getPackageManager().getPackageInfo(getInstance().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    public static int getVersionCode() {
        int versionCode = -1;
        try {
            versionCode = getInstance().getPackageManager().getPackageInfo(getInstance().getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * Builds two newline-terminated lines: the SDK level, then the version name with the version
     * code in parentheses.
     */
    public static String getDeviceInfo() {
        StringBuilder deviceInfoBuilder = new StringBuilder();
        deviceInfoBuilder.append("OS: Android-").append(Build.VERSION.SDK_INT).append("\n");
        deviceInfoBuilder.append("App version: ").append(App.getVersionName()).append(" (").append(App.getVersionCode()).append(")\n");
        return deviceInfoBuilder.toString();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the rest of the setup so that the static helpers work from here on.
        instance = this;
        CachedTypeface.init(this);
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
    }
}
