/*
 * Asks a yes/no question taken from a string resource and reports a yes answer on the default
 * EventBus. create puts the resource id into the fragment arguments. onCreateDialog reads it back
 * and builds a themed AlertDialog. OK posts an ActionConfirmedEvent; Cancel closes the dialog
 * without posting anything.
 */
package com.component.kinetic.fragment.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.ContextThemeWrapper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.component.kinetic.R;
import com.component.kinetic.event.ActionConfirmedEvent;

import org.greenrobot.eventbus.EventBus;

public class ConfirmationDialogFragment extends DialogFragment {

    private static final String EXTRA_QUESTION_ID = "question";

    /**
     * The id travels in the arguments Bundle rather than a field because Android recreates
     * fragments through the no-arg constructor and restores only their arguments.
     */
    public static ConfirmationDialogFragment create(@StringRes int questionId) {
        ConfirmationDialogFragment fragment = new ConfirmationDialogFragment();
        Bundle arguments = new Bundle();
        arguments.putInt(EXTRA_QUESTION_ID, questionId);
        fragment.setArguments(arguments);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        int questionId = arguments.getInt(EXTRA_QUESTION_ID);
        return new AlertDialog.Builder(new ContextThemeWrapper(getContext(), R.style.AppTheme))
                .setMessage(questionId)
                .setPositiveButton(R.string.ok, (dialog, which) -> {
                    // The event is built with no arguments, so a subscriber learns that something
                    // was confirmed but not which question it was.
                    EventBus.getDefault().post(new ActionConfirmedEvent());
                })
                .setNegativeButton(R.string.cancel, null)
                .create();
    }
}
