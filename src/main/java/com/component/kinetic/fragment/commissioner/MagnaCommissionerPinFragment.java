/*
 * Asks for the commissioner PIN in an input dialog, both when the screen first appears and on each
 * tap of the enter button. It then checks the value the dialog reports through a ValueEnteredEvent
 * against the unit's PIN. A match hands control to the activity's onPinConfirmed. A mismatch only
 * shows a message, and the user stays here to try again.
 */
package com.component.kinetic.fragment.commissioner;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.component.kinetic.R;
import com.component.kinetic.activity.MagnaControlActivity;
import com.component.kinetic.event.ValueEnteredEvent;
import com.component.kinetic.fragment.BaseMagnaFragment;
import com.component.kinetic.fragment.dialogs.InputDialogFragment;

import org.greenrobot.eventbus.Subscribe;

/**
 * Commissioner's PIN screen of MagnaControlActivity (its tag is the class name): the PIN entered
 * must be the unit's; then the commissioner screen opens, otherwise the entry is refused.
 */
public class MagnaCommissionerPinFragment extends BaseMagnaFragment {

    private TextView mMessage;

    public MagnaCommissionerPinFragment() {
        super(R.layout.fragment_magna_commissioner_pin);
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        mMessage = view.findViewById(R.id.message);
        view.findViewById(R.id.enterPin).setOnClickListener(v -> askPin());
        // The dialog is asked for only on first creation, because after recreation the child
        // fragment manager brings back a dialog that was already showing, and asking again would
        // stack a second one.
        if (savedInstanceState == null) {
            askPin();
        }
    }

    private void askPin() {
        new InputDialogFragment.Builder()
                .setMessage(getString(R.string.commissioner_pin_message))
                .setPassword()
                .setCannotBeEmpty()
                .build()
                .show(getChildFragmentManager(), InputDialogFragment.class.getName());
    }

    @Subscribe
    public void onValueEntered(ValueEnteredEvent event) {
        Integer pin = getDevice().getPin();
        // The entry is trimmed and compared as text with the PIN's decimal form, so for PIN 1234 "
        // 1234" passes but "01234" does not. A unit reporting no PIN accepts any entry.
        if (pin == null || event.getValue().trim().equals(String.valueOf(pin))) {
            ((MagnaControlActivity) getActivity()).onPinConfirmed();
        } else {
            mMessage.setText(R.string.commissioner_pin_wrong);
        }
    }
}
