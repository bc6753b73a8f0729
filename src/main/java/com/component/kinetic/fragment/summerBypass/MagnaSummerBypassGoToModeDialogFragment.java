/*
 * Shows a single-choice dialog of six fan mode names for picking the summer bypass go-to mode, and
 * reports the confirmed choice as a double to a listener. onAttach builds the names from the host
 * activity's WifiDevice and preselects the device's current go-to mode. onCreateDialog then turns
 * that list into the AlertDialog. Tapping a row only updates mSelectedMode; the listener is called
 * on OK, and Cancel changes nothing.
 */
package com.component.kinetic.fragment.summerBypass;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.component.kinetic.R;
import com.component.kinetic.activity.MagnaControlActivity;
import com.component.kinetic.api.WifiDevice;
import com.component.kinetic.listener.OnSummerBypassModeClickListener;
import com.component.kinetic.model.FanMode;

import java.util.ArrayList;
import java.util.List;

public class MagnaSummerBypassGoToModeDialogFragment extends DialogFragment {

    public static final String TAG = MagnaSummerBypassGoToModeDialogFragment.class.getSimpleName();

    /**
     * -1 is the index setSingleChoiceItems treats as no checked row.
     */
    private static final int DEFAULT_CHECKED_ITEM = -1;
    private List<String> mFanModes = null;

    private int mSelectedPosition;
    /**
     * Value handed to the listener on OK. It keeps the field default 0.0 until the device's mode
     * or a tap sets it.
     */
    private double mSelectedMode;

    private OnSummerBypassModeClickListener mClickListener;

    @Override
    public void onAttach(@NonNull final Activity activity) {
        super.onAttach(activity);
        mFanModes = new ArrayList<>();
        mSelectedPosition = DEFAULT_CHECKED_ITEM;

        // The host must be a MagnaControlActivity, otherwise this cast throws ClassCastException.
        // Without a device, the list stays empty and no row is checked.
        WifiDevice device = ((MagnaControlActivity) activity).getWifiDevice();
        if (device != null) {
            // Names are added in MAGNA_MODES order, so list row i shows MAGNA_MODES[i].
            mFanModes.add(device.getFanModeName(activity, FanMode.MAGNA_MODES[0]));
            mFanModes.add(device.getFanModeName(activity, FanMode.MAGNA_MODES[1]));
            mFanModes.add(device.getFanModeName(activity, FanMode.MAGNA_MODES[2]));
            mFanModes.add(device.getFanModeName(activity, FanMode.MAGNA_MODES[3]));
            mFanModes.add(device.getFanModeName(activity, FanMode.MAGNA_MODES[4]));
            mFanModes.add(device.getFanModeName(activity, FanMode.MAGNA_MODES[5]));

            if (device.getSummerBypass() != null) {
                // The stored go-to mode is truncated to an int and used as an index into
                // MAGNA_MODES, and that mode's ordinal becomes the checked row. For example, 2.0
                // selects MAGNA_MODES[2] and checks the row at its ordinal.
                mSelectedPosition = FanMode.MAGNA_MODES[(int)device.getSummerBypass().getGoToMode()].ordinal();
                mSelectedMode = setSelectedMode(mSelectedPosition);
            }
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable final Bundle savedInstanceState) {
        return setupAlertView();
    }

    @NonNull
    private AlertDialog setupAlertView() {
        // Convert to array for single choice
        String[] strArray = new String[0];
        // mFanModes is null until onAttach has run; in that case the dialog shows no rows.
        if (mFanModes != null) {
            strArray = mFanModes.toArray(new String[mFanModes.size()]);
        }
        // Get dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.DialogStyle);
        // which is the tapped row index. The choice is only remembered here and is sent to the
        // listener on OK.
        builder.setSingleChoiceItems(strArray, mSelectedPosition, (dialog, which) -> {
            mSelectedMode = setSelectedMode(which);
        });
        // Logic which needs to execute when user clicks on OK
        builder.setPositiveButton(R.string.ok, (dialog, which) -> {
            // With no listener set, OK just closes the dialog.
            if (mClickListener != null) {
                mClickListener.onSummerBypassModeClicked(mSelectedMode);
            }
        });
        // Just Cancel without doing anything
        builder.setNegativeButton(R.string.cancel, null);
        return builder.create();
    }

    public void setOnSummerBypassModeClickListener(@Nullable OnSummerBypassModeClickListener listener) {
        this.mClickListener = listener;
    }

    /**
     * Maps the chosen list position to its go-to mode value.
     */
    private double setSelectedMode(int whichItem) {
        // Positions 0 to 5 map to the same number as a double, so 3 gives 3.0. Any other position,
        // including the -1 no-selection index, falls through to 0.0.
        double selectedMode = 0.0;
        switch (whichItem) {
            case 0:
                selectedMode = 0.0;
                break;

            case 1:
                selectedMode = 1.0;
                break;

            case 2:
                selectedMode = 2.0;
                break;

            case 3:
                selectedMode = 3.0;
                break;

            case 4:
                selectedMode = 4.0;
                break;

            case 5:
                selectedMode = 5.0;
                break;
        }
        return selectedMode;
    }

}
