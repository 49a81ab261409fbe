/*
 * Shows route lists in a two-tab pager, All Routes and Favourites, and links to the
 * journey-planning and nearby-stops screens. The number of tabs created here sets the page count
 * passed to RoutePagerAdapter. Two listeners keep pager and tabs in step: swiping selects the
 * matching tab, and selecting a tab moves the pager. Each shortcut starts its screen and finishes
 * this one, so it isn't left behind on the back stack.
 */
package com.lanvaria.apsrtclivetrack555011.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lanvaria.apsrtclivetrack555011.R;
import com.lanvaria.apsrtclivetrack555011.activity.search_bus_stops_near_me.StopActivity;
import com.lanvaria.apsrtclivetrack555011.adapter.RoutePagerAdapter;

public class SearchByRoutes extends AppCompatActivity {

    ImageView backButton,clockImage;
    LinearLayout searchLayout, stopLayout;
    TextView toolbarTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_searchbyroute);

        backButton = findViewById(R.id.img_back);
        clockImage = findViewById(R.id.img_clock);
        searchLayout = findViewById(R.id.lnsearch);
        stopLayout = findViewById(R.id.lnstop);
        LinearLayout routeLayout = findViewById(R.id.lnroutes);

        toolbarTitle = findViewById(R.id.txt_toolbar_title);

        // INVISIBLE rather than GONE keeps the clock's space, so the toolbar layout doesn't shift.
        clockImage.setVisibility(View.INVISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               finish();
            }
        });

        toolbarTitle.setText("Route");

        TabLayout tabLayout = findViewById(R.id.tab_layout);

        // Both tabs must be added before the adapter is built, since getTabCount at that point (2)
        // becomes the page count.
        final TabLayout.Tab tabOne = tabLayout.newTab();
        tabOne.setText("All Routes");
        tabLayout.addTab(tabOne);

        final TabLayout.Tab tabTwo = tabLayout.newTab();
        tabTwo.setText("Favourites");
        tabLayout.addTab(tabTwo);

        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        final ViewPager viewPager = findViewById(R.id.pager);
        final RoutePagerAdapter adapter = new RoutePagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(adapter);
        // This listener moves the tab indicator when the user swipes; the tab listener below
        // covers the other direction.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }
        });

        // Opens PlanJourney and closes this screen.
        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SearchByRoutes.this, PlanJourney.class);
                startActivity(intent);
                finish();
            }
        });

        stopLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SearchByRoutes.this, StopActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }
}
