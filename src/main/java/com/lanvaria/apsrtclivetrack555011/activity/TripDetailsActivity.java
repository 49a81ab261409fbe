/*
 * Lists a trip's stops and due times from the RouteDetail list in the "details" extra, and titles
 * the screen with the first element's service number and route name. When that first element
 * carries a vehicle id, a button opens LiveLocationVehicleActivity with that element's position
 * and vehicle; otherwise the button is hidden.
 */
package com.lanvaria.apsrtclivetrack555011.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lanvaria.apsrtclivetrack555011.R;
import com.lanvaria.apsrtclivetrack555011.data.model.RouteDetail;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One trip, stop by stop with the time it is due at each (the extra "details", a list of RouteDetail). While a
 * vehicle runs the trip, a button opens its live position.
 */
public class TripDetailsActivity extends AppCompatActivity {

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trip_details);
        // The extra must hold a non-empty list. The first element supplies the header and the
        // vehicle, so an empty list throws at get(0), and a missing extra throws on the null list.
        ArrayList<RouteDetail> stops = (ArrayList<RouteDetail>) getIntent().getSerializableExtra("details");
        final RouteDetail trip = stops.get(0);

        ((TextView) findViewById(R.id.tv_toolbar_title)).setText(R.string.tb_trip_details);
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_trip_route)).setText(getString(R.string.tb_trip_route, trip.getServiceNo(), trip.getRouteName()));

        // Each row maps "stop" and "time", the keys that the adapter's from-array binds to the
        // row's title and detail views, in list order.
        List<Map<String, String>> rows = new ArrayList<>();
        for (RouteDetail stop : stops) {
            Map<String, String> row = new HashMap<>();
            row.put("stop", stop.getStationName());
            row.put("time", stop.getArrivalTime());
            rows.add(row);
        }
        ((ListView) findViewById(R.id.lv_trip_stops)).setAdapter(new SimpleAdapter(this, rows, R.layout.row_two_lines,
                new String[]{"stop", "time"}, new int[]{R.id.tv_row_title, R.id.tv_row_detail}));

        TextView live = findViewById(R.id.tv_live_location);
        // TextUtils.isEmpty treats null and "" alike. Either one hides the button and returns
        // before any click handler is set.
        if (TextUtils.isEmpty(trip.getVehicleId())) {
            live.setVisibility(View.GONE);
            return;
        }
        live.setText(getString(R.string.tb_live_location_of, trip.getVehicleNo()));
        live.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the first element's position and vehicle under the extra keys Lat, Longi,
                // VehicleNo and VehicleId.
                startActivity(new Intent(TripDetailsActivity.this, LiveLocationVehicleActivity.class)
                        .putExtra("Lat", trip.getLatitude()).putExtra("Longi", trip.getLongitude())
                        .putExtra("VehicleNo", trip.getVehicleNo()).putExtra("VehicleId", trip.getVehicleId()));
            }
        });
    }
}
