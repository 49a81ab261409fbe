package com.lanvaria.apsrtclivetrack555011.activity;

import android.annotation.SuppressLint;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.lanvaria.apsrtclivetrack555011.util.PermissionHelper;

/**
 * A screen that follows the device's location while it shows: each fix goes to onLocationUpdate on the
 * main thread, the coordinates as strings ("" when no position is known yet).
 */
public abstract class BaseActivity extends AppCompatActivity {
    private LocationManager locationManager;
    /**
     * One listener instance is kept so that removeUpdates in onPause unregisters the same object
     * that startUpdates registered.
     */
    private final LocationListener listener = new LocationListener() {
        @Override
        public void onLocationChanged(@NonNull Location location) {
            deliver(location);
        }
    };

    /** Called with each fix of the device's location; nothing by default. */
    public void onLocationUpdate(String lat, String lng) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is fetched unconditionally, so onPause can always call removeUpdates, even when
        // permission was refused and no updates started.
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        if (!PermissionHelper.hasPermission(this)) {
            PermissionHelper.requestPermission(this);
        }
    }

    /** Also runs when the permission dialog closes, so a grant starts the updates. */
    @Override
    protected void onResume() {
        super.onResume();
        startUpdates();
    }

    @Override
    protected void onPause() {
        super.onPause();
        locationManager.removeUpdates(listener);
    }

    /** Starts with the last known position, then follows the GPS provider. */
    @SuppressLint("MissingPermission")
    private void startUpdates() {
        // Without permission, onLocationUpdate is never called.
        if (!PermissionHelper.hasPermission(this)) return;
        // No earlier GPS fix gives null, which deliver turns into "" for both coordinates.
        deliver(locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER));
        // Updates arrive at most every 5000 ms with no minimum distance, so a fix comes even when
        // the device has not moved. Callbacks run on the main looper.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 5000, 0, listener, Looper.getMainLooper());
    }

    private void deliver(Location location) {
        onLocationUpdate(location == null ? "" : String.valueOf(location.getLatitude()),
                location == null ? "" : String.valueOf(location.getLongitude()));
    }
}
