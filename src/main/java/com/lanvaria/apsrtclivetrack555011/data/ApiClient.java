/*
 * Runs each request in two steps: send builds and posts the form on a pooled worker thread, then a
 * Runnable posted to the main looper dismisses the progress dialog and calls exactly one of
 * onSuccess or onError. The dialog appears only when progress is wanted and the context is an
 * Activity. Instances hold no request state, so one ApiClient per request, as callers make, is
 * enough.
 */
package com.lanvaria.apsrtclivetrack555011.data;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lanvaria.apsrtclivetrack555011.util.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends every request of the app: the params go form-encoded in a POST off the main thread, and the
 * reply comes back on the main thread with the caller's tag. When the system property api.server is
 * set (e.g. "http://127.0.0.1:8080"), requests go to that server with the URL's path.
 */
public class ApiClient {
    /**
     * Shared by all instances; the pool makes threads as needed and reuses idle ones, so requests
     * run in parallel and replies can come back in any order.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    /**
     * Bound to the main looper, so every callback runs on the UI thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public interface ApiCallback {
        void onSuccess(String response, String tag);

        void onError(String error, String tag);
    }

    private final Context context;
    private final boolean showProgress;

    public ApiClient(Context context) {
        // Without the flag, a progress dialog is shown.
        this(context, true);
    }

    public ApiClient(Context context, boolean showProgress) {
        this.context = context;
        this.showProgress = showProgress;
    }

    public void post(final Map<String, String> params, final String url, final String tag, final ApiCallback cb) {
        // A dialog needs an activity window, so any other context, such as an application context,
        // gets none.
        final ProgressDialog progress = showProgress && context instanceof Activity
                ? ProgressDialog.show(context, null, "Please wait...", true) : null;
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                String response = null;
                String error = null;
                try {
                    response = send(params, url);
                } catch (IOException | UncheckedIOException e) {
                    // Some exceptions carry no message; toString then gives at least the class
                    // name, so failure is non-null whenever an exception was caught.
                    error = e.getMessage() == null ? e.toString() : e.getMessage();
                }
                // Finals, so the main-thread Runnable can read the outcome.
                final String body = response;
                final String failure = error;
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked first, since the dialog may already be gone by the time the
                        // reply arrives.
                        if (progress != null && progress.isShowing()) {
                            progress.dismiss();
                        }
                        // A null failure marks success; the caller's tag comes back either way.
                        if (failure == null) {
                            cb.onSuccess(body, tag);
                        } else {
                            cb.onError(failure, tag);
                        }
                    }
                });
            }
        });
    }

    private static String send(Map<String, String> params, String url) throws IOException {
        String server = System.getProperty("api.server");
        URL target = server == null ? new URL(url) : new URL(server + new URL(url).getPath());
        StringBuilder form = new StringBuilder();
        // Fields follow the map's iteration order; e.g. StationName "Ab c" is sent as
        // "StationName=Ab+c".
        for (Map.Entry<String, String> field : params.entrySet()) {
            if (form.length() > 0) {
                form.append('&');
            }
            // A field without a value is sent empty.
            String value = field.getValue() == null ? "" : field.getValue();
            form.append(URLEncoder.encode(field.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(value, "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) target.openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            // Connect waits up to 15 s and read up to 30 s; a timeout throws
            // SocketTimeoutException, an IOException, so it reaches onError.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // Closing the stream finishes the body before the status is read.
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.toString().getBytes("UTF-8"));
            }
            int code = connection.getResponseCode();
            // Any status other than 200, even another 2xx, fails with a message such as "HTTP
            // 500".
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code);
            }
            try (InputStream in = connection.getInputStream()) {
                return StringUtils.readStream(in);
            }
        } finally {
            // Runs on every path, including the status exception above.
            connection.disconnect();
        }
    }
}
