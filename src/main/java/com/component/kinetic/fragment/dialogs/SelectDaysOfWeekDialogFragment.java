/*
 * Lets the user tick any subset of the seven weekdays plus an "all days" box kept in step with
 * them, and posts the choice as a DaysSelectedEvent. create passes an optional Days through the
 * arguments. onCreateDialog builds the AlertDialog and calls onCreateDialogView, which inflates
 * the checkboxes, wires their listeners and applies the preset. A day change recomputes the
 * all-days box, and an all-days change copies its state onto every day. Two flags stop these
 * listeners from triggering each other. On OK the boxes are read Monday to Sunday into a new Days.
 */
package com.component.kinetic.fragment.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.component.kinetic.R;
import com.component.kinetic.event.DaysSelectedEvent;
import com.component.kinetic.model.Days;

import org.greenrobot.eventbus.EventBus;

public class SelectDaysOfWeekDialogFragment extends DialogFragment {

    private static final String EXTRA_DAYS = "days";

    private CheckBox allDaysCheckBox;
    private CheckBox mondayCheckBox;
    private CheckBox tuesdayCheckBox;
    private CheckBox wednesdayCheckBox;
    private CheckBox thursdayCheckBox;
    private CheckBox fridayCheckBox;
    private CheckBox saturdayCheckBox;
    private CheckBox sundayCheckBox;

    // Guards against the day and all-days listeners triggering each other
    private boolean lookUpdateDayState;
    /**
     * lookUpdateAllDaysState is true while updateAllDaysState writes the all-days box, and
     * lookUpdateDayState is true while allDaysCheckBoxChange writes the day boxes; each listener
     * returns early while the other's flag is set.
     */
    private boolean lookUpdateAllDaysState;

