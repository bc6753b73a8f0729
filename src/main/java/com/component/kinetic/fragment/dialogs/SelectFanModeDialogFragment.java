/*
 * Offers the fan modes as a single-choice list and posts the chosen one as a FanModeSelectedEvent.
 * onAttach builds the list: OFF, NORMAL, the three user modes ordered by the device's supply
 * percentage, then MAXIMUM. It casts the host activity to MagnaControlActivity to reach the
 * WifiDevice. onCreateDialog turns the ordinal stored by create back into a mode, finds its list
 * position and labels each item with a name supplied by the device. selectedPosition follows the
 * user's clicks until OK reads it.
 */
package com.component.kinetic.fragment.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.component.kinetic.R;
import com.component.kinetic.activity.MagnaControlActivity;
import com.component.kinetic.api.WifiDevice;
import com.component.kinetic.event.FanModeSelectedEvent;
import com.component.kinetic.model.FanMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SelectFanModeDialogFragment extends DialogFragment {

    private static final String EXTRA_SELECTED = "selected";

    private List<FanMode> fanModes = null;
    private int selectedPosition;

    /**
     * The ordinal is stored, so the arguments rely on FanMode's declaration order.
     */
    public static SelectFanModeDialogFragment create(FanMode selected) {
        SelectFanModeDialogFragment fragment = new SelectFanModeDialogFragment();
        Bundle arguments = new Bundle();
        arguments.putInt(EXTRA_SELECTED, selected.ordinal());
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        fanModes = new ArrayList<>();
        fanModes.add(FanMode.OFF);
        fanModes.add(FanMode.NORMAL);
        List<FanMode> userModes = Arrays.asList(FanMode.USER1, FanMode.USER2, FanMode.USER3);
        WifiDevice wifiDevice = ((MagnaControlActivity) getActivity()).getWifiDevice();
        // Ascending by supply percent: if USER1 is 60, USER2 is 30 and USER3 is 45, the order
        // becomes USER2, USER3, USER1.
        Collections.sort(userModes, (m1, m2) ->
                wifiDevice.getFanModeSettings(m1).getSupplyPercent() - wifiDevice.getFanModeSettings(m2).getSupplyPercent());
        fanModes.addAll(userModes);
        fanModes.add(FanMode.MAXIMUM);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Bundle arguments = getArguments();

        FanMode selected = FanMode.values()[arguments.getInt(EXTRA_SELECTED)];
        // indexOf gives -1 for a mode missing from the list, and this clamps it to position 0,
        // which is OFF.
        selectedPosition = Math.max(0, fanModes.indexOf(selected));

        WifiDevice wifiDevice = ((MagnaControlActivity) getActivity()).getWifiDevice();
        String[] modeNames = new String[fanModes.size()];
        for (int i = 0; i < fanModes.size(); i++) {
            modeNames[i] = wifiDevice.getFanModeName(getContext(), fanModes.get(i));
        }

        // Tapping an item only records its index; nothing is posted until OK.
        return new AlertDialog.Builder(getContext(), R.style.DialogStyle)
                .setSingleChoiceItems(
                        modeNames,
                        selectedPosition,
                        (dialog, which) -> selectedPosition = which
                )
                .setPositiveButton(R.string.ok, (dialog, which) -> notifyModeSelected())
                .setNegativeButton(R.string.cancel, null)
                .create();

    }

    private void notifyModeSelected() {
        FanMode mode = fanModes.get(selectedPosition);
        EventBus.getDefault().post(new FanModeSelectedEvent(mode));


    }
}
