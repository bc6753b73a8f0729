/*
 * Lets the user view and change one group of thresholds, CO2, humidity or temperature, chosen by
 * the "screenType" intent extra. onCreate sets titles, slider ranges and labels for that group and
 * hides every value control. When a SettingsReadingCompleteEvent arrives, onSettingsReadComplete
 * places the sliders from the stored values and reveals that group's controls and the save button.
 * Slider moves only update labels, and fan-mode choices only update fields. Nothing reaches the
 * settings object until saveBtnClicked turns slider positions back into device units and hands
 * them to the presenter. Event handlers run only between onResume and onPause, while this activity
 * is registered on the default EventBus.
 */
package com.component.mev.activities;

import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.component.mev.R;
import com.component.mev.event.SettingsReadingCompleteEvent;
import com.component.mev.event.ZoneViewReadingCompleteEvent;
import com.component.mev.models.MevSystemSettings;
import com.component.mev.presenter.MevThresholdSettingsPresenter;
import com.component.mev.utils.Utils;
import com.selvitia.utils.dialogs.ProgressDialogFragment;
import com.selvitia.utils.utils.ScreenUtils;

import java.util.Locale;

import nucleus.factory.RequiresPresenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@RequiresPresenter(MevThresholdSettingsPresenter.class)
public class MevThresholdSettingsActivity extends BaseActivity<MevThresholdSettingsPresenter> {

    /**
     * CO2 limits in ppm. The sliders step in 100 ppm, so boost runs 650 to 4950 and purge runs 700
     * to 5000, each in 43 steps.
     */
    private static final int MAX_BOOST_CO2_VALUE = 4950;
    private static final int MIN_BOOST_CO2_VALUE = 650;
    private static final int MAX_PURGE_CO2_VALUE = 5000;
    private static final int MIN_PURGE_CO2_VALUE = 700;

    /**
     * Temperature limits map one to one onto slider steps: the low threshold runs 0 to 30 and the
     * high threshold runs 15 to 40.
     */
    private static final int MAX_HIGH_TEMPERATURE_VALUE = 40;
    private static final int MIN_HIGH_TEMPERATURE_VALUE = 15;
    private static final int MAX_LOW_TEMPERATURE_VALUE = 30;
    private static final int MIN_LOW_TEMPERATURE_VALUE = 0;

    /**
     * The humidity boost threshold runs 60 to 90 in steps of 1, so its slider max is 30.
     */
    private static final int MIN_HUMIDITY_VALUE = 60;
    private static final int MAX_HUMIDITY_VALUE = 90;

    /**
     * Device action codes for the low and high temperature thresholds, filled from the read
     * settings or from the mode dialog and written back only on save.
     */
    private int mLowFanSpeedMode;
    private int mHighFanSpeedMode;

    /**
     * Tells the mode dialog which of the two temperature rows its choice belongs to.
     */
    private enum FanSpeed {
        LOW,
        HIGH
    }

    @BindView(R.id.image_view)
    protected ImageView mImageView;

    @BindView(R.id.first_seekbar_layout)
    protected RelativeLayout mFirstSeekBarLayout;

    @BindView(R.id.first_seekbar_title)
    protected TextView mFirstSeekBarTitle;

    @BindView(R.id.title)
    protected TextView mTitle;

    @BindView(R.id.first_seekbar)
    protected SeekBar mFirstSeekBar;

    @BindView(R.id.first_seekbar_value)
    protected TextView mFirstSeekBarValue;

    @BindView(R.id.second_seekbar_layout)
    protected RelativeLayout mSecondSeekBarLayout;

    @BindView(R.id.second_seekbar_title)
    protected TextView mSecondSeekBarTitle;

    @BindView(R.id.second_seekbar)
    protected SeekBar mSecondSeekBar;

    @BindView(R.id.second_seekbar_value)
    protected TextView mSecondSeekBarValue;

    @BindView(R.id.save_btn)
    protected TextView mSaveBtn;

    @BindView(R.id.rise_layout)
    protected LinearLayout mRiseLayout;

    @BindView(R.id.ambient_rise)
    protected CheckBox mAmbientRise;

