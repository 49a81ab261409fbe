/*
 * An onboarding page with the dashboard title and text; newInstance and the no-argument
 * constructor build the same page.
 */
package com.lanvaria.apsrtclivetrack555011.fragment;

import androidx.fragment.app.Fragment;

import com.lanvaria.apsrtclivetrack555011.R;

/**
 * Onboarding page.
 */
public class DashboardFragment extends OnboardingFragment {

    public DashboardFragment() {
        super(R.string.onboarding_dashboard_title, R.string.onboarding_dashboard_text);
    }

    public static Fragment newInstance() {
        return new DashboardFragment();
    }
}
