/*
 * Base of the onboarding pages: each subclass passes its title and text string resources to the
 * constructor, and onCreateView inflates the shared layout and sets both texts.
 */
package com.lanvaria.apsrtclivetrack555011.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lanvaria.apsrtclivetrack555011.R;

/**
 * One onboarding page: a title and a justified paragraph.
 */
abstract class OnboardingFragment extends Fragment {
    /**
     * String resource ids fixed at construction; the subclasses keep a no-argument constructor,
     * which Android needs to recreate a fragment.
     */
    private final int title;
    private final int text;

    OnboardingFragment(int title, int text) {
        this.title = title;
        this.text = text;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_onboarding, container, false);
        ((TextView) view.findViewById(R.id.tv_onboarding_title)).setText(title);
        ((TextView) view.findViewById(R.id.tv_onboarding_text)).setText(text);
        return view;
    }
}
