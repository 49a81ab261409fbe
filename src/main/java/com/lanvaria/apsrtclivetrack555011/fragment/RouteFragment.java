/*
 * An onboarding page with the route title and text; newInstance only calls the no-argument
 * constructor.
 */
package com.lanvaria.apsrtclivetrack555011.fragment;

import androidx.fragment.app.Fragment;

import com.lanvaria.apsrtclivetrack555011.R;

/**
 * Onboarding page.
 */
public class RouteFragment extends OnboardingFragment {

    public RouteFragment() {
        super(R.string.onboarding_route_title, R.string.onboarding_route_text);
    }

    public static Fragment newInstance() {
        return new RouteFragment();
    }
}
