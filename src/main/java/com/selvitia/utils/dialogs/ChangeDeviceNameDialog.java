/*
 * Shows a dialog with one text field for entering a new device or zone name and hands the text to
 * the host activity, if that activity implements GenericCallbackWithString. Callers set the length
 * limit through the constructor and the old name and zone flag through setters before showing it.
 * onCreate picks up the callback and onCreateDialog builds the view. The keyboard's done action
 * passes the text through MagnaNamingUtils.convertToDeviceString, while the OK button passes it
 * unchanged. Both paths go through makeCallback, which dismisses the dialog and then delivers the
 * result.
 */
package com.selvitia.utils.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.selvitia.utils.R;
import com.selvitia.utils.listeners.GenericCallbackWithString;
import com.selvitia.utils.utils.MagnaNamingUtils;

public class ChangeDeviceNameDialog extends DialogFragment {
    public static final String TAG = ChangeDeviceNameDialog.class.getSimpleName();
    private GenericCallbackWithString mGenericCallbackWithString;

    /**
     * The system recreates fragments through this constructor, so after recreation the fields
     * below are back to their defaults: length 0, no old name, and the device title.
     */
    public ChangeDeviceNameDialog() {
    }

    /**
     * 0 means no limit was given, and onCreateDialog then falls back to 16 characters.
     */
    private int mMaxLength = 0;
    private String mOldName;

    private boolean mIsZoneView;

    public ChangeDeviceNameDialog(int maxLength) {
        mMaxLength = maxLength;
    }

    public void setOldName(String old_name) {
        mOldName = old_name;
    }

    public void setIsZoneView (boolean value) {
        mIsZoneView = value;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The callback is set only when the host activity implements the interface; otherwise
        // makeCallback just dismisses and the result goes nowhere.
        if (getActivity() instanceof GenericCallbackWithString){
            mGenericCallbackWithString = (GenericCallbackWithString)getActivity();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_fragment_change_device_name, null);

        final EditText etDeviceName = v.findViewById(R.id.device_name_edit_text);
        // Pre-fills the old name and puts the cursor at its end, so typing appends to it.
        if(!TextUtils.isEmpty(mOldName)) {
            etDeviceName.setText(mOldName);
            etDeviceName.setSelection(mOldName.length());
        }

        // For example, new ChangeDeviceNameDialog(20) allows 20 characters, while the no-arg
        // constructor leaves 0, which becomes 16.
        int max = (mMaxLength == 0) ? 16 : mMaxLength;
        etDeviceName.setFilters(new InputFilter[] { new InputFilter.LengthFilter(max) });

        etDeviceName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME_NULL covers a hardware Enter key as well as the soft keyboard's done action;
                // returning true consumes the event.
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_NULL) {
                    makeCallback(MagnaNamingUtils.convertToDeviceString(etDeviceName.getText().toString()));
                    return true;
                }

                return false;
            }
        });

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity(), R.style.DialogStyle);
        alertDialogBuilder.setView(v);

        alertDialogBuilder.setPositiveButton(getString(android.R.string.ok), (dialog, whichButton) -> {
            // Unlike the done action, this passes the raw text without convertToDeviceString.
            makeCallback(etDeviceName.getText().toString());
        });

        alertDialogBuilder.setNegativeButton(getString(android.R.string.cancel), (dialog, whichButton) -> dialog.dismiss());

        AlertDialog alertDialog = alertDialogBuilder.create();
        if(alertDialog.getWindow() != null) {
            // Opens the soft keyboard as soon as the dialog appears.
            alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }

        alertDialog.setTitle(mIsZoneView ? R.string.zone_new_name_hint : R.string.device_new_name_hint);
        alertDialog.show();

        // AlertDialog creates its buttons only once shown, which is why these lookups come after
        // show().
        Button positive = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        Button negative = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);

        positive.setBackgroundColor(getResources().getColor(R.color.dialog_btn_bg));
        positive.setTextColor(getResources().getColor(R.color.dialog_btn_text_color));

        negative.setBackgroundColor(getResources().getColor(R.color.dialog_btn_bg));
        negative.setTextColor(getResources().getColor(R.color.dialog_btn_text_color));

        return alertDialog;
    }

    private void makeCallback(String result) {
        // Dismisses first, then calls back, and skips the dismiss when no dialog exists.
        if (getDialog() != null) {
            getDialog().dismiss();
        }

        if(mGenericCallbackWithString != null) {
            mGenericCallbackWithString.callback(result);
        }
    }
}
