/*
 * Shows one tab of input settings, chosen by a page number: pages 0 and 1 show low and high
 * threshold seekbars plus two action modes, and page 2 hides the seekbars and shows two digital
 * input actions. newInstance stores the page in the arguments, onCreate reads it back, and
 * onCreateView inflates, binds the views and fills them from the static MevSystemSettings. That
 * object must be supplied through setSettingsValue before any view is created, because the init
 * code dereferences it. Seekbar moves and dialog choices write straight into that one shared
 * object, so every page and instance sees the same values.
 */
package com.component.mev.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.component.mev.R;
import com.component.mev.models.MevSystemSettings;

import java.util.Locale;

public class MevInputPageFragment extends Fragment {

    /**
     * Fan mode codes held in the settings; getFanMode turns each code into its label, and
     * ShowModeDialog only ever writes 1, 3 or 4.
     */
    protected static final int FAN_MODE_LOW = 1;
    protected static final int FAN_MODE_NORMAL = 2;
    protected static final int FAN_MODE_BOOST = 3;
    protected static final int FAN_MODE_PURGE = 4;
    /**
     * Page numbers, as passed to newInstance and held in mPage; they select which settings the tab
     * reads and writes.
     */
    private static final int ANALOGUE_INPUT_1 = 0x00;
    private static final int ANALOGUE_INPUT_2 = 0x01;
    private static final int DIGITAL_ANALOGUE_INPUT = 0x02;
    /**
     * Upper end of both seekbars, so the thresholds run from 0 to 100.
     */
    private static final int MAX_THR_VALUE = 100;
    /**
     * Arguments key under which newInstance stores the page and onCreate reads it back.
     */
    public static final String ARG_PAGE = "ARG_PAGE";
    /**
     * Filled by ButterKnife in onCreateView; these fields are null before binding and again after
     * unbind.
     */
    @BindView(R.id.seekbar_layout)
    protected LinearLayout mSeekbarLayout;
    @BindView(R.id.low_threshold_value)
    protected TextView mAnalogLowThrValue;
    @BindView(R.id.high_threshold_value)
    protected TextView mAnalogHighThrValue;
    @BindView(R.id.low_threshold_seekbar)
    protected SeekBar mLowThrSeekbar;
    @BindView(R.id.high_threshold_seekbar)
    protected SeekBar mHighThrSeekbar;
    @BindView(R.id.low_action_mode)
    protected TextView mLowActionModeValue;
    @BindView(R.id.high_action_mode)
    protected TextView mHighActionModeValue;
    @BindView(R.id.low_io_action_text)
    protected TextView mLowActionText;
    @BindView(R.id.high_io_action_text)
    protected TextView mHighActionText;
    /**
     * Static, so one settings object serves every instance of this fragment; a write from any page
     * changes it for all the others.
     */
    private static MevSystemSettings sMevSystemSettings;
    /**
     * Page number taken from the arguments; it stays 0 when there are no arguments, so the tab
     * then acts as analogue input 1.
     */
    private int mPage;

    /**
     * The six settings a mode dialog can change: the low or high action for each of the three
     * pages.
     */
    enum Device {
        ANALOGUE1_LOW_ACTION, ANALOGUE1_HIGH_ACTION,
        ANALOGUE2_LOW_ACTION, ANALOGUE2_HIGH_ACTION,
        DIGITAL_ANALOGUE_LOW_ACTION, DIGITAL_ANALOGUE_HIGH_ACTION
    }

    /**
     * The page goes into the arguments rather than a field, so it survives the framework
     * re-creating the fragment.
     */
    public static MevInputPageFragment newInstance(int page) {

        Bundle args = new Bundle();
        args.putInt(ARG_PAGE, page);
        MevInputPageFragment fragment = new MevInputPageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Must be called before any tab builds its view; the stored object is then shared and modified
     * by every tab.
     */
    public static void setSettingsValue(MevSystemSettings mevSystemSettings) {
        sMevSystemSettings = mevSystemSettings;
    }

    public static MevSystemSettings getSettings() {
        return sMevSystemSettings;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mPage = getArguments().getInt(ARG_PAGE);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.mev_analogue_input_tab, container, false);
        // Binding has to happen before the init call, which reads every bound view; all pages
        // share one layout, which initAnalogueScreen adapts.
        ButterKnife.bind(this, rootView);
        initAnalogueScreen(mPage);
        return rootView;
    }

