/*
 * Lets the user pick a city and returns it to the caller as an activity result. initViews hides
 * the search row and starts CityLoader. On success, the loaded cities go into a CityAdapter on the
 * list and the search row is shown. Typing in the search box filters that adapter. Picking a city
 * puts the City object under "city_name" in a RESULT_OK intent and closes the screen.
 */
package com.lanvaria.apsrtclivetrack555011.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.lanvaria.apsrtclivetrack555011.R;
import com.lanvaria.apsrtclivetrack555011.adapter.CityAdapter;
import com.lanvaria.apsrtclivetrack555011.data.CityLoader;
import com.lanvaria.apsrtclivetrack555011.data.model.City;
import com.lanvaria.apsrtclivetrack555011.widgets.CustomAutoCompleteTextView;

import java.util.ArrayList;

public class CityNameActivity extends AppCompatActivity
{
    LinearLayout searchLayout;
    ListView cityList;
    ImageView backImage;
    CustomAutoCompleteTextView searchInput;
    ProgressBar progressBar;

    CityAdapter adapter;

    private void initViews()
    {
        cityList = findViewById(R.id.cityNameList);
        backImage = findViewById(R.id.img_back);
        backImage.setOnClickListener(backClickListener);
        searchLayout = findViewById(R.id.searchLayout);
        // The search row stays hidden until the loader succeeds with at least one city; a failure,
        // or a null or empty list, keeps it hidden.
        searchLayout.setVisibility(View.GONE);
        searchInput = findViewById(R.id.selectCityAutoCmpl);
        // Autocomplete suggestions need three typed characters, while the text watcher below
        // filters the list on every change.
        searchInput.setThreshold(3);
        progressBar = findViewById(R.id.progresbar);
        searchInput.addTextChangedListener(textWatcher);
        new CityLoader(this).load(loadCallback);
    }

    /**
     * A field initializer, so the callback exists before initViews passes it to the loader.
     */
    CityLoader.CityLoadCallback loadCallback=new CityLoader.CityLoadCallback() {
        @Override
        public void onFailure() {
            progressBar.setVisibility(View.GONE);
            Toast.makeText(CityNameActivity.this, "City list not found.", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onSuccess(ArrayList<City> cities) {
            progressBar.setVisibility(View.GONE);

            // A null or empty list only hides the progress bar; no adapter is set and, unlike
            // onFailure, no toast is shown.
            if (cities != null)
            {
                if (cities.size() > 0)
                {
                    adapter = new CityAdapter(CityNameActivity.this, cities, selectListener);
                    cityList.setAdapter(adapter);
                    searchLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    CityAdapter.CitySelectListener selectListener = new CityAdapter.CitySelectListener() {
        @Override
        public void onCitySelected(City city)
        {
            if (city != null)
            {
                Intent returnIntent = new Intent();
                // The whole City object travels in the result, and the caller reads it back under
                // the same "city_name" key.
                returnIntent.putExtra("city_name", city);
                setResult(Activity.RESULT_OK, returnIntent);
                finish();
            }
            else
            {
                // Reached only when the adapter reports a null city; the screen stays open for
                // another choice.
                Toast.makeText(CityNameActivity.this, "Please select city name", Toast.LENGTH_SHORT).show();
            }
        }
    };

    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
            // Filters the current adapter by the full text on each change; adapter is assigned
            // only once a non-empty city list has loaded.
            adapter.getFilter().filter(s.toString());
        }

        @Override
        public void afterTextChanged(Editable s)
        {

        }
    };

    View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_name);

        initViews();
    }
}
