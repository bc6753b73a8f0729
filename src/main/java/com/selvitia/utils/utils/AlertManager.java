/*
 * Each call builds and shows a new dialog in the app's DialogStyle; the optional listener runs
 * when it is dismissed.
 */
package com.selvitia.utils.utils;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.selvitia.utils.R;

/**
 * Shows a simple alert with one OK button.
 */
public class AlertManager {

    private final Context mContext;

    public AlertManager(Context context) {
        mContext = context;
    }

    public void showAlertDialog(String title, String message) {
        // No listener, so closing the alert runs nothing more.
        showAlertDialog(title, message, null);
    }

    public void showAlertDialog(String title, String message, OnAlertViewDismissListener listener) {
        // The dismiss listener fires however the dialog closes, by the OK button or otherwise, so
        // the caller gets one notice either way; a null listener is skipped.
        new AlertDialog.Builder(mContext, R.style.DialogStyle)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> dialog.dismiss())
                .setOnDismissListener(dialog -> {
                    if (listener != null) {
                        listener.onAlertViewDismissed();
                    }
                })
                .show();
    }

    public interface OnAlertViewDismissListener {

        void onAlertViewDismissed();
    }
}
