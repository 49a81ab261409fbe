/*
 * Posts one parameterless request and deserialises the reply with Gson into ServiceType objects.
 * The progress bar is shown for the duration of the request and hidden in both callbacks. Exactly
 * one of onSuccess or onNotFound is called.
 */
package com.lanvaria.apsrtclivetrack555011.data;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.lanvaria.apsrtclivetrack555011.data.model.ServiceType;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The service types the server offers, each time a fresh list (none checked).
 */
public class ServiceTypeFetcher {
    public interface ServiceTypeFetchCallback {
        void onSuccess(ArrayList<ServiceType> serviceTypes);

        void onNotFound();
    }

    private final Context context;
    private final ProgressBar progressBar;

    public ServiceTypeFetcher(Context context, ProgressBar progressBar) {
        this.context = context;
        // The bar is used without a null check, so callers must pass one.
        this.progressBar = progressBar;
    }

    /** cb hears on the main thread; a failed request or a reply without types is onNotFound. */
    public void fetchServiceTypes(final ServiceTypeFetchCallback cb) {
        progressBar.setVisibility(View.VISIBLE);
        new ApiClient(context, false).post(new HashMap<String, String>(),
                "https://transit-api.example/Transistservice.asmx/GetServiceTypes", "GetServiceTypes", new ApiClient.ApiCallback() {
                    @Override
                    public void onSuccess(String response, String tag) {
                        progressBar.setVisibility(View.GONE);
                        ArrayList<ServiceType> types;
                        try {
                            // Gson returns null for an empty reply body, and a malformed one
                            // throws; both end in onNotFound via the null check below.
                            types = new Gson().fromJson(response, new TypeToken<ArrayList<ServiceType>>() {
                            }.getType());
                        } catch (JsonParseException e) {
                            types = null;
                        }
                        // An empty array is treated like a failure, so onSuccess always receives
                        // at least one type.
                        if (types == null || types.isEmpty()) {
                            cb.onNotFound();
                        } else {
                            cb.onSuccess(types);
                        }
                    }

                    @Override
                    public void onError(String error, String tag) {
                        progressBar.setVisibility(View.GONE);
                        // A failed request gives the same onNotFound as an empty reply, so the
                        // callback cannot tell them apart.
                        cb.onNotFound();
                    }
                });
    }
}
