/*
 * An onboarding page with the welcome title and text; newInstance and the no-argument constructor
 * build the same page.
 */
package com.lanvaria.apsrtclivetrack555011.fragment;

import androidx.fragment.app.Fragment;

import com.lanvaria.apsrtclivetrack555011.R;

/**
 * Onboarding page.
 */
public class WelcomeFragment extends OnboardingFragment {

    public WelcomeFragment() {
        super(R.string.onboarding_welcome_title, R.string.onboarding_welcome_text);
    }

    public static Fragment newInstance() {
        return new WelcomeFragment();
    }
}
