/*
 * Shows a 24-hour time picker seeded from an optional Time, or from the current clock when none is
 * given, and posts the picked time as a TimeSelectedEvent. The event is tagged with the caller's
 * request code, so several callers can share the event type and tell their results apart. create
 * stores both values in the arguments, onCreateDialog reads the time, and onTimeSet reads the
 * code.
 */
package com.component.kinetic.fragment.dialogs;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.component.kinetic.R;
import com.component.kinetic.event.TimeSelectedEvent;
import com.component.kinetic.model.Time;

import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;

public class TimePickerDialogFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {

    private static final String EXTRA_TIME = "time";
    private static final String EXTRA_REQUEST_CODE = "request_code";

    public static TimePickerDialogFragment create(String requestCode, @Nullable Time time) {
        TimePickerDialogFragment fragment = new TimePickerDialogFragment();
        Bundle arguments = new Bundle();
        arguments.putParcelable(EXTRA_TIME, time);
        arguments.putString(EXTRA_REQUEST_CODE, requestCode);
        fragment.setArguments(arguments);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        int hour;
        int minute;

        final Time currentTime = getArguments().getParcelable(EXTRA_TIME);
        if (currentTime != null) {
            hour = currentTime.getHour();
            minute = currentTime.getMinute();
        } else {
            // Use the current time as the default values for the picker
            Calendar calendar = Calendar.getInstance();
            hour = calendar.get(Calendar.HOUR_OF_DAY);
            minute = calendar.get(Calendar.MINUTE);
        }

        // The final true selects the 24-hour view, and this fragment is passed as the listener, so
        // the picked time arrives in onTimeSet.
        return new TimePickerDialog(getActivity(), R.style.DialogStyle, this, hour, minute, true);
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        // The request code is returned exactly as given to create, including null.
        String requestCode = getArguments().getString(EXTRA_REQUEST_CODE);
        Time time = new Time(hourOfDay, minute);
        EventBus.getDefault().post(new TimeSelectedEvent(requestCode, time));
    }
}
