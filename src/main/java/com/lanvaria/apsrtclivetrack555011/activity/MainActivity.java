package com.lanvaria.apsrtclivetrack555011.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lanvaria.apsrtclivetrack555011.R;
import com.lanvaria.apsrtclivetrack555011.common.ResponseValidator;
import com.lanvaria.apsrtclivetrack555011.fragment.HomeFragment;
import com.lanvaria.apsrtclivetrack555011.util.AppPrefs;

import de.hdodenhof.circleimageview.CircleImageView;

public class MainActivity extends AppCompatActivity implements c.b.b.b.p.a_2.a_3, HomeFragment.OnMenuClickListener {

    b.j.a.a_2 drawerLayout;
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
        rltoolbar.setVisibility(View.GONE);

        txt_toolbar_title = findViewById(R.id.txt_toolbar_title);
        drawerLayout = findViewById(R.id.drawer_layout);

        FragmentManager fragmentManager = getSupportFragmentManager();
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.navigation_drawer_open,
                R.string.navigation_drawer_close);

        drawerLayout.a(drawerToggle);
        drawerToggle.syncState();
        drawerToggle.a(true);
        drawerToggle.getDrawerArrowDrawable().setColor(getResources().getColor(R.color.black));

        c.b.b.b.p.a_2 navigationView = (c.b.b.b.p.a_2) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(MainActivity.this);
        navigationView.setItemIconTintList(null);
        View headeView = navigationView.a(R.layout.nav_header_main);
        CircleImageView img_profile = headeView.findViewById(R.id.profile_image);
        TextView tvUserName = headeView.findViewById(R.id.tvUserName);
        tvUserEmailID = headeView.findViewById(R.id.tvUserEmailID);

        txt_toolbar_title.setText("");


        String profileImage = AppPrefs.getPrefs(this).getString("USER_PROFILE_IMAGE", "");
        System.out.println("Mm_Profile :"+profileImage);
        String fName = ResponseValidator.sanitize(AppPrefs.getPrefs(MainActivity.this).getString("USER_FIRSTNAME", ""));
        String lName = ResponseValidator.sanitize(AppPrefs.getPrefs(MainActivity.this).getString("USER_LASTNAME", ""));
        String emailID = ResponseValidator.sanitize(AppPrefs.getPrefs(MainActivity.this).getString("USER_EMAIL", ""));
        String userProfile = ResponseValidator.sanitize(AppPrefs.getPrefs(MainActivity.this).getString("USER_PROFILE_IMAGE", ""));

        System.out.println("MM_FirstName :"+fName);
        System.out.println("MM_LastName :"+lName);
        System.out.println("MM_EmailID :"+emailID);
        System.out.println("MM_UserProfile :"+userProfile);

        img_back.setOnClickListener(backClickListener);

        showHomeFragment();

        tvUserEmailID.setText(emailID);

    }

    private void showHomeFragment() {

            HomeFragment recentFragment = new HomeFragment();
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.replace(R.id.containerLayout, recentFragment);
            fragmentTransaction.commit();


        }

    View.OnClickListener backClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
                toggleDrawer();
        }
    };

    private void toggleDrawer() {
        if (drawerLayout.d(Gravity.START)) {

            drawerLayout.a(Gravity.START);
        } else {

            drawerLayout.f(Gravity.START);
        }
    }

    @Override
    public void onMenuClick() {

            toggleDrawer();

    }




    int backPressCount = 0;
    @Override
    public void onBackPressed() {
        System.out.println("Count....."+backPressCount);

        if (backPressCount == 0) {

            finish();

        } else if (backPressCount == 1) {
            showHomeFragment();

        }
    }


}
