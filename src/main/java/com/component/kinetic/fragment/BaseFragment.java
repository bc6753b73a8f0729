/*
 * Abstract fragment base that inflates a layout id supplied by the subclass constructor and offers
 * helpers to open a time picker in a child dialog, show a formatted Time in a TextView and show
 * short toasts.
 */
package com.component.kinetic.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.LayoutRes;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;

import com.component.kinetic.fragment.dialogs.TimePickerDialogFragment;
import com.component.kinetic.model.Time;

public abstract class BaseFragment extends Fragment {

    @LayoutRes
    private final int layoutId;

    protected BaseFragment(@LayoutRes int layoutId) {
        this.layoutId = layoutId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(layoutId, container, false);
    }

    void pickTime(String timeEventId, Time time) {
        // The dialog goes into the child fragment manager with no tag; timeEventId is the code
        // that subclasses later match against TimeSelectedEvent.getRequestCode().
        TimePickerDialogFragment.create(timeEventId, time).show(getChildFragmentManager(), null);
    }

    void setTimeToTextView(TextView textView, Time time) {
        textView.setText(Time.format(getActivity(), time));
    }

    protected void showToast(@StringRes int resId) {
        // Uses the application context so the toast is not tied to this activity; the fragment
        // must be attached, or getActivity() returns null and this throws.
        Toast.makeText(getActivity().getApplicationContext(), resId, Toast.LENGTH_SHORT).show();
    }
}
