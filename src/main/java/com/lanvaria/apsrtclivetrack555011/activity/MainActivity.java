/*
 * Hosts the home screen: a navigation drawer whose items each open one feature screen, with
 * HomeFragment placed in the content container. onCreate hides the custom toolbar row, wires a
 * drawer toggle, fills the drawer header with the stored email and shows the home fragment. The
 * back image and HomeFragment's menu callback both call toggleDrawer, so either one opens or
 * closes the drawer. User fields stored in AppPrefs are read and printed to standard output, and
 * only the email appears on screen. Back handling is replaced by a check on backPressCount.
 */
package com.lanvaria.apsrtclivetrack555011.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lanvaria.apsrtclivetrack555011.R;
import com.lanvaria.apsrtclivetrack555011.activity.bus_between_two_location.BusBetweenTwoLocationActivity;
import com.lanvaria.apsrtclivetrack555011.activity.emergency_category.MedicalAssistanceActivity;
import com.lanvaria.apsrtclivetrack555011.activity.emergency_category.ReportBreakDownActivity;
import com.lanvaria.apsrtclivetrack555011.activity.emergency_category.WomenCategoryActivity;
import com.lanvaria.apsrtclivetrack555011.activity.search_bus_stops_near_me.StopActivity;
import com.lanvaria.apsrtclivetrack555011.activity.track_bus_by_vehicle_no.TrackByVehicleNumberActivity;
import com.google.android.material.navigation.NavigationView;
import com.lanvaria.apsrtclivetrack555011.helper.ResponseValidator;
import com.lanvaria.apsrtclivetrack555011.fragment.HomeFragment;
import com.lanvaria.apsrtclivetrack555011.util.AppPrefs;