    /**
     * With null days no preset is applied in onCreateDialogView, and the boxes keep whatever state
     * the layout gives them.
     */
    public static SelectDaysOfWeekDialogFragment create(@Nullable Days days) {
        SelectDaysOfWeekDialogFragment fragment = new SelectDaysOfWeekDialogFragment();
        Bundle arguments = new Bundle();
        arguments.putParcelable(EXTRA_DAYS, days);
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Called from onCreateDialog.
     */
    public View onCreateDialogView(LayoutInflater inflater) {
        final View dialogView = inflater.inflate(R.layout.dialog_days_of_week, null);

        allDaysCheckBox = (CheckBox) dialogView.findViewById(R.id.allDaysCheckBox);
        mondayCheckBox = (CheckBox) dialogView.findViewById(R.id.mondayCheckBox);
        tuesdayCheckBox = (CheckBox) dialogView.findViewById(R.id.tuesdayCheckBox);
        wednesdayCheckBox = (CheckBox) dialogView.findViewById(R.id.wednesdayCheckBox);
        thursdayCheckBox = (CheckBox) dialogView.findViewById(R.id.thursdayCheckBox);
        fridayCheckBox = (CheckBox) dialogView.findViewById(R.id.fridayCheckBox);
        saturdayCheckBox = (CheckBox) dialogView.findViewById(R.id.saturdayCheckBox);
        sundayCheckBox = (CheckBox) dialogView.findViewById(R.id.sundayCheckBox);

        // Listeners are attached before the preset below, so each preset day that changes state
        // already recomputes the all-days box.
        mondayCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> updateAllDaysState());
        allDaysCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> allDaysCheckBoxChange());
        tuesdayCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> updateAllDaysState());
        wednesdayCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> updateAllDaysState());
        thursdayCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> updateAllDaysState());
        fridayCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> updateAllDaysState());
        saturdayCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> updateAllDaysState());
        sundayCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> updateAllDaysState());

        Days confDays = getArguments().getParcelable(EXTRA_DAYS);
        if (confDays != null) {
            // Index 0 is Monday through index 6 Sunday, matching the order getDaysSelectedEvent
            // writes; the array needs at least seven entries.
            boolean[] days = confDays.getSelectedAsBooleans();
            mondayCheckBox.setChecked(days[0]);
            tuesdayCheckBox.setChecked(days[1]);
            wednesdayCheckBox.setChecked(days[2]);
            thursdayCheckBox.setChecked(days[3]);
            fridayCheckBox.setChecked(days[4]);
            saturdayCheckBox.setChecked(days[5]);
            sundayCheckBox.setChecked(days[6]);

            // setChecked notifies listeners only when the state actually changes, so this explicit
            // call keeps the all-days box consistent even if no preset changed a box.
            updateAllDaysState();
        }

        return dialogView;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder alertDialogBuilder;

        // API 21 and later use the platform Material alert theme; older versions fall back to the
        // app's DialogStyle.
        if (Build.VERSION.SDK_INT >= 21) {
            alertDialogBuilder = new AlertDialog.Builder(getActivity(), android.R.style.Theme_Material_Light_Dialog_Alert);
        } else {
            alertDialogBuilder = new AlertDialog.Builder(getActivity(), R.style.DialogStyle);
        }

        // The boxes are read when OK is clicked, not when the dialog is built, so the event
        // reflects the final ticks.
        alertDialogBuilder.setPositiveButton(R.string.ok, (dialog, id) -> {
            EventBus.getDefault().post(
                    new DaysSelectedEvent(new Days(getDaysSelectedEvent()))
            );
        });
        // Cancel only dismisses; nothing is posted.
        alertDialogBuilder.setNegativeButton(R.string.cancel, ((dialog, which) -> dialog.dismiss()));

        View dayOfWeekView = onCreateDialogView(getActivity().getLayoutInflater());
        // onViewCreated is invoked by hand with no saved state because this view is built here
        // rather than returned from onCreateView.
        onViewCreated(dayOfWeekView, null);
        alertDialogBuilder.setView(dayOfWeekView);

        return alertDialogBuilder.create();
    }

    /**
     * Example: all days ticked and the user unticks Tuesday. The flag is set and the all-days box
     * is set to false. Its listener runs allDaysCheckBoxChange, which returns at once, so the
     * other six days stay ticked.
     */
    private void updateAllDaysState() {
        if (lookUpdateDayState) return;

        lookUpdateAllDaysState = true;
        allDaysCheckBox.setChecked(isSelectedAllDays());
        lookUpdateAllDaysState = false;
    }

    private boolean isSelectedAllDays() {
        return mondayCheckBox.isChecked() && tuesdayCheckBox.isChecked()
                && wednesdayCheckBox.isChecked() && thursdayCheckBox.isChecked()
                && fridayCheckBox.isChecked() && saturdayCheckBox.isChecked()
                && sundayCheckBox.isChecked();
    }

    /**
     * Example: the user ticks all days. lookUpdateDayState is set and each day becomes ticked.
     * Each day's listener calls updateAllDaysState, which returns early, so seven recomputations
     * are skipped before the flag is cleared.
     */
    private void allDaysCheckBoxChange() {
        if (lookUpdateAllDaysState) return;

        lookUpdateDayState = true;
        mondayCheckBox.setChecked(allDaysCheckBox.isChecked());
        tuesdayCheckBox.setChecked(allDaysCheckBox.isChecked());
        wednesdayCheckBox.setChecked(allDaysCheckBox.isChecked());
        thursdayCheckBox.setChecked(allDaysCheckBox.isChecked());
        fridayCheckBox.setChecked(allDaysCheckBox.isChecked());
        saturdayCheckBox.setChecked(allDaysCheckBox.isChecked());
        sundayCheckBox.setChecked(allDaysCheckBox.isChecked());
        lookUpdateDayState = false;
    }

    /**
     * Order must stay Monday to Sunday so that Days built from this array matches the indices read
     * in onCreateDialogView.
     */
    private boolean[] getDaysSelectedEvent() {
        return new boolean[]{
                mondayCheckBox.isChecked(),
                tuesdayCheckBox.isChecked(),
                wednesdayCheckBox.isChecked(),
                thursdayCheckBox.isChecked(),
                fridayCheckBox.isChecked(),
                saturdayCheckBox.isChecked(),
                sundayCheckBox.isChecked()
        };
    }

}