    @BindView(R.id.rapid_rise)
    protected CheckBox mRapidRise;

    @BindView(R.id.low_temp_fan_mode_layout)
    protected RelativeLayout mLowTempSpeedLayout;

    @BindView(R.id.high_temp_fan_mode_layout)
    protected RelativeLayout mHighTempSpeedLayout;

    @BindView(R.id.low_fan_speed_mode)
    protected TextView mLowTempFanMode;

    @BindView(R.id.high_fan_speed_mode)
    protected TextView mHighTempFanMode;

    @BindView(R.id.c02Value)
    protected TextView c02TextView;

    /**
     * Set once from the intent in onCreate; every switch in this class branches on it.
     */
    private ScreenType mScreenType;

    /**
     * Kept so the completion handlers can dismiss the loading dialog that readThresholdValue
     * shows; it stays null until the first read.
     */
    private DialogFragment mProgressDialog;

    public MevThresholdSettingsActivity() {
        super(R.layout.mev_threshold_settings_activity);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

        // The caller must supply this extra, because the switch below needs it non-null.
        mScreenType = (ScreenType) getIntent().getSerializableExtra("screenType");

        mSaveBtn.setText(getString(R.string.TxtMevSave));
        switch (mScreenType) {
            case CO2:
                mToolbar.setTitle(getString(R.string.TxtMevC02));
                mTitle.setText(getString(R.string.TxtMevSelectCo2Levels));
                mFirstSeekBarTitle.setText(getString(R.string.TxtMevBoost));
                mSecondSeekBarTitle.setText(getString(R.string.TxtMevPurge));
                mImageView.setImageResource(R.drawable.ic_zirconia_co2_cloud);
                // CO2 sliders count 100 ppm steps: (4950 - 650) / 100 = 43 and (5000 - 700) / 100
                // = 43. Humidity and temperature sliders count single units instead.
                mFirstSeekBar.setMax((MAX_BOOST_CO2_VALUE - MIN_BOOST_CO2_VALUE) / 100);
                mSecondSeekBar.setMax((MAX_PURGE_CO2_VALUE - MIN_PURGE_CO2_VALUE) / 100);
                break;
            case HUMIDITY:
                mToolbar.setTitle(getString(R.string.TxtMevHumidity));
                mTitle.setText(getString(R.string.TxtMevSelectHumidityLevels));
                mFirstSeekBarTitle.setText(getString(R.string.TxtMevBoost));
                mImageView.setImageResource(R.drawable.ic_zirconia_humidity);
                mFirstSeekBar.setMax(MAX_HUMIDITY_VALUE - MIN_HUMIDITY_VALUE);
                break;
            case TEMPERATURE:
                mToolbar.setTitle(getString(R.string.TxtMevTemperature));
                mTitle.setText(getString(R.string.TxtMevSelTemp));
                mFirstSeekBarTitle.setText(getString(R.string.TxtMevLowTempFanSpeed));
                mSecondSeekBarTitle.setText(getString(R.string.TxtMevHighTempFanSpeed));
                mImageView.setImageResource(R.drawable.ic_zirconia_external_temperature);
                mFirstSeekBar.setMax(MAX_LOW_TEMPERATURE_VALUE - MIN_LOW_TEMPERATURE_VALUE);
                mSecondSeekBar.setMax(MAX_HIGH_TEMPERATURE_VALUE - MIN_HIGH_TEMPERATURE_VALUE);
                break;
        }

        // In night mode the illustration is drawn with inverted colours through the negative
        // colour matrix.
        if (Utils.IsNightMode(this))
            mImageView.setColorFilter(new ColorMatrixColorFilter(ScreenUtils.NEGATIVE));

        mToolbar.setTitleTextColor(Color.WHITE);
        // All value controls and the save button stay hidden until onSettingsReadComplete fills
        // them, so a save cannot send the presenter's settings before they have been read.
        mFirstSeekBarLayout.setVisibility(View.GONE);
        mSecondSeekBarLayout.setVisibility(View.GONE);
        mRiseLayout.setVisibility(View.GONE);
        mLowTempSpeedLayout.setVisibility(View.GONE);
        mHighTempSpeedLayout.setVisibility(View.GONE);
        mSaveBtn.setVisibility(View.GONE);
        c02TextView.setVisibility(View.GONE);
        // Turns the slider position into label text for the current screen. CO2 progress 6 shows
        // 650 + 600 = 1250 ppm, humidity progress 10 shows 70, and temperature progress 10 shows
        // 10.
        mFirstSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                switch (mScreenType) {
                    case CO2:
                        int value = (progress * 100) + MIN_BOOST_CO2_VALUE;
                        mFirstSeekBarValue.setText(String.format(Locale.getDefault(), getString(R.string.co2_value), value));
                        break;
                    case HUMIDITY:
                        mFirstSeekBarValue.setText(String.format(Locale.getDefault(), getString(R.string.humidity_value), progress + MIN_HUMIDITY_VALUE));
                        break;
                    case TEMPERATURE:
                        mFirstSeekBarValue.setText(String.format(Locale.getDefault(), "%d", progress + MIN_LOW_TEMPERATURE_VALUE));
                        break;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // The second slider is shown only for CO2 and temperature, so humidity has no case here.
        // Purge progress 3 shows 700 + 300 = 1000 ppm, and high temperature progress 5 shows 20.
        mSecondSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                switch (mScreenType) {
                    case CO2:
                        mSecondSeekBarValue.setText(String.format(Locale.getDefault(), getString(R.string.co2_value), (progress * 100) + MIN_PURGE_CO2_VALUE));
                        break;
                    case TEMPERATURE:
                        mSecondSeekBarValue.setText(String.format(Locale.getDefault(), "%d", progress + MIN_HIGH_TEMPERATURE_VALUE));
                        break;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // The read is posted from onResume, after this activity is registered for the completion
        // events, and held back while paused.
        readOnceResumed(this::readThresholdValue);
    }

    @Override
    protected void onResume() {
        // The guard avoids a second registration, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Events posted while the activity is paused are not delivered to it.
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    /**
     * Shows a loading dialog and asks the presenter for the system settings. The dialog reference
     * lets the event handlers dismiss it.
     */
    public void readThresholdValue() {
        mProgressDialog = new ProgressDialogFragment();
        mProgressDialog.show(getSupportFragmentManager(), "ProgressDialogFragment");
        getPresenter().readSystemSettings();
    }

    /**
     * Fills the live CO2 reading line from the presenter's zone item.
     */
    @Subscribe
    public void ZoneViewReadingCompleteEvent(ZoneViewReadingCompleteEvent event) {
        if (mProgressDialog != null)
            mProgressDialog.dismiss();
        int co2Value = getPresenter().getZoneItem().getCo2Value();
        // Readings above 5000 or below -500 are shown as 0, so 6000 displays as "0 PPM" while 4800
        // displays unchanged.
        if (co2Value > 5000 || co2Value < -500) {
            co2Value = 0;
        }
        String coValue = String.valueOf(co2Value);
        c02TextView.setText(getString(R.string.TxtMevC02Val) + " : " + coValue + " PPM");
    }

    /**
     * Dismisses the loading dialog and requests the zone info. It then loads the stored thresholds
     * for the current screen into the sliders and reveals that screen's controls.
     */
    @Subscribe
    public void onSettingsReadComplete(SettingsReadingCompleteEvent event) {
        if (mProgressDialog != null)
            mProgressDialog.dismiss();
        getPresenter().readZoneInfo(this);
        MevSystemSettings systemSettings = getPresenter().getSystemSettings();
        systemSettings.getCo2BoostThreshold();
        systemSettings.getCo2PurgeThreshold();
        switch (mScreenType) {
            case CO2:
                int purge = systemSettings.getCo2PurgeThreshold();
                int boost = systemSettings.getCo2BoostThreshold();
                int value = systemSettings.getCo2BoostThreshold();

                // Stored CO2 thresholds are in tens of ppm. A stored 125 means 1250 ppm and gives
                // progress (1250 - 650) / 100 = 6; integer division drops any remainder below 100
                // ppm.
                mFirstSeekBar.setProgress((value * 10 - MIN_BOOST_CO2_VALUE) / 100);
                mFirstSeekBarLayout.setVisibility(View.VISIBLE);

                value = systemSettings.getCo2PurgeThreshold();
                mSecondSeekBar.setProgress((value * 10 - MIN_PURGE_CO2_VALUE) / 100);
                mSecondSeekBarLayout.setVisibility(View.VISIBLE);
                c02TextView.setVisibility(View.VISIBLE);
                // These labels show the stored value times ten. They are set after setProgress, so
                // they show the stored ppm rather than the listener's text for the rounded slider
                // position.
                mSecondSeekBarValue.setText(String.format(Locale.getDefault(), getString(R.string.co2_value), purge * 10));
                mFirstSeekBarValue.setText(String.format(Locale.getDefault(), getString(R.string.co2_value), boost * 10));
                break;
            case HUMIDITY:
                int humidityValue = systemSettings.getHumidity();
                // setProgress clamps to the slider range. A stored 95 lands at progress 30, and
                // the label, built from getProgress, then shows 90.
                mFirstSeekBar.setProgress(humidityValue - MIN_HUMIDITY_VALUE);
                // setProgress notifies the listener only when the position changes, so the label
                // is written here as well. Otherwise a stored value that maps to the current
                // position would leave the label blank.
                mFirstSeekBarValue.setText(String.format(Locale.getDefault(), getString(R.string.humidity_value), mFirstSeekBar.getProgress() + MIN_HUMIDITY_VALUE));
                mFirstSeekBarLayout.setVisibility(View.VISIBLE);
                mRiseLayout.setVisibility(View.VISIBLE);
                boolean ambientRise = systemSettings.isAmbientResponseEnabled();
                mAmbientRise.setChecked(ambientRise);
                boolean rapidRise = systemSettings.isRapidResponseEnabled();
                mRapidRise.setChecked(rapidRise);
                c02TextView.setVisibility(View.GONE);
                break;
            case TEMPERATURE:
                int lowTempValue = systemSettings.getLowTemperatureThreshold();
                mFirstSeekBar.setProgress(lowTempValue - MIN_LOW_TEMPERATURE_VALUE);
                mFirstSeekBarValue.setText(String.format(Locale.getDefault(), "%d", mFirstSeekBar.getProgress() + MIN_LOW_TEMPERATURE_VALUE));
                mFirstSeekBarLayout.setVisibility(View.VISIBLE);
                int highTempValue = systemSettings.getHighTemperatureThreshold();
                mSecondSeekBar.setProgress(highTempValue - MIN_HIGH_TEMPERATURE_VALUE);
                mSecondSeekBarValue.setText(String.format(Locale.getDefault(), "%d", mSecondSeekBar.getProgress() + MIN_HIGH_TEMPERATURE_VALUE));
                mSecondSeekBarLayout.setVisibility(View.VISIBLE);
                // The stored action codes are kept so that a save without opening the dialog sends
                // them back unchanged.
                int lowThrAction = systemSettings.getLowThrAction();
                mLowFanSpeedMode = lowThrAction;
                mLowTempFanMode.setText(getFanMode(lowThrAction));
                int highThrAction = systemSettings.getHighThrAction();
                mHighFanSpeedMode = highThrAction;
                mHighTempFanMode.setText(getFanMode(highThrAction));
                mLowTempSpeedLayout.setVisibility(View.VISIBLE);
                mHighTempSpeedLayout.setVisibility(View.VISIBLE);
                break;
        }
        // The save button is revealed last, once the settings object holds the read values that
        // saveBtnClicked edits.
        mSaveBtn.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.low_temp_fan_mode_layout)
    public void lowTempSpeedClick() {
        ShowModeSelectionDialog(FanSpeed.LOW);
    }

    @OnClick(R.id.high_temp_fan_mode_layout)
    public void highTempSpeedClick() {
        ShowModeSelectionDialog(FanSpeed.HIGH);
    }

    /**
     * Offers Low, Boost and Purge and turns the chosen item index into a device code and label for
     * the row given by speed. Only the field and the label change here; the choice is sent only
     * when the user saves.
     */
    private void ShowModeSelectionDialog(FanSpeed speed) {
        final CharSequence[] items = {getString(R.string.TxtMevLow), getString(R.string.TxtMevBoost), getString(R.string.TxtMevPurge)};

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.TxtMevSelectMode));

        builder.setItems(items, (dialog, item) -> {
            // Device fan mode codes: 1 = low, 3 = boost, 4 = purge
            int fanMode = 0;
            String fanSpeedMode = "";
            switch (item) {
                case 0:
                    fanMode = 1;
                    fanSpeedMode = getString(R.string.TxtMevLow);
                    break;
                case 1:
                    fanMode = 3;
                    fanSpeedMode = getString(R.string.TxtMevBoost);
                    break;
                case 2:
                    fanMode = 4;
                    fanSpeedMode = getString(R.string.TxtMevPurge);
                    break;
            }
            switch (speed) {
                case LOW:
                    mLowFanSpeedMode = fanMode;
                    mLowTempFanMode.setText(fanSpeedMode);
                    break;
                case HIGH:
                    mHighFanSpeedMode = fanMode;
                    mHighTempFanMode.setText(fanSpeedMode);
                    break;
            }
            dialog.dismiss();
        });

        // Cancelling leaves the current mode unchanged.
        builder.setNegativeButton(getString(android.R.string.cancel), (dialog, id) -> dialog.dismiss());
        builder.show();
    }

    /**
     * Writes the visible controls into the presenter's settings object for the current screen
     * only, leaving the other fields as read. It then hands the object to the presenter together
     * with the screen type.
     */
    @OnClick(R.id.save_btn)
    public void saveBtnClicked() {
        MevSystemSettings systemSettings = getPresenter().getSystemSettings();
        int firstSeekBarValue;
        int secondSeekBarValue;
        switch (mScreenType) {
            case CO2:
                // Inverse of the load conversion: boost progress 6 gives (600 + 650) / 10 = 125 in
                // tens of ppm, and purge progress 3 gives (300 + 700) / 10 = 100.
                firstSeekBarValue = (mFirstSeekBar.getProgress() * 100 + MIN_BOOST_CO2_VALUE) / 10;
                secondSeekBarValue = (mSecondSeekBar.getProgress() * 100 + MIN_PURGE_CO2_VALUE) / 10;

                systemSettings.setCo2BoostThreshold(firstSeekBarValue);
                systemSettings.setCo2PurgeThreshold(secondSeekBarValue);

                break;
            case HUMIDITY:
                // Progress 10 saves 70.
                firstSeekBarValue = mFirstSeekBar.getProgress() + MIN_HUMIDITY_VALUE;
                systemSettings.setHumidity(firstSeekBarValue);

                boolean isAmbientChecked = mAmbientRise.isChecked();
                systemSettings.setAmbientResponseEnabled(isAmbientChecked);

                boolean isRapidChecked = mRapidRise.isChecked();
                systemSettings.setRapidResponseEnabled(isRapidChecked);
                break;
            case TEMPERATURE:
                firstSeekBarValue = mFirstSeekBar.getProgress() + MIN_LOW_TEMPERATURE_VALUE;
                secondSeekBarValue = mSecondSeekBar.getProgress() + (MIN_HIGH_TEMPERATURE_VALUE);

                systemSettings.setLowTemperatureThreshold(firstSeekBarValue);
                systemSettings.setHighTemperatureThreshold(secondSeekBarValue);
                // The fan-mode codes come from the fields rather than the views, because the
                // labels hold only display text.
                systemSettings.setLowThrAction(mLowFanSpeedMode);
                systemSettings.setHighThrAction(mHighFanSpeedMode);
                break;
        }

        getPresenter().sendSettings(systemSettings, mScreenType);
    }

    /**
     * Confirms the update with a long toast.
     */
    public void onSettingsSendComplete() {
        Toast.makeText(this, getString(R.string.TxtMevThresholdSettingsUpdated), Toast.LENGTH_LONG).show();
    }
}
