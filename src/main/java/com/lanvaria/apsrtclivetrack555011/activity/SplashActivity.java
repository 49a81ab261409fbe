/*
 * Shows the splash layout and starts a background thread that migrates the local database and
 * loads route and stop data. After a delay posted in onResume, it opens MainActivity and finishes
 * itself. onPause cancels that pending post, so the wait starts over whenever the screen comes
 * back. A permission result for request code 102 can also lead to the same handoff once a
 * non-empty device id is read; otherwise it shows a toast and closes.
 */
package com.lanvaria.apsrtclivetrack555011.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.google.firebase.iid.FirebaseInstanceId;
import com.lanvaria.apsrtclivetrack555011.R;
import com.lanvaria.apsrtclivetrack555011.dbhelper.AppDatabase;
import com.lanvaria.apsrtclivetrack555011.dbhelper.DbMigrator;
import com.lanvaria.apsrtclivetrack555011.dbhelper.dao.RouteDao;
import com.lanvaria.apsrtclivetrack555011.dbhelper.dao.StopDao;
import com.lanvaria.apsrtclivetrack555011.util.AppPrefs;
import com.lanvaria.apsrtclivetrack555011.util.StringUtils;

public class SplashActivity extends Activity {
    /**
     * Milliseconds passed to postDelayed in onResume, so MainActivity opens 3000 ms after each
     * resume.
     */
    private static int splashDelay = 3000;
    private Handler handler;

    public SplashActivity() {
        // The no-argument Handler binds to the constructing thread's Looper, so posted runnables
        // run on that thread.
        this.handler = new Handler();
    }

    /**
     * Returns the last value assigned before any exception: empty if the first call throws, the
     * first call's value if only the second throws.
     */
    private String readDeviceId() {
        String androidId = "";
        try {
            androidId = StringUtils.getAndroidId(this);
            androidId = StringUtils.getDeviceSerial(this);
            System.out.println("device : " + androidId);
        } catch (Exception e) {
            System.out.println("ERROR==> " + e.getMessage());
        }
        return androidId;
    }

    private void proceedToHome() {
        SharedPreferences.Editor editor = AppPrefs.getPrefs(this).edit();
        // DEVICE_ID is always written as "0", whatever readDeviceId returned.
        editor.putString("DEVICE_ID", "0");
        editor.apply();
        startActivity(new Intent(this, MainActivity.class));
        // Finishing removes the splash from the back stack, so Back from MainActivity does not
        // return here.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        FirebaseInstanceId.getInstance().getToken();
        // Prepare the local database off the main thread
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Migration runs first, before the database instance and the DAOs are requested on
                // this thread.
                DbMigrator.migrate(getApplicationContext());
                Log.d("db_migration", "initalize db");
                Log.d("==<<", "initalize db");
                AppDatabase.getInstance(getApplicationContext());
                RouteDao.getInstance(getApplicationContext()).load(null);
                StopDao.getInstance(getApplicationContext()).loadAll(null);
            }
        }).start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dropping the pending post keeps MainActivity from being launched while this screen is in
        // the background. onResume posts it again.
        this.handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first result is checked, and an empty result array is ignored.
        if (requestCode == 102 && grantResults.length > 0) {
            String message;
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // An empty string means no id was read, which leads to the toast and finish()
                // instead of the handoff.
                if (!TextUtils.isEmpty(readDeviceId())) {
                    proceedToHome();
                    return;
                }
                message = "Device id not found";
            } else {
                message = getResources().getString(R.string.permission_denied);
            }
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                SplashActivity.this.proceedToHome();
            }
        }, splashDelay);
    }
}
