// Stand-in for Google Play services maps (the real library needs the Play services app and a map renderer).
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * A fragment whose view is a plain background. Its one GoogleMap goes to each getMapAsync callback through a
 * post to the main thread, once the fragment is created (loadMillis later, as a map that takes that long to load).
 */
public class SupportMapFragment extends Fragment {
    private final GoogleMap map = new GoogleMap();
    private final List<OnMapReadyCallback> waiting = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean created;
    /** How long each map takes to load (0: at once); tests may set it. */
    public static long loadMillis;

    public void getMapAsync(OnMapReadyCallback callback) {
        // No thread check here; the Maps SDK requires getMapAsync on the main thread.
        if (created) handler.postDelayed(() -> callback.onMapReady(map), loadMillis);
        else waiting.add(callback);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        created = true;
        for (OnMapReadyCallback callback : waiting) getMapAsync(callback);
        waiting.clear();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = new View(inflater.getContext());
        view.setBackgroundColor(0xffe8e4da);
        return view;
    }
}
