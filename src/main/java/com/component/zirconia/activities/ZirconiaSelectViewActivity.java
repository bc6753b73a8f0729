/*
 * Main menu for the connected system, offering zone view, device view and advanced settings.
 * onCreate clears ZirconiaDatabaseStorage and resets the repeater setup flag. Each resume, until
 * the options are shown, starts the global banner read behind a progress dialog. A
 * GlobalBannerReadingCompleteEvent starts the master image read. onMasterImageInfoComplete(int)
 * stores the firmware version, builds the option list and schedules the clock sync. The presenter
 * disconnects on back, when the UI is hidden, and after the connection-lost dialog.
 */
package com.component.zirconia.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.component.zirconia.R;
import com.component.mev.event.CloseActivityEvent;
import com.component.zirconia.event.GlobalBannerReadingCompleteEvent;
import com.component.mev.event.OpenOptionEvent;
import com.component.zirconia.presenter.ZirconiaSelectViewPresenter;
import com.component.zirconia.utils.ZirconiaDatabaseStorage;
import com.component.zirconia.view.HomeScreenView;
import com.google.android.material.snackbar.Snackbar;
import com.selvitia.module.business.managers.SharedPreferencesManager;
import com.selvitia.module.business.models.SvaraDatabaseStorage;
import com.selvitia.utils.dialogs.ProgressDialogFragment;

import java.util.ArrayList;
import java.util.Arrays;

import nucleus.factory.RequiresPresenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;


@RequiresPresenter(ZirconiaSelectViewPresenter.class)
public class ZirconiaSelectViewActivity extends BaseActivity<ZirconiaSelectViewPresenter> {

    @BindView(R.id.general_select_view)
    protected HomeScreenView mHomeScreenView;

    private DialogFragment mProgressDialog;

    /**
     * Set once the options are built. Until then each resume starts the banner read again,
     * because the events of a read that ended while this screen was paused are not delivered.
     */
    private boolean mOptionsShown;

    public ZirconiaSelectViewActivity() {
        super(R.layout.zirconia_select_option_activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

        // Runs once per activity creation, not on each resume, so the cache is emptied only when
        // this screen is first built.
        ZirconiaDatabaseStorage.getInstance(this).clear();
        SharedPreferencesManager.getInstance().setRepeaterSetupCompleted(false);
    }

    @Override
    protected void onResume() {
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

        if (!mOptionsShown)
            readGlobalBannerInfo(false);

        // If reading the active device's name throws, the exception is swallowed and the title
        // stays empty.
        String title = "";
        try {
            title = SvaraDatabaseStorage.getInstance(this).readAddedDevice(SvaraDatabaseStorage.getInstance(this).getActiveDeviceId()).getDisplayName();
        } catch (Exception e) {

        }
        mToolbar.setTitle(title);
        mToolbar.setTitleTextColor(Color.WHITE);

        // The header is initialised on each resume and again once the options are built.
        header.init(this);
        super.onResume();

    }


    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // TRIM_MEMORY_UI_HIDDEN is delivered when the app's UI is no longer visible, and the
        // device is disconnected at that point.
        if (level == TRIM_MEMORY_UI_HIDDEN) {
            getPresenter().disconnect();
        }
    }

    @Override
    protected void onPause() {
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    public void readGlobalBannerInfo(boolean isBackground) {
        if (!isBackground) {
            // An existing progress fragment is reused by its tag, so repeated resumes or a
            // recreated activity do not stack a second dialog.
            mProgressDialog = (DialogFragment) getSupportFragmentManager().findFragmentByTag("ProgressDialogFragment");
            if (mProgressDialog == null) {
                mProgressDialog = new ProgressDialogFragment();
                mProgressDialog.show(getSupportFragmentManager(), "ProgressDialogFragment");
            }
        }
        // The read starts whether or not a dialog is shown.
        getPresenter().readGlobalBannerInfo();
    }

    @Subscribe()
    public void openOption(OpenOptionEvent event) {
        // Positions follow the order of optionTitles in onMasterImageInfoComplete: 0 zone view, 1
        // device view, 2 settings. Any other position is ignored.
        switch (event.getPosition()) {
            case 0:
                startActivity(new Intent(this, ZoneViewActivity.class));
                break;

            case 1:
                startActivity(new Intent(this, DeviceViewActivity.class));
                break;

            case 2:
                startActivity(new Intent(this, SettingsActivity.class));
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Guards against a presenter that is not there, so back still closes the screen.
        if (getPresenter() != null) {
            getPresenter().disconnect();
        }
        super.onBackPressed();
    }

    @Subscribe
    public void closeActivity(CloseActivityEvent event) {
        finish();
    }

    @Subscribe
    public void onGlobalBannerReadingCompleted(GlobalBannerReadingCompleteEvent event) {
        // An event that arrives while paused is not delivered, so this step would be skipped. The
        // mOptionsShown check in onResume starts the read again in that case.
        getPresenter().readMasterImageInfo();
    }

    public void timeUpdateCompleted(){
        Snackbar.make(header, getString(R.string.SystemClockUpdated), Snackbar.LENGTH_SHORT).show();
    }


    public void onMasterImageInfoComplete(int masterFWVersion)
    {
       SharedPreferencesManager.getInstance().setMasterFWVersion(masterFWVersion);
       // Set before the UI work, so later resumes do not start the banner read again.
       mOptionsShown = true;

       // May be null when the read ran in background mode.
       if (mProgressDialog != null) mProgressDialog.dismiss();

       ArrayList<String> optionTitles = new ArrayList<>();

       optionTitles.add(getResources().getString(R.string.LabelZoneView));
       optionTitles.add(getResources().getString(R.string.LabelDeviceView));
       optionTitles.add(getResources().getString(R.string.LabelAdvanceSettingsView));

       mHomeScreenView.updateOptionsList(optionTitles, Arrays.asList(getResources().getStringArray(R.array.general_view_icon_path_array)));

       header.init(this);

       // Perform this command after all data is read from the device
       new Handler().postDelayed(() -> getPresenter().synchronizeTime(), 500);
    }

    /**
     * The dialog cannot be cancelled, so OK is the only way out. OK disconnects, then closes the
     * screen 500 ms later.
     */
    public void connectionLost(){
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setMessage(R.string.connection_was_lost)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        if (getPresenter() != null) {
                            getPresenter().disconnect();
                        }

                        new Handler().postDelayed(() -> {
                            finish();

                        }, 500);
                    }
                })
                .setCancelable(false)
                .create();

        dialog.show();

        // The button is styled after show(), because getButton returns the button only once the
        // dialog is shown.
        Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        positiveButton.setBackgroundColor(getResources().getColor(com.selvitia.wrapper.R.color.dialog_btn_bg));
        positiveButton.setTextColor(getResources().getColor(com.selvitia.wrapper.R.color.dialog_btn_text_color));
    }


}
