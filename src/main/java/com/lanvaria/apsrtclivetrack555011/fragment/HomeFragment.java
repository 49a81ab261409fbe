package com.lanvaria.apsrtclivetrack555011.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;
import com.lanvaria.apsrtclivetrack555011.R;

/**
 * Home dashboard: one button for each screen of the drawer menu, and the menu button that toggles the
 * drawer.
 */
public class HomeFragment extends Fragment {

    /**
     * The hosting activity must implement this; the menu button casts to it.
     */
    public interface OnMenuClickListener {
        void onMenuClick();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        // The click casts the activity, so a host without OnMenuClickListener throws a
        // ClassCastException here.
        view.findViewById(R.id.btn_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((OnMenuClickListener) requireActivity()).onMenuClick();
            }
        });
        // The drawer's menu is the one list of screens: each of its screen entries becomes a button
        // that the activity handles as it handles the drawer item.
        LinearLayout entries = view.findViewById(R.id.ll_home_entries);
        // The PopupMenu is never shown. It only supplies an empty Menu for the drawer's menu to be
        // inflated into.
        Menu menu = new PopupMenu(requireContext(), entries).getMenu();
        requireActivity().getMenuInflater().inflate(R.menu.drawer_menu, menu);
        // Every menu item becomes a button, in the menu's order.
        for (int i = 0; i < menu.size(); i++) {
            final MenuItem item = menu.getItem(i);
            // attachToRoot is false so the button takes the container's layout params; it is added
            // below.
            Button button = (Button) inflater.inflate(R.layout.home_entry, entries, false);
            button.setText(item.getTitle());
            // The host must also implement OnNavigationItemSelectedListener and receives the same
            // item the drawer would pass.
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((NavigationView.OnNavigationItemSelectedListener) requireActivity()).onNavigationItemSelected(item);
                }
            });
            entries.addView(button);
        }
        return view;
    }
}
