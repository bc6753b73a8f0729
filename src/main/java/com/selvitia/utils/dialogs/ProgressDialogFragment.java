/*
 * A dialog fragment that cannot be cancelled and whose only content is a progress bar; hide
 * dismisses whichever instance the fragment manager holds under TAG.
 */
package com.selvitia.utils.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.selvitia.utils.R;

/**
 * A modal spinner shown while the app waits for a device.
 */
public class ProgressDialogFragment extends DialogFragment {

    private static final String TAG = "ProgressDialogFragment";

    public ProgressDialogFragment() {
        // Set in the constructor, so back presses and outside touches cannot close it; only hide
        // or a direct dismiss ends it.
        setCancelable(false);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext(), R.style.DialogStyle)
                .setView(new ProgressBar(requireContext()))
                .create();
    }

    public static void hide(FragmentManager fragmentManager) {
        // Finds nothing unless the dialog was added under TAG; dismissing with state loss allowed
        // keeps this from throwing after the host has saved its state.
        Fragment fragment = fragmentManager.findFragmentByTag(TAG);
        if (fragment instanceof ProgressDialogFragment) {
            ((ProgressDialogFragment) fragment).dismissAllowingStateLoss();
        }
    }
}
