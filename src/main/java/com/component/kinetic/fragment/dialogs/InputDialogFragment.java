/*
 * Collects one line of text, optionally masked as a password, and delivers it as a
 * ValueEnteredEvent on the default EventBus. Builder packs the message, default text and two flags
 * into the arguments. inflateView reads them to build the layout. onStart then takes over the
 * positive button and raises the keyboard. The OK button and the keyboard's editor action both go
 * through onComplete, which either shows an empty-field error or posts the value and dismisses.
 * textWatcher clears that error once text appears.
 */
package com.component.kinetic.fragment.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.component.kinetic.R;
import com.component.kinetic.event.ValueEnteredEvent;
import com.google.android.material.textfield.TextInputLayout;
import com.selvitia.utils.utils.KeyboardUtils;

import org.greenrobot.eventbus.EventBus;

public class InputDialogFragment extends DialogFragment {

    private static final String EXTRA_MESSAGE = "message";
    private static final String EXTRA_DEFAULT_INPUT = "default";
    private static final String EXTRA_IS_PASSWORD = "isPassword";
    private static final String EXTRA_CAN_BE_EMPTY = "canBeEmpty";

    /**
     * Both views are assigned in inflateView during onCreateDialog, and onComplete and textWatcher
     * read them later, so they exist only once the dialog has been created.
     */
    private TextInputLayout inputLayout;
    private EditText inputView;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        View view = inflateView();
        // The positive listener is null here because onStart attaches the real one.
        return new AlertDialog.Builder(getContext())
                .setView(view)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }

    private View inflateView() {
        Bundle arguments = getArguments();
        CharSequence message = arguments.getCharSequence(EXTRA_MESSAGE);
        boolean isPassword = arguments.getBoolean(EXTRA_IS_PASSWORD);
        // Builder always stores this key, but getString with a default also returns "" when the
        // stored value is null, so setText never receives null.
        String defaultInput = arguments.getString(EXTRA_DEFAULT_INPUT, "");
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View root = inflater.inflate(R.layout.dialog_input, null);

        inputLayout = root.findViewById(R.id.inputLayout);
        int edittextLayoutId = isPassword ? R.layout.dialog_input_edittext_password : R.layout.dialog_input_edittext_normal;
        // Inflating against inputLayout with attachToRoot false applies that parent's layout
        // params without attaching the view; addView below does the attaching.
        inputView = (EditText) inflater.inflate(edittextLayoutId, inputLayout, false);
        inputView.setText(defaultInput);
        // Any editor action, such as Done on the keyboard, runs the same validation as OK;
        // returning true consumes the action.
        inputView.setOnEditorActionListener((v, actionId, event) -> {
            onComplete();
            return true;

        });
        inputView.addTextChangedListener(textWatcher);
        inputLayout.addView(inputView);
        if (!isPassword) {
            inputLayout.setPasswordVisibilityToggleEnabled(false);
        } else {
            inputLayout.setPasswordVisibilityToggleEnabled(true);
        }
        TextView suggestion = root.findViewById(R.id.suggestionText);
        suggestion.setText(message);
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        AlertDialog dialog = (AlertDialog) getDialog();
        if (dialog != null) {

            // Replaces the default handler so the dialog stays open when validation fails
            Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
            positiveButton.setOnClickListener(v -> {
                onComplete();
            });
        }

        // Posting to the main looper delays showing the keyboard until a later message, after
        // onStart has returned and the dialog is being shown.
        new Handler(Looper.getMainLooper())
                .post(() -> {
                    KeyboardUtils.show(inputView);
                });

    }

    /**
     * TextUtils.isEmpty is true only for null or zero length. With setCannotBeEmpty, "" shows the
     * error and keeps the dialog open, while " " is posted as is. Without it, "" is posted too.
     */
    private void onComplete() {
        String input = inputView.getText().toString();
        boolean canBeEmpty = getArguments().getBoolean(EXTRA_CAN_BE_EMPTY);
        if (!canBeEmpty && TextUtils.isEmpty(input)) {
            inputLayout.setError(getString(R.string.field_is_empty_error));
        } else {
            EventBus.getDefault().post(new ValueEnteredEvent(input));
            dismiss();
        }
    }

    private final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
           // The error is removed only when text becomes non-empty; deleting back to empty shows
           // nothing until the next onComplete.
           if(!TextUtils.isEmpty(s)) {
               inputLayout.setErrorEnabled(false);
           }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Defaults are a plain text field that may be left empty, with null message and null default
     * input.
     */
    public static class Builder {

        private boolean isPassword = false;
        private String defaultInput;
        private boolean canBeEmpty = true;
        private CharSequence message;

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setDefaultInput(String defaultInput) {
            this.defaultInput = defaultInput;
            return this;
        }

        public Builder setPassword() {
            this.isPassword = true;
            return this;
        }

        public Builder setCannotBeEmpty() {
            this.canBeEmpty = false;
            return this;
        }

        public InputDialogFragment build() {
            InputDialogFragment fragment = new InputDialogFragment();
            Bundle arguments = new Bundle();
            arguments.putCharSequence(EXTRA_MESSAGE, message);
            arguments.putString(EXTRA_DEFAULT_INPUT, defaultInput);
            arguments.putBoolean(EXTRA_IS_PASSWORD, isPassword);
            arguments.putBoolean(EXTRA_CAN_BE_EMPTY, canBeEmpty);
            fragment.setArguments(arguments);
            return fragment;
        }
    }
}
