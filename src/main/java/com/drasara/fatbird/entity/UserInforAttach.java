/*
 * Looks up the app's own version name through PackageManager.
 */
package com.drasara.fatbird.entity;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Extra login information sent with the login log.
 */
public class UserInforAttach {

    /**
     * The app's versionName, or "" when the package info cannot be read.
     */
    public static String getAppversions(Context context) {
        try {
            // Flags 0 asks for the basic package info only. versionName is null when the manifest
            // declares none.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }
}
