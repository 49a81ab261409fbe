package com.lanvaria.apsrtclivetrack555011.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import java.util.Timer;
import java.util.TimerTask;

/*
 *This service periodically broadcasts a countdown refresh intent
 */
public class RefreshViewsService extends Service {

    /**
     * One intent instance is reused, so every broadcast carries the same action and extra.
     */
    Intent countdownIntent = new Intent("nmmt.tracker.com.nmmc.countdown_br");
    private Handler mainHandler = new Handler();
    private Timer refreshTimer = null;


    public RefreshViewsService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Throws if the service is destroyed before onStartCommand ever created the timer.
        refreshTimer.cancel();
    }
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // A repeat start cancels the existing timer and starts a new one, so broadcasts go on.
        if (refreshTimer != null) // Cancel if already existed
            refreshTimer.cancel();
        refreshTimer = new Timer();
        // First run is immediate, then every 10000 ms at a fixed rate.
        refreshTimer.scheduleAtFixedRate(new RefreshTimerTask(), 0, 1000 * 10);// every 10 sec
        return Service.START_STICKY;
    }


    class RefreshTimerTask extends TimerTask {

        @Override
        public void run() {
            // Timer tasks run on the timer's own thread; posting hands the work to the handler's
            // thread before the broadcast is sent.
            mainHandler.post(new Runnable() {

                @Override
                public void run() {
                    Message m = new Message();
                    refreshHandler.sendMessage(m);

                }
            });
        }
    }

    private Handler refreshHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {


            countdownIntent.putExtra("countdown", "countdownRoute");// key is "countdown" and countdownRoute is the value.
            sendBroadcast(countdownIntent);


            super.handleMessage(msg);
        }

    };

}
