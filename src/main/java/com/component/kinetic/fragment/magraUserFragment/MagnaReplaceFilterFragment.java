/*
 * Runs a filter replacement screen in three steps: a first prompt, a countdown while the device is
 * prepared, then instructions that end with a filter reset. The left button enters commissioner
 * mode, asks the device to prepare, and starts a repeater that ticks once a second while
 * remainingSecondsToWait counts down from 15. At zero the repeater switches to the instruction
 * layout. The flags commissionerModeRequested and countdownRunning let onStop release the mode and
 * timer and let onStart bring back the ones that were active.
 */
package com.component.kinetic.fragment.magraUserFragment;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.component.kinetic.R;
import com.component.kinetic.fragment.commissioner.BaseMagnaCommissionerFragment;
import com.selvitia.utils.utils.Repeater;

public class MagnaReplaceFilterFragment extends BaseMagnaCommissionerFragment {

    private static final int SECONDS_TO_WAIT = 15;

    @BindView(R.id.buttonLeft)
    Button leftButton;
    @BindView(R.id.buttonRight)
    Button rightButton;
    @BindView(R.id.message)
    TextView messageView;
    @BindView(R.id.timer)
    TextView timerView;

    /**
     * Only ever decremented, so a countdown that is stopped and started again carries on from the
     * value it had reached.
     */
    private int remainingSecondsToWait = SECONDS_TO_WAIT;

    private boolean commissionerModeRequested;
    private boolean countdownRunning;

    /**
     * Each tick with seconds left shows the value and then decrements it. After fifteen such ticks
     * the value is 0, and the next tick switches layout, which also stops this repeater.
     */
    private final Repeater timerRepeater = new Repeater(() -> {
        if (remainingSecondsToWait > 0) {
            updateTimerView();
            remainingSecondsToWait--;
        } else {
            switchToInstructionsLayout();
        }
    }, 1000L);

    public MagnaReplaceFilterFragment() {
        super(R.layout.fragment_magna_replace_filter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onPrepareOptionsMenu is not called for this fragment and the settings
        // entry stays visible.
        setHasOptionsMenu(true);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        final MenuItem item = menu.findItem(R.id.settings);
        if (item != null) {
            item.setVisible(false);
        }
    }

    @Override
    public void onDetach() {
        // Rebuilds the menu once this fragment is leaving, so the settings item it hid can be
        // prepared again.
        getActivity().invalidateOptionsMenu();
        super.onDetach();
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);
        ButterKnife.bind(this, view);

        // In the first layout the right button closes the screen and the left button starts the
        // countdown.
        rightButton.setOnClickListener(v -> close());
        leftButton.setOnClickListener(v -> switchToWaitingLayout());
    }

    private void switchToWaitingLayout() {
        messageView.setText(R.string.magna_change_filter_wait_message);
        updateTimerView();
        timerView.setVisibility(View.VISIBLE);
        leftButton.setVisibility(View.GONE);
        rightButton.setText(R.string.cancel);
        startCommissionerMode();
        // Setting the flags before the timer starts lets onStart restore both the mode and the
        // countdown if the screen stops mid-wait.
        commissionerModeRequested = true;
        getDevice().prepareFilterReplacing();
        countdownRunning = true;
        timerRepeater.start();
    }

    private void updateTimerView() {
        timerView.setText(String.valueOf(remainingSecondsToWait));
    }

    private void switchToInstructionsLayout() {
        // Clearing the flag stops onStart from restarting a countdown that has already finished.
        countdownRunning = false;
        timerRepeater.stop();
        messageView.setText(R.string.magna_change_filter_instruction);
        timerView.setVisibility(View.GONE);
        leftButton.setVisibility(View.VISIBLE);
        leftButton.setText(R.string.button_done);
        // Replaces the listener that started the countdown, so a second press resets the filter
        // instead of restarting the wait.
        leftButton.setOnClickListener(v -> done());

        rightButton.setOnClickListener(v -> close());
    }

    @Override
    public void onStop() {
        if (isInCommissionerMode()) {
            stopCommissionerMode();
        }
        timerRepeater.stop();
        super.onStop();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Re-enters the mode only if the user had started the wait, so a screen still at its first
        // prompt never enters it.
        if (commissionerModeRequested && !isInCommissionerMode()) {
            startCommissionerMode();
        }
        if (countdownRunning) {
            timerRepeater.start();
        }
    }

    private void close() {
        getActivity().onBackPressed();
    }

    private void done() {
        getDevice().resetFilter();
        messageView.setText(R.string.magna_change_filter_done_message);
        leftButton.setVisibility(View.GONE);
        // The right button keeps its close listener, so this relabelled button leaves the screen.
        rightButton.setText(R.string.button_done);
    }

}
