/*
 * Reads the four fan speed levels from the device and writes them back as a chain of
 * single-setting updates. A read reply is turned into a SystemSettings object and passed to the
 * view. A write keeps the settings and the mSettingId cursor, and each acknowledged update sends
 * the next level. Errors from either path reach the view as a lost connection. Calling
 * sendSettings while a chain is running resets the cursor to level 1 and replaces mSystemSettings.
 */
package com.component.zirconia.presenter;

import com.component.mev.event.ConnectionLostEvent;
import com.component.zirconia.activities.FanSpeedSettingsActivity;
import com.component.zirconia.models.SystemSettings;
import com.selvitia.wrapper.acdeviceconnection.ACDeviceConnectionManager;
import com.selvitia.wrapper.acdeviceconnection.device.ZirconiaDevice;

import org.greenrobot.eventbus.Subscribe;

import rx.functions.Action1;

/**
 * Reads the four fan speed levels (bytes 0 to 3 of the system settings, in percent) and writes
 * them back one setting at a time.
 */
public class FanSpeedSettingsPresenter extends ZirconiaBasePresenter<FanSpeedSettingsActivity> {

    /**
     * Setting ids of the four fan speed levels.
     */
    private static final int FAN_SPEED_1 = 0;
    private static final int FAN_SPEED_2 = 1;
    private static final int FAN_SPEED_3 = 2;
    private static final int FAN_SPEED_4 = 3;

    /**
     * Id of the level whose update is in flight. The completion callback advances it before
     * choosing what to send next.
     */
    private int mSettingId = 0;
    /**
     * Set by sendSettings and read by the completion callback for levels 2 to 4.
     */
    private SystemSettings mSystemSettings;

    @Override
    @Subscribe
    public void onTakeView(FanSpeedSettingsActivity view) {
        super.onTakeView(view);
        activeView = view;
    }

    public void readSystemSettings() {
        sendReadCommand("read_system_settings", onSettingsReadComplete, onError);
    }

    /**
     * The reply must hold at least four bytes. Indexes 0 to 3 become levels 1 to 4, and any later
     * bytes are ignored.
     */
    private final Action1<byte[]> onSettingsReadComplete = bytes -> {
        SystemSettings systemSettings = new SystemSettings();
        systemSettings.setFanSpeed1(bytes[FAN_SPEED_1]);
        systemSettings.setFanSpeed2(bytes[FAN_SPEED_2]);
        systemSettings.setFanSpeed3(bytes[FAN_SPEED_3]);
        systemSettings.setFanSpeed4(bytes[FAN_SPEED_4]);
        // The view may have detached before the reply arrived, in which case the result is
        // dropped.
        if (getView() != null) {
            getView().onSettingsReadComplete(systemSettings);
        }
    };

    /**
     * Sends level 1; each completion sends the next, and the view is told after the fourth.
     */
    public void sendSettings(SystemSettings systemSettings) {
        // The settings are kept in a field because the later levels are sent from the completion
        // callback, not from here.
        mSystemSettings = systemSettings;
        mSettingId = FAN_SPEED_1;
        sendSetting(mSystemSettings.getFanSpeed1(), FAN_SPEED_1);
    }

    private final Action1<Void> onSettingSendComplete = new Action1<Void>() {
        @Override
        public void call(Void aVoid) {
            // Trace: the level 1 ack moves the id from 0 to 1 and sends level 2. The level 4 ack
            // moves it to 4, which matches no level, so the default branch tells the view.
            mSettingId++;
            switch (mSettingId) {
                case FAN_SPEED_2:
                    sendSetting(mSystemSettings.getFanSpeed2(), FAN_SPEED_2);
                    break;
                case FAN_SPEED_3:
                    sendSetting(mSystemSettings.getFanSpeed3(), FAN_SPEED_3);
                    break;
                case FAN_SPEED_4:
                    sendSetting(mSystemSettings.getFanSpeed4(), FAN_SPEED_4);
                    break;
                default:
                    if (getView() != null) {
                        getView().onSettingsSendComplete();
                    }
                    break;
            }
        }
    };

    private void sendSetting(int value, int settingId) {
        // Value and id are stored as device parameters before the update command is sent, so that
        // command carries this pair.
        ACDeviceConnectionManager.getInstance().getDevice().setParam(ZirconiaDevice.Param.SETTING_VALUE.getName(), value);
        ACDeviceConnectionManager.getInstance().getDevice().setParam(ZirconiaDevice.Param.SETTING_ID.getName(), settingId);
        sendUpdateCommandWithResponse("system_settings", onSettingSendComplete, onError);
    }

    /**
     * The screen does not listen on the EventBus, so it is told of the lost connection directly.
     */
    private final Action1<Throwable> onError = throwable -> {
        if (getView() != null) {
            getView().connectionLost(new ConnectionLostEvent());
        }
    };
}
