/*
 * Shows a string-resource message with a single OK button and reports each dismissal as a
 * DialogDismissedEvent carrying an optional caller-chosen id. create stores both values in the
 * arguments. onCreateDialog builds the themed AlertDialog. onDismiss posts the event, so
 * subscribers can tell which message closed.
 */
package com.component.kinetic.fragment.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ContextThemeWrapper;

import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.component.kinetic.R;
import com.component.kinetic.event.DialogDismissedEvent;

import org.greenrobot.eventbus.EventBus;

public class MessageDialogFragment extends DialogFragment {

    private static final String EXTRA_MESSAGE_ID = "message";
    private static final String EXTRA_ID = "id";

    public static MessageDialogFragment create(@StringRes int messageId) {
        // Without an id, the dismissal event carries null.
        return create(messageId, null);
    }

    public static MessageDialogFragment create(@StringRes int messageId, String id) {
        MessageDialogFragment fragment = new MessageDialogFragment();
        Bundle arguments = new Bundle();
        arguments.putInt(EXTRA_MESSAGE_ID, messageId);
        arguments.putString(EXTRA_ID, id);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        int messageId = arguments.getInt(EXTRA_MESSAGE_ID);
        return new AlertDialog.Builder(new ContextThemeWrapper(getContext(), R.style.AppTheme))
                .setMessage(messageId)
                .setPositiveButton(R.string.ok, null)
                .create();
    }

    /**
     * OK has no listener of its own; pressing it, or cancelling the dialog, ends in dismissal, so
     * this single override reports both.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        String id = getArguments().getString(EXTRA_ID);
        EventBus.getDefault().post(new DialogDismissedEvent(id));
    }
}