import de.hdodenhof.circleimageview.CircleImageView;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, HomeFragment.OnMenuClickListener {

    DrawerLayout drawerLayout;
    ActionBarDrawerToggle drawerToggle;
    TextView tvUserEmailID;
    ImageView img_back;
    RelativeLayout rltoolbar;
    TextView txt_toolbar_title;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        img_back = findViewById(R.id.img_back);
        rltoolbar = findViewById(R.id.rltoolbar);
        // The custom toolbar row starts hidden.
        rltoolbar.setVisibility(View.GONE);

        txt_toolbar_title = findViewById(R.id.txt_toolbar_title);
        drawerLayout = findViewById(R.id.drawer_layout);

        FragmentManager fragmentManager = getSupportFragmentManager();
        // syncState matches the toggle's icon to the drawer's current state, and the listener
        // added just before keeps it in step as the drawer slides.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.navigation_drawer_open,
                R.string.navigation_drawer_close);

        drawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();
        drawerToggle.setDrawerIndicatorEnabled(true);
        drawerToggle.getDrawerArrowDrawable().setColor(getResources().getColor(R.color.black));

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(MainActivity.this);
        // A null tint list keeps each menu icon's own colours instead of one uniform tint.
        navigationView.setItemIconTintList(null);
        // The header is added at runtime, so its views must be looked up through headerView rather
        // than the activity.
        View headerView = navigationView.inflateHeaderView(R.layout.nav_header_main);
        CircleImageView img_profile = headerView.findViewById(R.id.profile_image);
        TextView tvUserName = headerView.findViewById(R.id.tvUserName);
        tvUserEmailID = headerView.findViewById(R.id.tvUserEmailID);

        txt_toolbar_title.setText("");


        String profileImage = AppPrefs.getPrefs(this).getString("USER_PROFILE_IMAGE", "");
        System.out.println("Mm_Profile :"+profileImage);
        // Each key defaults to an empty string when absent before formatName runs on it. Only
        // emailID reaches a view; the other values are only printed.
        String fName = ResponseValidator.formatName(AppPrefs.getPrefs(MainActivity.this).getString("USER_FIRSTNAME", ""));
        String lName = ResponseValidator.formatName(AppPrefs.getPrefs(MainActivity.this).getString("USER_LASTNAME", ""));
        String emailID = ResponseValidator.formatName(AppPrefs.getPrefs(MainActivity.this).getString("USER_EMAIL", ""));
        String userProfile = ResponseValidator.formatName(AppPrefs.getPrefs(MainActivity.this).getString("USER_PROFILE_IMAGE", ""));

        System.out.println("MM_FirstName :"+fName);
        System.out.println("MM_LastName :"+lName);
        System.out.println("MM_EmailID :"+emailID);
        System.out.println("MM_UserProfile :"+userProfile);

        img_back.setOnClickListener(backClickListener);

        showHomeFragment();

        tvUserEmailID.setText(emailID);

    }

    /**
     * Replaces whatever is in containerLayout with a new HomeFragment and pushes the transaction
     * onto the back stack, so each call adds one entry.
     */
    private void showHomeFragment() {

            HomeFragment homeFragment = new HomeFragment();
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.replace(R.id.containerLayout, homeFragment);
            fragmentTransaction.commit();


        }

    View.OnClickListener backClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
                toggleDrawer();
        }
    };

    private void toggleDrawer() {
        // Gravity.START resolves to left or right by layout direction, so the same drawer edge is
        // used in right-to-left layouts.
        if (drawerLayout.isDrawerOpen(Gravity.START)) {

            drawerLayout.closeDrawer(Gravity.START);
        } else {

            drawerLayout.openDrawer(Gravity.START);
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // The drawer closes before the launch, so it is already shut when the user comes back. An
        // unmatched id launches nothing, and returning true still marks the item as selected.
        drawerLayout.closeDrawer(Gravity.START);
        switch (item.getItemId()) {
            case R.id.nav_stops_near_me:
                startActivity(new Intent(this, StopActivity.class));
                break;
            case R.id.nav_plan_journey:
                startActivity(new Intent(this, PlanJourney.class));
                break;
            case R.id.nav_search_by_service_number:
                startActivity(new Intent(this, SearchByServiceNumber.class));
                break;
            case R.id.nav_alerts:
                startActivity(new Intent(this, AlertsActivity.class));
                break;
            case R.id.nav_feedback:
                startActivity(new Intent(this, FeedbackActivity.class));
                break;
            case R.id.nav_favourites:
                startActivity(new Intent(this, FavouritesActivity.class));
                break;
            case R.id.nav_women_category:
                startActivity(new Intent(this, WomenCategoryActivity.class));
                break;
            case R.id.nav_medical_assistance:
                startActivity(new Intent(this, MedicalAssistanceActivity.class));
                break;
            case R.id.nav_report_break_down:
                startActivity(new Intent(this, ReportBreakDownActivity.class));
                break;
            case R.id.nav_track_bus_service_no:
                startActivity(new Intent(this, TrackBusServiceNoActivity.class));
                break;
            case R.id.nav_track_by_vehicle_number:
                startActivity(new Intent(this, TrackByVehicleNumberActivity.class));
                break;
            case R.id.nav_routes:
                startActivity(new Intent(this, SearchByRoutes.class));
                break;
            case R.id.nav_bus_between_two_locations:
                startActivity(new Intent(this, BusBetweenTwoLocationActivity.class));
                break;
        }
        return true;
    }

    /**
     * HomeFragment calls this from its menu control, and it shares toggleDrawer with the back
     * image.
     */
    @Override
    public void onMenuClick() {

            toggleDrawer();

    }




    int backPressCount = 0;
    @Override
    public void onBackPressed() {
        System.out.println("Count....."+backPressCount);

        // The default back behaviour is never called. A count of 0 finishes the activity, 1 puts a
        // fresh HomeFragment in the container, and any other value ignores the press.
        if (backPressCount == 0) {

            finish();

        } else if (backPressCount == 1) {
            showHomeFragment();

        }
    }


}
