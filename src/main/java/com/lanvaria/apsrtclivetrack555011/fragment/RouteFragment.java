package com.lanvaria.apsrtclivetrack555011.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lanvaria.apsrtclivetrack555011.R;

/**
 * Onboarding page.
 */
public class RouteFragment extends Fragment {

    public static Fragment newInstance() {
        return new RouteFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_onboarding, container, false);
        ((TextView) view.findViewById(R.id.tv_onboarding_title)).setText(R.string.onboarding_route_title);
        ((TextView) view.findViewById(R.id.tv_onboarding_text)).setText(R.string.onboarding_route_text);
        return view;
    }
}
