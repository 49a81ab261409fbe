/*
 * Shows the alerts list. On creation it binds the toolbar and list views, hides both the list and
 * the empty-state text, and posts an empty form to the alert service through ApiClient. The reply
 * arrives in alertsCallback, which parses a JSON array, keeps only active entries as AlertModel
 * objects, and then shows either the filled RecyclerView or the empty-state text. A failed request
 * only shows a toast, so both views stay hidden.
 */
package com.lanvaria.apsrtclivetrack555011.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvaria.apsrtclivetrack555011.R;
import com.lanvaria.apsrtclivetrack555011.adapter.AlertsAdapter;
import com.lanvaria.apsrtclivetrack555011.data.ApiClient;
import com.lanvaria.apsrtclivetrack555011.data.model.AlertModel;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class AlertsActivity extends AppCompatActivity
{
    RecyclerView recyclerView;
    ImageView backImage;
    TextView titleText,noAlertsText;
    ArrayList<AlertModel> alerts;

    /**
     * Must run after setContentView, because each findViewById here reads the inflated
     * activity_alerts layout.
     */
    private void initViews()
    {
        backImage = findViewById(R.id.img_back);
        titleText = findViewById(R.id.tv_toolbar_title);

        titleText.setText(R.string.alerts);

        recyclerView=findViewById(R.id.recyclerView_notification);
        noAlertsText=findViewById(R.id.txtNonotificationAvailable);

        // Both views start hidden, so nothing shows until the reply chooses between the list and
        // the empty text; on error they stay hidden.
        recyclerView.setVisibility(View.GONE);
        noAlertsText.setVisibility(View.GONE);

        loadAlerts();

        backImage.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                finish();
            }
        });

    }


    private void loadAlerts()
    {
        try
        {
            HashMap<String, String> fields = new HashMap<>();
            // The last argument is the callback, and the tag before it comes back as
            // uniqueIdentifier, which onSuccess checks before parsing.
            new ApiClient(this).post(fields, "https://bustrack.example/Transistservice.asmx/GetAllAlertDetails_Pilot", "GetAllAlertDetails_Pilot", alertsCallback);
        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * This is a field initializer, so the callback exists before onCreate calls initViews and
     * loadAlerts hands it to the client.
     */
    ApiClient.ApiCallback alertsCallback = new ApiClient.ApiCallback() {
        @Override
        public void onError(String errorValue, String uniqueIdentifier)
        {
            try
            {
                Toast.makeText(AlertsActivity.this, getResources().getString(R.string.problem_occured_try_again), Toast.LENGTH_SHORT).show();
            }catch (Exception e){e.printStackTrace();}
        }

        @Override
        public void onSuccess(String response, String uniqueIdentifier)
        {
            System.out.println("GetAllAlertDetails_Pilot : "+response);
            // A reply with any other identifier is ignored and leaves the views as they were.
            if (TextUtils.equals(uniqueIdentifier, "GetAllAlertDetails_Pilot"))
            {
                try
                {
                    // The reply must be a top-level JSON array; an object or malformed text throws
                    // and lands in the catch below.
                    JSONArray mainObject = new JSONArray(response);

                    // Each reply gets a fresh list, so a repeated reply replaces the earlier
                    // alerts rather than adding to them.
                    alerts = new ArrayList<AlertModel>();

                    for (int i=0; i<mainObject.length(); i++)
                    {
                        JSONObject jsonObject = mainObject.getJSONObject(i);

                        AlertModel alert = new AlertModel();
                        // An entry is kept only when Status is "1", and entries without Status are
                        // skipped. Example: [{"Status":"1","AlertId":"7"},{"Status":"0"}] yields
                        // one alert with id "7" and text "NA".
                        if (jsonObject.has("Status"))
                        {
                            String status = jsonObject.getString("Status");

                            if (TextUtils.equals(status, "1"))
                            {
                                alert.setStatus(status);

                                // A missing field falls back to "NA", so each kept entry carries a
                                // value rather than lacking one.
                                if (jsonObject.has("AlertId"))alert.setAlertId(jsonObject.getString("AlertId"));
                                else
                                    alert.setAlertId("NA");

                                if (jsonObject.has("AlertText"))alert.setAlertText(jsonObject.getString("AlertText"));
                                else
                                    alert.setAlertText("NA");

                                alerts.add(alert);
                            }
                            else
                            {
                                // An entry without Message gives "", so the other alerts still show.
                                String message = jsonObject.optString("Message");
                            }
                        }

                    }

                    // A count of zero, from an empty array or from all entries being inactive,
                    // shows the empty-state text instead of an empty list.
                    if (alerts.size() > 0)
                    {
                        recyclerView.setVisibility(View.VISIBLE);
                        noAlertsText.setVisibility(View.GONE);

                        AlertsAdapter.AlertClickListener adapterListener = new AlertsAdapter.AlertClickListener()
                        {
                            @Override
                            public void onAlertClick(int position, View itemView, AlertModel alertSelected)
                            {

                            }
                        };

                        // Each successful non-empty reply builds a new adapter over the freshly
                        // parsed list and attaches it with a vertical LinearLayoutManager.
                        AlertsAdapter adapter=new AlertsAdapter(alerts, adapterListener);
                        recyclerView.setAdapter(adapter);
                        LinearLayoutManager mLayoutManager = new LinearLayoutManager(AlertsActivity.this);
                        recyclerView.setLayoutManager(mLayoutManager);
                        recyclerView.setItemAnimator(new DefaultItemAnimator());
                        adapter.notifyDataSetChanged();
                    }
                    else
                    {
                        noAlertsText.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    }

                }catch (Exception e){
                    // Any parse failure, such as a non-object array element, hides the list and
                    // shows the empty-state text, dropping alerts gathered so far.
                    noAlertsText.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                    e.printStackTrace();
                    System.out.println("ERROR==> "+e.getMessage());
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, whose lookups depend on it.
        setContentView(R.layout.activity_alerts);

        initViews();
    }
}
