/*
 * Shows favourites in four swipeable tabs. onCreate inflates the layout, sets the title, fills the
 * ViewPager with route, service, bus-stop and specific-trip fragments, and then links the
 * TabLayout to it. The back, arrow and delete icons all share this activity's onClick.
 */
package com.lanvaria.apsrtclivetrack555011.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lanvaria.apsrtclivetrack555011.R;
import com.lanvaria.apsrtclivetrack555011.adapter.FragmentPagerBase;
import com.lanvaria.apsrtclivetrack555011.fragment.BusStopsFragment;
import com.lanvaria.apsrtclivetrack555011.fragment.RoutesFragment;
import com.lanvaria.apsrtclivetrack555011.fragment.ServicesFragment;
import com.lanvaria.apsrtclivetrack555011.fragment.SpecificTripsFragment;

public class FavouritesActivity extends AppCompatActivity implements View.OnClickListener {
    RoutesFragment routesFragment;
    TabLayout tabLayout;
    ImageView backImage,arrowBackImage,deleteImage;
    TextView titleText;

    private ViewPager pager;

    /**
     * Pages appear in the order they are added, so tab index 0 is Routes and index 3 is Specific
     * Trips; only the routes fragment is kept in a field.
     */
    private void setupViewPager(ViewPager viewPager) {
        routesFragment = new RoutesFragment();
        FragmentPagerBase adapter = new FragmentPagerBase(getSupportFragmentManager());
        adapter.addFragment(routesFragment, "Routes");
        adapter.addFragment(new ServicesFragment(), "Services");
        adapter.addFragment(new BusStopsFragment(), "Bus Stops");
        adapter.addFragment(new SpecificTripsFragment(), "Specific Trips");
        viewPager.setAdapter(adapter);
    }

    @Override
    public void onClick(View view) {
        // Only the toolbar back icon acts, by going back; taps on the arrow and delete icons also
        // arrive here but match no branch.
        if(view.getId() == R.id.img_back)
        {
            onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favourites);

        titleText = findViewById(R.id.tv_toolbar_title);

        LinearLayout llMainToolBar = findViewById(R.id.ll_FavouritesActivity_mainToolbar);
        LinearLayout llCounterToolBar = findViewById(R.id.ll_FavouritesActivity_counterToolbar);

        titleText.setText("Favourites");
        pager = findViewById(R.id.pager);
        // The adapter is attached only when the pager exists in the layout; setupWithViewPager
        // then builds one tab per page.
        if (pager != null) {
            setupViewPager(pager);
        }

        tabLayout = findViewById(R.id.tab_layout);
        tabLayout.setupWithViewPager(pager);
        // GRAVITY_FILL lets the tabs share the bar's width instead of sitting centred.
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        backImage = findViewById(R.id.img_back);
        arrowBackImage = findViewById(R.id.iv_arrowBack);
        deleteImage = findViewById(R.id.iv_delete);

        backImage.setOnClickListener(this);
        arrowBackImage.setOnClickListener(this);
        deleteImage.setOnClickListener(this);
    }
}
