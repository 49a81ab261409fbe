/*
 * Checks and requests fine and coarse location together, tests for a connected network, and shows
 * a dialog when there is none; the methods are static and keep no state.
 */
package com.lanvaria.apsrtclivetrack555011.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.appcompat.app.AlertDialog;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * The location permission the screens need, and the network check.
 */
public class PermissionHelper {
    /** The request code StopActivity handles. */
    private static final int REQUEST_LOCATION = 105;

    /**
     * True only when both are granted; coarse alone returns false.
     */
    public static boolean hasPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestPermission(Activity activity) {
        // The grant or denial arrives later in the activity's onRequestPermissionsResult with
        // request code 105.
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_LOCATION);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service and no active network both count as offline.
        NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    /** Tells the user that there is no network. */
    public static void showNetworkDialog(Activity activity) {
        // The OK button has no listener, so pressing it just closes the dialog.
        new AlertDialog.Builder(activity).setTitle("No network")
                .setMessage("Please check your internet connection and try again.")
                .setPositiveButton("OK", null).show();
    }
}
