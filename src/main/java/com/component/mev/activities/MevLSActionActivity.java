/*
 * Lets the user view and change three fan-mode actions held in the device's system settings: LS1,
 * LS2 and a combined LS1+LS2 row. On creation it schedules a read that shows a progress dialog and
 * asks the presenter for the settings. The SettingsReadingCompleteEvent then fills the three rows
 * through getFanMode. Tapping a row opens a mode picker that edits the shared mSystemSetting
 * object and that row's text. A ButtonClickedEvent sends the whole object through the presenter.
 * EventBus registration lasts from onResume to onPause, so both events reach this activity only
 * while it is resumed.
 */
package com.component.mev.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.component.mev.R;
import com.component.mev.R2;
import com.component.mev.event.ButtonClickedEvent;
import com.component.mev.event.SettingsReadingCompleteEvent;
import com.component.mev.models.MevSystemSettings;
import com.component.mev.presenter.MevLSActionPresenter;
import com.selvitia.utils.dialogs.ProgressDialogFragment;

import nucleus.factory.RequiresPresenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Nucleus creates a MevLSActionPresenter for this activity, and getPresenter() returns that
 * instance in every method below.
 */
@RequiresPresenter(MevLSActionPresenter.class)
public class MevLSActionActivity extends BaseActivity<MevLSActionPresenter> {

    /**
     * MevLSActionActivity_ViewBinding fills these three rows, and each row is also the click
     * target that opens its mode picker.
     */
    @BindView(R2.id.ls1_mode) protected TextView mLS1Value;
    @BindView(R2.id.ls2_mode) protected TextView mLS2Value;
    @BindView(R2.id.ls1ls2_mode) protected TextView mLS1LS2Value;
    /**
     * Null until the first settings read completes; until then the rows and the save button do
     * nothing. The mode dialog writes into it, so edits stay local until onButtonEvent sends them.
     */
    MevSystemSettings mSystemSetting;
    /**
     * Replaced on each read and dismissed when the read-complete event arrives.
     */
    private DialogFragment mProgressDialog;

    public MevLSActionActivity() {
        super(R.layout.mev_ls_action_activity);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        mToolbar.setTitle(getString(R.string.TxtMevSelectLSAction));
        mToolbar.setTitleTextColor(Color.WHITE);
        setupToolbarButton();
        // Read 500 ms after onResume (held back while paused), once this activity is registered
        // for the completion event.
        readOnceResumed(this::readSystemSettings);
    }

    @Override protected void onResume() {
        // The check avoids registering twice, because EventBus throws if a subscriber that is
        // already registered registers again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        super.onResume();
    }

    @Override protected void onPause() {
        // Any completion or button event posted while paused is not delivered here.
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    public void readSystemSettings() {
        mProgressDialog = new ProgressDialogFragment();
        mProgressDialog.show(getSupportFragmentManager(), "ProgressDialogFragment");
        getPresenter().readSystemSettings();
    }

    @Subscribe
    public void onSettingsReadComplete(SettingsReadingCompleteEvent event) {
        // The dialog exists only after readSystemSettings has run, so this guards an event that
        // arrives without a read from this screen.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
        mSystemSetting = getPresenter().getSystemSettings();
        int ls1Action = mSystemSetting.getLs1Action();
        mLS1Value.setText(getFanMode(ls1Action));
        int ls2Action = mSystemSetting.getLs2Action();
        mLS2Value.setText(getFanMode(ls2Action));
        int ls3Action = mSystemSetting.getLs3Action();
        // The combined LS1+LS2 row shows and stores ls3Action. ShowModeDialog writes the same
        // field for Device.LS1LS2.
        mLS1LS2Value.setText(getFanMode(ls3Action));
    }

    @OnClick(R2.id.ls1_mode) public void ls1Click() {
        ShowModeDialog(Device.LS1);
    }

    @OnClick(R2.id.ls2_mode) public void ls2Click() {
        ShowModeDialog(Device.LS2);
    }

    @OnClick(R2.id.ls1ls2_mode) public void ls1ls2Click() {
        ShowModeDialog(Device.LS1LS2);
    }

    private void ShowModeDialog(Device device) {
        // Until the first read completes there is nothing to edit, so taps on the rows are
        // ignored.
        if (mSystemSetting == null) {
            return;
        }
        // The order of these labels fixes the index `which` used in the switch below: 0 is Low, 1
        // is Boost and 2 is Purge.
        final CharSequence[] items = {
                getString(R.string.TxtMevLow), getString(R.string.TxtMevBoost), getString(R.string.TxtMevPurge)
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.TxtMevSelectMode))
                .setItems(items, (dialog, which) -> {
                    String modeStr;
                    int modeValue;
                    // Maps the chosen index to the stored code. For example, picking Boost gives
                    // which = 1, so the row shows the Boost label and the action becomes 3. Code 2
                    // is never offered. The default branch, with empty text and 0, applies only to
                    // an index outside 0 to 2.
                    switch (which) {
                        case 0:
                            modeStr = getString(R.string.TxtMevLow);
                            modeValue = 1;
                            break;
                        case 1:
                            modeStr = getString(R.string.TxtMevBoost);
                            modeValue = 3;
                            break;
                        case 2:
                            modeStr = getString(R.string.TxtMevPurge);
                            modeValue = 4;
                            break;
                        default:
                            modeStr = "";
                            modeValue = 0;
                            break;
                    }
                    // The device value is captured from the row that was tapped, so only that
                    // row's text and its matching action field change.
                    switch (device) {
                        case LS1:
                            mLS1Value.setText(modeStr);
                            mSystemSetting.setLs1Action(modeValue);
                            break;
                        case LS2:
                            mLS2Value.setText(modeStr);
                            mSystemSetting.setLs2Action(modeValue);
                            break;
                        case LS1LS2:
                            mLS1LS2Value.setText(modeStr);
                            mSystemSetting.setLs3Action(modeValue);
                            break;
                    }
                    dialog.dismiss();
                })
                .setNegativeButton(getString(android.R.string.cancel), (dialog, which) -> dialog.dismiss());
        builder.show();
    }

    @Subscribe
    public void onButtonEvent(ButtonClickedEvent event) {
        // Nothing is sent before the first read, because there is no settings object to send.
        if (mSystemSetting == null) {
            return;
        }
        // All three actions are sent together, including any that were not edited.
        getPresenter().sendSettings(mSystemSetting);
    }

    /**
     * Only shows a long confirmation toast. It does not re-read the settings from the device.
     */
    public void onSettingsSendComplete() {
        Toast.makeText(this, getString(R.string.TxtMevModeChangesSaved), Toast.LENGTH_LONG).show();
    }

    /**
     * Identifies which row a mode dialog edits. The dialog's item listener captures it.
     */
    enum Device {
        LS1,
        LS2,
        LS1LS2
    }
}
