/*
 * Shows a checklist of service types fetched through ServiceTypeFetcher and returns the chosen
 * ones to the calling screen. initViews copies any selection passed in under "selectedServices"
 * into selectedServices, and only then does loadServiceTypes fetch. bindServiceTypes flags the
 * fetched items that match that selection, then builds the adapter or refreshes it. From then on
 * the adapter's callbacks add to and remove from the same list. Done, Cancel and Reset read or
 * clear that list, and the result goes back under the different key "selectedServiceType".
 */
package com.lanvaria.apsrtclivetrack555011.activity.bus_between_two_location;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvaria.apsrtclivetrack555011.R;
import com.lanvaria.apsrtclivetrack555011.activity.bus_between_two_location.adapter.ServiceTypeAdapter;
import com.lanvaria.apsrtclivetrack555011.data.ServiceTypeFetcher;
import com.lanvaria.apsrtclivetrack555011.data.model.ServiceType;

import java.util.ArrayList;

public class ServiceTypeListActivity extends AppCompatActivity implements View.OnClickListener {

    private LinearLayout resetButton, cancelButton, doneButton;
    private RecyclerView servicesList;
    private ServiceTypeAdapter adapter;
    private ImageView backButton;

    private ProgressBar progressBar;
    /**
     * Shared state: filled from the intent, changed by the adapter callbacks, cleared by Reset and
     * sent back as the result. It must be filled before a fetch completes, or bindServiceTypes has
     * nothing to flag.
     */
    private ArrayList<ServiceType> selectedServices = new ArrayList<>();

    /**
     * this method will bind service type list with adapter
     * @param serviceTypes data to bind with adapter
     */
    private void bindServiceTypes(ArrayList<ServiceType> serviceTypes) {

        // Each item in the carried-in selection is looked up in the freshly fetched list through
        // ServiceType equality. The match is flagged so the adapter shows it as checked; an item
        // the list no longer holds has nothing to flag.
        for (int i = 0; i < selectedServices.size(); i++) {
            int index = serviceTypes.indexOf(selectedServices.get(i));
            if (index >= 0) {
                serviceTypes.get(index).setSelected(true);
            }
        }
        // The adapter is built only on the first successful fetch. Later fetches, such as after
        // Reset, swap the data into the existing adapter and redraw it.
        if(adapter == null) {
            adapter = new ServiceTypeAdapter(this, serviceTypes, new ServiceTypeAdapter.ServiceTypeSelectionListener() {
                @Override
                public void onServiceSelected(ServiceType serviceType) {
                    // A null item is ignored. Nothing checks for duplicates, so the list holds
                    // whatever the adapter reports.
                    if(serviceType != null) {
                        selectedServices.add(serviceType);
                    }
                }

                @Override
                public void onServiceDeselected(ServiceType serviceType) {
                    // remove uses ServiceType equality and drops only the first equal element.
                    selectedServices.remove(serviceType);
                }
            });
            servicesList.setLayoutManager(new LinearLayoutManager(this));
            servicesList.setAdapter(adapter);
        }else {
            adapter.updateServiceTypes(serviceTypes);
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * initialize all views of UI
     */
    private void initViews() {
        backButton = findViewById(R.id.iv_ServiceTypeListActivity_BackBtn);
        servicesList = findViewById(R.id.rv_ServiceTypeListActivity_ServicesList);
        cancelButton = findViewById(R.id.ll_ServiceTypeListActivity_CancelBtn);
        doneButton = findViewById(R.id.ll_ServiceTypeListActivity_DoneBtn);
        resetButton = findViewById(R.id.ll_ServiceTypeListActivity_ResetBtn);
        progressBar = findViewById(R.id.pb_ServiceTypeListActivity);
        progressBar.setVisibility(View.GONE);

        backButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        doneButton.setOnClickListener(this);
        resetButton.setOnClickListener(this);

        // The incoming key "selectedServices" differs from the key the result is returned under. A
        // null or empty extra leaves the selection empty.
        ArrayList<ServiceType> temp = (ArrayList<ServiceType>) getIntent().getSerializableExtra("selectedServices");
        if(temp != null && !temp.isEmpty()) {
            selectedServices.addAll(temp);
        }
    }

    /**
     * this method will load all service types
     */
    private void loadServiceTypes() {

            // initViews hides progressBar before this first call. The fetcher gets the view along
            // with the callback.
            ServiceTypeFetcher fetcher = new ServiceTypeFetcher(this, progressBar);
            fetcher.fetchServiceTypes(new ServiceTypeFetcher.ServiceTypeFetchCallback() {
                @Override
                public void onSuccess(ArrayList<ServiceType> serviceTypes) {
                    // A null list skips binding, so any list already shown stays as it was.
                    if(serviceTypes != null) {
                        bindServiceTypes(serviceTypes);
                    }
                }

                @Override
                public void onNotFound() {
                    Toast.makeText(ServiceTypeListActivity.this, getResources().getString(R.string.data_not_found), Toast.LENGTH_SHORT).show();
                }
            });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_type_list);
        // initViews must run first, because the fetch callback uses servicesList and
        // selectedServices.
        initViews();
        loadServiceTypes();
      }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_ServiceTypeListActivity_ResetBtn:
                // reset data
                selectedServices.clear();
                // The selection is cleared before the refetch, so the flagging loop in
                // bindServiceTypes finds nothing to mark.
                loadServiceTypes();
                break;

            case R.id.ll_ServiceTypeListActivity_CancelBtn:
                // a result is only set when nothing is selected
                if (selectedServices.isEmpty()) {
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("selectedServiceType", selectedServices);
                    setResult(RESULT_OK, returnIntent);

                  }
                finish();
                break;

            case R.id.ll_ServiceTypeListActivity_DoneBtn:
                // get data and return previous screen
                if( selectedServices.size()>0) {
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("selectedServiceType", selectedServices);
                    setResult(RESULT_OK, returnIntent);
                    onBackPressed();
                }else{
                    Toast.makeText(this, "Please select service type", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.iv_ServiceTypeListActivity_BackBtn:
                finish();
                break;
        }
    }
}