    @OnClick(R.id.high_action_mode)
    public void onAnalogueHighModeClick() {
        // Maps the page to its high-action target; a page outside 0 to 2 opens no dialog.
        switch (mPage) {
            case ANALOGUE_INPUT_1:
                ShowModeDialog(Device.ANALOGUE1_HIGH_ACTION);
                break;
            case ANALOGUE_INPUT_2:
                ShowModeDialog(Device.ANALOGUE2_HIGH_ACTION);
                break;
            case DIGITAL_ANALOGUE_INPUT:
                ShowModeDialog(Device.DIGITAL_ANALOGUE_HIGH_ACTION);
                break;
        }
    }

    @OnClick(R.id.low_action_mode)
    public void onAnalogueLowModeClick() {
        // Same page mapping as the high handler, but for the low action.
        switch (mPage) {
            case ANALOGUE_INPUT_1:
                ShowModeDialog(Device.ANALOGUE1_LOW_ACTION);
                break;
            case ANALOGUE_INPUT_2:
                ShowModeDialog(Device.ANALOGUE2_LOW_ACTION);
                break;
            case DIGITAL_ANALOGUE_INPUT:
                ShowModeDialog(Device.DIGITAL_ANALOGUE_LOW_ACTION);
                break;
        }
    }

    /**
     * Fills the texts and seekbars from the settings, then attaches listeners that write each
     * seekbar move back into them; page 2 hides the seekbar layout.
     */
    private void initAnalogueScreen(int page) {
        mSeekbarLayout.setVisibility(page == DIGITAL_ANALOGUE_INPUT ? View.GONE : View.VISIBLE);
        mLowThrSeekbar.setMax(MAX_THR_VALUE);
        mHighThrSeekbar.setMax(MAX_THR_VALUE);

        // First pass at the threshold texts; for pages 0 and 1 the switch below sets them again
        // from that input's own values.
        String lowThrValue = Integer.toString(page == ANALOGUE_INPUT_1
                ? sMevSystemSettings.getAnInp1LowThrValue() : sMevSystemSettings.getAnInp2LowThrValue());
        String highThrValue = Integer.toString(sMevSystemSettings.getAnInp2HighThrValue());
        mAnalogLowThrValue.setText(lowThrValue);
        mAnalogHighThrValue.setText(highThrValue);

        switch (page) {
            case ANALOGUE_INPUT_1:
                int anInp1LowThrAction = sMevSystemSettings.getAnInp1LowThrAction();
                int anInp1HighThrAction = sMevSystemSettings.getAnInp1HighThrAction();
                mLowActionModeValue.setText(getFanMode(anInp1LowThrAction));
                mHighActionModeValue.setText(getFanMode(anInp1HighThrAction));

                // Progress is set before the listeners below are attached, so filling the seekbars
                // does not write the same values back into the settings.
                mLowThrSeekbar.setProgress(sMevSystemSettings.getAnInp1LowThrValue());
                mHighThrSeekbar.setProgress(sMevSystemSettings.getAnInp1HighThrValue());

                mAnalogLowThrValue.setText(String.format(Locale.getDefault(), "%d",
                        sMevSystemSettings.getAnInp1LowThrValue()));
                mAnalogHighThrValue.setText(String.format(Locale.getDefault(), "%d",
                        sMevSystemSettings.getAnInp1HighThrValue()));
                break;

            case ANALOGUE_INPUT_2:
                int anInp2LowThrAction = sMevSystemSettings.getAnInp2LowThrAction();
                int anInp2HighThrAction = sMevSystemSettings.getAnInp2HighThrAction();
                mLowActionModeValue.setText(getFanMode(anInp2LowThrAction));
                mHighActionModeValue.setText(getFanMode(anInp2HighThrAction));

                mLowThrSeekbar.setProgress(sMevSystemSettings.getAnInp2LowThrValue());
                mHighThrSeekbar.setProgress(sMevSystemSettings.getAnInp2HighThrValue());

                mAnalogLowThrValue.setText(String.format(Locale.getDefault(), "%d",
                        sMevSystemSettings.getAnInp2LowThrValue()));
                mAnalogHighThrValue.setText(String.format(Locale.getDefault(), "%d",
                        sMevSystemSettings.getAnInp2HighThrValue()));
                break;

            case DIGITAL_ANALOGUE_INPUT:
                int digIp1Action = sMevSystemSettings.getDigitalInput1();
                int digIp2Action = sMevSystemSettings.getDigitalInput2();

                // Page 2 reuses the low and high rows for digital inputs 1 and 2, so their labels
                // are replaced.
                mLowActionText.setText(R.string.TxtMevDigi1Action);
                mHighActionText.setText(R.string.TxtMevDigi2Action);

                mLowActionModeValue.setText(getFanMode(digIp1Action));
                mHighActionModeValue.setText(getFanMode(digIp2Action));
                break;
        }

        // Fires for user drags and for programmatic changes, and the text and stored threshold
        // follow every step. Page 0 writes input 1 and every other page writes input 2; for
        // example, dragging to 42 on page 1 shows "42" and stores 42 as input 2's low threshold.
        mLowThrSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                mAnalogLowThrValue.setText(String.format(Locale.getDefault(), "%d", i));
                if (page == ANALOGUE_INPUT_1) {
                    sMevSystemSettings.setAnInp1LowThrValue(i);
                } else {
                    sMevSystemSettings.setAnInp2LowThrValue(i);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Works like the low listener, but for the high threshold text and value.
        mHighThrSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                mAnalogHighThrValue.setText(String.format(Locale.getDefault(), "%d", i));
                if (page == ANALOGUE_INPUT_1) {
                    sMevSystemSettings.setAnInp1HighThrValue(i);
                } else {
                    sMevSystemSettings.setAnInp2HighThrValue(i);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * Offers three modes, and normal is not among them. The list index becomes a code: 0 gives 1
     * (low), 1 gives 3 (boost) and 2 gives 4 (purge).
     */
    private void ShowModeDialog(final Device device) {
        final CharSequence[] items = {
                getString(R.string.TxtMevLow), getString(R.string.TxtMevBoost),
                getString(R.string.TxtMevPurge)};

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

        builder.setTitle(getString(R.string.TxtMevSelectMode));
        builder.setItems(items, (dialog, index) -> {
            // These defaults remain only if the index falls outside 0 to 2.
            String item = getString(R.string.TxtMevLow);
            int mode = 0;
            switch (index) {
                case 0:
                    item = getString(R.string.TxtMevLow);
                    mode = FAN_MODE_LOW;
                    break;
                case 1:
                    item = getString(R.string.TxtMevBoost);
                    mode = FAN_MODE_BOOST;
                    break;
                case 2:
                    item = getString(R.string.TxtMevPurge);
                    mode = FAN_MODE_PURGE;
                    break;
            }
            // Updates the matching row's text and stores the code; for example, choosing Boost for
            // ANALOGUE2_HIGH_ACTION shows Boost in the high row and stores 3 as input 2's high
            // action.
            switch (device) {
                case ANALOGUE1_LOW_ACTION:
                    mLowActionModeValue.setText(item);
                    sMevSystemSettings.setAnInp1LowThrAction(mode);
                    break;
                case ANALOGUE1_HIGH_ACTION:
                    mHighActionModeValue.setText(item);
                    sMevSystemSettings.setAnInp1HighThrAction(mode);
                    break;
                case ANALOGUE2_LOW_ACTION:
                    mLowActionModeValue.setText(item);
                    sMevSystemSettings.setAnInp2LowThrAction(mode);
                    break;
                case ANALOGUE2_HIGH_ACTION:
                    mHighActionModeValue.setText(item);
                    sMevSystemSettings.setAnInp2HighThrAction(mode);
                    break;
                case DIGITAL_ANALOGUE_LOW_ACTION:
                    mLowActionModeValue.setText(item);
                    sMevSystemSettings.setDigitalInput1(mode);
                    break;
                case DIGITAL_ANALOGUE_HIGH_ACTION:
                    mHighActionModeValue.setText(item);
                    sMevSystemSettings.setDigitalInput2(mode);
                    break;
            }
            dialog.dismiss();
        });

        // Cancel closes the dialog and leaves both the text and the settings unchanged.
        builder.setNegativeButton(getString(android.R.string.cancel), (dialog, which) -> dialog.dismiss());
        builder.show();
    }

    /**
     * Turns a stored code into its label: 2 gives normal, 3 boost and 4 purge, while 1 and any
     * unknown code, such as 0 or 7, fall through to the low label.
     */
    protected String getFanMode(int mode) {
        String modeStr = getString(R.string.TxtMevLow);
        switch (mode) {
            case FAN_MODE_BOOST:
                modeStr = getString(R.string.TxtMevBoost);
                break;
            case FAN_MODE_PURGE:
                modeStr = getString(R.string.TxtMevPurge);
                break;
            case FAN_MODE_NORMAL:
                modeStr = getString(R.string.TxtMevNormal);
                break;
        }
        return modeStr;
    }
}
