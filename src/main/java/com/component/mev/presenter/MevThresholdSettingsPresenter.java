/*
 * Sends one screen's threshold settings to the device as a chain of system_settings writes.
 * sendSettings stores the settings and screen type, sets how many writes that screen needs and
 * sends the first one. Each acknowledgement increments mSettingId and sends that screen's next
 * setting. When mSettingId reaches the count, the view is told. A failed write posts
 * ConnectionLostEvent and no further write is sent.
 */
package com.component.mev.presenter;

import com.component.mev.activities.BaseActivity;
import com.component.mev.activities.MevThresholdSettingsActivity;
import com.component.mev.event.ConnectionLostEvent;
import com.component.mev.models.MevSystemSettings;
import com.selvitia.wrapper.acdeviceconnection.ACDeviceConnectionManager;
import com.selvitia.wrapper.acdeviceconnection.device.MevDevice;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.functions.Action1;

public class MevThresholdSettingsPresenter extends MevBasePresenter<MevThresholdSettingsActivity> {


    /**
     * Acknowledged-write count and total for the current screen, plus the settings and screen type
     * that the callbacks read.
     */
    private int mSettingId = 0;
    private int mSettingsCount = 0;
    private MevSystemSettings mSystemSettings;
    private BaseActivity.ScreenType mScreenType;

    /**
     * A failed send ends the chain, and BaseActivity.connectionLost tells the user.
     */
    protected Action1<Throwable> onError = new Action1<Throwable>() {
        @Override
        public void call(Throwable throwable) {
            EventBus.getDefault().post(new ConnectionLostEvent());
        }
    };

    private Action1<Void> onSettingsSendComplete = new Action1<Void>() {
        @Override
        public void call(Void aVoid) {

            // Counts the write just acknowledged, which selects the next setting below.
            mSettingId++;

            // Short pause between consecutive settings.
            try {
                // Blocks the thread that delivers the acknowledgement for 100 ms before the next
                // write. An interruption is ignored.
                Thread.sleep(100);
            } catch (Exception e) {}

            switch (mScreenType) {
                // Temperature order: low action (sent by sendSettings), then high action, low
                // temperature threshold and high temperature threshold.
                case TEMPERATURE:
                    switch (mSettingId) {
                        case 1:
                            sendSetting(mSystemSettings.getHighThrAction(), SystemSettingsFields.HIGH_THR_ACTION.ordinal());
                            break;

                        case 2:
                            sendSetting(mSystemSettings.getLowTemperatureThreshold(), SystemSettingsFields.LOW_TEMP_THR.ordinal());
                            break;

                        case 3:
                            sendSetting(mSystemSettings.getHighTemperatureThreshold(), SystemSettingsFields.HIGH_TEMP_THR.ordinal());
                            break;
                    }
                    break;

                // CO2: the boost threshold goes first, then the purge threshold here.
                case CO2:
                    if (mSettingId == 1)
                        sendSetting(mSystemSettings.getCo2PurgeThreshold(), SystemSettingsFields.CO2_PURGE_THR.ordinal());
                    break;

                // Humidity: the threshold goes first, then the ambient and rapid response flags,
                // each sent as 1 or 0.
                case HUMIDITY:
                    switch (mSettingId) {
                        case 1:
                            sendSetting(mSystemSettings.isAmbientResponseEnabled() ? 1 : 0, SystemSettingsFields.AMBIENT_RESPONSE_ENABLE.ordinal());
                            break;

                        case 2:
                            sendSetting(mSystemSettings.isRapidResponseEnabled() ? 1 : 0, SystemSettingsFields.RAPID_RESPONSE_ENABLE.ordinal());
                            break;
                    }
                    break;

               default:
                   break;
            }

            // Humidity has count 3, so after the third acknowledgement mSettingId is 3 and the
            // view is told. No write is sent at that step.
            if (mSettingId >= mSettingsCount) {
                if (getView() != null)
                    getView().onSettingsSendComplete();
            }
        }
    };

    @Override
    @Subscribe
    public void onTakeView(MevThresholdSettingsActivity activity) {
        super.onTakeView(activity);
        this.activeView = activity;
    }

    public void sendSettings(MevSystemSettings systemSettings, BaseActivity.ScreenType screenType) {
        mSystemSettings = systemSettings;
        mScreenType = screenType;
        mSettingId = 0;
        switch (screenType) {
            case TEMPERATURE:
                // Each count includes the write sent here, so temperature needs four
                // acknowledgements, CO2 two and humidity three.
                mSettingsCount = 4;
                sendSetting(mSystemSettings.getLowThrAction(), SystemSettingsFields.LOW_THR_ACTION.ordinal());
                break;

            case CO2:
                mSettingsCount = 2;
                sendSetting(mSystemSettings.getCo2BoostThreshold(), SystemSettingsFields.CO2_BOOST_THR.ordinal());
                break;

            case HUMIDITY:
                mSettingsCount = 3;
                sendSetting(mSystemSettings.getHumidity(), SystemSettingsFields.HUMIDITY_THRESHOLD.ordinal());
                break;

            default:
                break;
        }
    }

    /**
     * Value and id are set before the command so it carries both. The id is the
     * SystemSettingsFields ordinal, so reordering that enum changes what is sent. getDevice() is
     * used without a check, so a device must be connected.
     */
    private void sendSetting(int setting, int settingId) {
        ACDeviceConnectionManager.getInstance().getDevice().setParam(MevDevice.Param.SETTING_VALUE.getName(), setting);
        ACDeviceConnectionManager.getInstance().getDevice().setParam(MevDevice.Param.SETTING_ID.getName(), settingId);
        sendUpdateCommandWithResponse("system_settings", onSettingsSendComplete, onError);
    }
}
