/*
 * fetchStations sends the filter, parses the reply with Gson, checks the first entry's status, and
 * writes the list through StopDao before reporting. The callback's onStopsLoaded therefore only
 * fires once the rows are saved. Every path ends in onComplete, after onStopsLoaded or onNotFound
 * where those are called. A request failure or unparsable reply shows a toast and calls only
 * onComplete.
 */
package com.lanvaria.apsrtclivetrack555011.data;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.lanvaria.apsrtclivetrack555011.R;
import com.lanvaria.apsrtclivetrack555011.data.model.StopInfo;
import com.lanvaria.apsrtclivetrack555011.dbhelper.DbCallback;
import com.lanvaria.apsrtclivetrack555011.dbhelper.dao.StopDao;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fetches the station list from the server and keeps it in StationMaster (with its SyncMaster time). Whether the
 * kept list is stale is the caller's question (CacheStore's expiry).
 */
public class StopsRepository {
    public interface StopsCallback {
        void onStopsLoaded(List<StopInfo> stops);

        void onNotFound();

        /** Last, whatever the outcome. */
        void onComplete();
    }

    private final Context context;
    private final ProgressBar progressBar;

    public StopsRepository(Context context, ProgressBar progressBar) {
        this.context = context;
        this.progressBar = progressBar;
    }

    /**
     * Fetches the stations whose name contains filter ("" all), stores them, then hands them to cb on the main
     * thread; a reply without stations is onNotFound.
     */
    public void fetchStations(String filter, final StopsCallback cb) {
        showProgress(View.VISIBLE);
        Map<String, String> params = new HashMap<>();
        params.put("StationName", filter);
        new ApiClient(context, false).post(params, "https://transit-api.example/Transistservice.asmx/GetStationList",
                "GetStationList", new ApiClient.ApiCallback() {
                    @Override
                    public void onSuccess(String response, String tag) {
                        final List<StopInfo> stops;
                        try {
                            stops = new Gson().fromJson(response, new TypeToken<List<StopInfo>>() {
                            }.getType());
                        } catch (JsonParseException e) {
                            // A malformed reply reuses the request-failure path: a toast and
                            // onComplete, but no onNotFound.
                            onError(e.toString(), tag);
                            return;
                        }
                        // Only the first entry's status is checked; for example, a list whose
                        // first entry has status "0" is reported as not found and nothing is
                        // saved.
                        if (stops == null || stops.isEmpty() || !"1".equals(stops.get(0).getStatus())) {
                            showProgress(View.GONE);
                            cb.onNotFound();
                            cb.onComplete();
                            return;
                        }
                        // The progress bar stays visible and the callback waits until saveStations
                        // reports back, so callers never see stops that are not yet stored.
                        StopDao.getInstance(context).saveStations(stops, new DbCallback() {
                            @Override
                            public void onResult(Object data) {
                                showProgress(View.GONE);
                                cb.onStopsLoaded(stops);
                                cb.onComplete();
                            }
                        });
                    }

                    @Override
                    public void onError(String error, String tag) {
                        showProgress(View.GONE);
                        // The toast uses the context given to the constructor.
                        Toast.makeText(context, R.string.problem_occured_try_again, Toast.LENGTH_SHORT).show();
                        cb.onComplete();
                    }
                });
    }

    private void showProgress(int visibility) {
        if (progressBar != null) {
            progressBar.setVisibility(visibility);
        }
    }
}
