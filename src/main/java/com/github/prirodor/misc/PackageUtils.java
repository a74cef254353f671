/*
 * Reports whether a package is installed, by asking PackageManager for its info.
 */
package com.github.prirodor.misc;

import android.content.pm.PackageManager;

import com.github.prirodor.cleverblanks.App;

public class PackageUtils {

    public static boolean exists(String packageName) {
        boolean result = true;

        PackageManager pm = App.getInstance().getPackageManager();
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            // Only a missing package gives false; other exceptions propagate.
            result = false;
        }
        return result;
    }
}
