/*
 * Runs a three-page introduction in a ViewPager with dot indicators, showing a welcome, a route
 * and a dashboard fragment in that order. Opening it sets IS_VERIFY_APP_STEP to "1" in preferences
 * at once. The skip text jumps to MainActivity from any page and is hidden on the last page; the
 * next text and the skip button both advance one page and open MainActivity from the last page.
 * Each path to MainActivity also finishes this activity, so Back does not return here.
 */
package com.lanvaria.apsrtclivetrack555011.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.lanvaria.apsrtclivetrack555011.R;
import com.lanvaria.apsrtclivetrack555011.adapter.FragmentPagerBase;
import com.lanvaria.apsrtclivetrack555011.fragment.CirclePageIndicator;
import com.lanvaria.apsrtclivetrack555011.fragment.DashboardFragment;
import com.lanvaria.apsrtclivetrack555011.fragment.RouteFragment;
import com.lanvaria.apsrtclivetrack555011.fragment.WelcomeFragment;
import com.lanvaria.apsrtclivetrack555011.util.AppPrefs;

public class ViewPagerActivity extends AppCompatActivity {


    CirclePageIndicator pageIndicator;
    TextView skipText,nextText;
    RelativeLayout skipButton;
    ViewPager viewPager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_view_pager);

        viewPager= findViewById(R.id.viewPager);
        viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager()));
        pageIndicator= findViewById(R.id.indicator);
        pageIndicator.setViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // Index 2 is the last of the three pages, so skip is hidden there and only next
                // leads on.
                if (position == 2) {
                    skipText.setVisibility(View.GONE);
                } else {
                    skipText.setVisibility(View.VISIBLE);
                }

            }
        });


        skipButton = findViewById(R.id.skipBtn);
        skipText = findViewById(R.id.tvskip);
        nextText=findViewById(R.id.tvnext);


        // Written as soon as the screen is created, before the user moves through any page.
        SharedPreferences.Editor editor = AppPrefs.getPrefs(this).edit();
        editor.putString("IS_VERIFY_APP_STEP", "1");
        editor.apply();


        // Goes to MainActivity from any page; finish removes this screen from the back stack.
        skipText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(ViewPagerActivity.this,MainActivity.class);
                startActivity(intent);
                finish();
            }
        });

        nextText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Moves one page forward, or leaves from the last page: from page 0 it shows page
                // 1, and from page 2 it opens MainActivity. The >= test also covers any index past
                // the end.
                int current = viewPager.getCurrentItem();

                if (current >= 2) {

                    Intent intent=new Intent(ViewPagerActivity.this,MainActivity.class);
                    startActivity(intent);
                    finish();

                } else {

                    current = current + 1;
                    viewPager.setCurrentItem(current);
                }


            }
        });
        // Same behaviour as the next text, for the larger skip button area.
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int current = viewPager.getCurrentItem();

                if (current >= 2) {

                    Intent intent=new Intent(ViewPagerActivity.this,MainActivity.class);
                    startActivity(intent);
                    finish();

                } else {

                    current = current + 1;
                    viewPager.setCurrentItem(current);
                }


            }
        });

    }

    /**
     * Maps page positions to new fragment instances; a position outside 0 to 2 also gets a
     * dashboard fragment.
     */
    private class TabPagerAdapter extends FragmentPagerBase {


        public TabPagerAdapter(FragmentManager fm) {
            super(fm);

        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    System.out.println("MM_Screen :1");

                    return WelcomeFragment.newInstance();

                case 1:
                    System.out.println("MM_Screen :2");

                    return RouteFragment.newInstance();

                case 2:
                    System.out.println("MM_Screen :3");

                    return DashboardFragment.newInstance();

            }
            return DashboardFragment.newInstance();
        }

        @Override
        public int getCount() {
            // Must agree with the last index 2 checked in the click and page listeners.
            return 3;
        }

    }
}
