/*
 * Keeps a static reference to the running application object, set in onCreate, and installs
 * multidex support as soon as the base context is attached.
 */
package com.lanvaria.apsrtclivetrack555011;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import androidx.multidex.MultiDex;

public class MyApplication extends Application
{
    protected void attachBaseContext(Context context)
    {
        super.attachBaseContext(context);
        MultiDex.install(this);
    }

    private static MyApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Log.d("splash_screen", "app_onCreate");
    }

    public static synchronized MyApplication getInstance()
    {
        return instance;
    }
}
