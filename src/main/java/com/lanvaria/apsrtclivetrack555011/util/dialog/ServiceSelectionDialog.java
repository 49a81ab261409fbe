package com.lanvaria.apsrtclivetrack555011.util.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

/**
 * Starts a picker screen for its result and hands the result (null when the picker was left without one) to the
 * listener, then goes away. It shows nothing itself. Built with its arguments, so the system cannot recreate it.
 */
public class ServiceSelectionDialog extends DialogFragment {
    public interface OnSelectionResultListener {
        void onSelectionResult(Intent data);
    }

    private static final int PICK = 1;

    private final Intent target;
    private final OnSelectionResultListener listener;

    public ServiceSelectionDialog(Activity activity, Intent target, OnSelectionResultListener listener) {
        this.target = target;
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No window is shown: the fragment only waits for the picker's result.
        setShowsDialog(false);
        // The picker's result comes back to this fragment's onActivityResult.
        startActivityForResult(target, PICK);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result that reaches this fragment goes to the listener, whatever its request code.
        listener.onSelectionResult(resultCode == Activity.RESULT_OK ? data : null);
        // Dismissed after the listener has run, so the listener is called while the fragment is
        // still attached.
        dismiss();
    }
}
