/*
 * Sends four fan speed values from a MevSystemSettings object to the device one at a time, as a
 * chain. sendSettings sends the low speed, and each success callback advances mSettingId and sends
 * the next value in the order medium, boost, purge. After the fourth reply the view is told the
 * settings are sent. Any failure posts a ConnectionLostEvent and the remaining values are not
 * sent.
 */
package com.component.mev.presenter;

import android.os.Handler;

import com.component.mev.activities.FanSpeedSettingsActivity;
import com.component.mev.event.ConnectionLostEvent;
import com.component.mev.models.MevSystemSettings;
import com.selvitia.wrapper.acdeviceconnection.ACDeviceConnectionManager;
import com.selvitia.wrapper.acdeviceconnection.device.MevDevice;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.functions.Action1;

public class FanSpeedSettingsPresenter extends MevBasePresenter<FanSpeedSettingsActivity> {

    /**
     * Count of replies received in the current chain: values 1 to 3 choose the next field to send,
     * and 4 means all four are done.
     */
    private int mSettingId = 0;

    private MevSystemSettings mSystemSettings;
    private Handler mConnectHandler;

    @Override
    @Subscribe
    public void onTakeView(FanSpeedSettingsActivity activeView) {
        super.onTakeView(activeView);
        this.activeView = activeView;
        mRequestRetryCount = 0;
    }

    public void sendSettings(MevSystemSettings systemSettings) {
        mSystemSettings = systemSettings;
        // Reset so a second call starts the chain again from the low speed.
        mSettingId = 0;
        sendSetting(mSystemSettings.getSpeedLow(), SystemSettingsFields.FAN_SPEED_1.ordinal());
    }

    private Action1<Void> onSettingsSendComplete = new Action1<Void>() {
        @Override
        public void call(Void value) {
            mSettingId++;

            try {
                // Short pause between one reply and the next send; an interruption is ignored and
                // the chain continues.
                Thread.sleep(100);
            }catch (Exception e){

            }

            switch (mSettingId){
                case 1:
                    sendSetting(mSystemSettings.getSpeedMedium(), SystemSettingsFields.FAN_SPEED_2.ordinal());
                    break;
                case 2:
                    sendSetting(mSystemSettings.getSpeedBoost(), SystemSettingsFields.FAN_SPEED_3.ordinal());
                    break;
                case 3:
                    sendSetting(mSystemSettings.getSpeedPurge(), SystemSettingsFields.FAN_SPEED_4.ordinal());
                    break;
                default:
                    break;
            }

            // Trace: replies 1, 2 and 3 send medium, boost and purge; the fourth reply raises
            // mSettingId to 4, which matches no case and reports completion.
            if(mSettingId > 3 && getView() != null){
                getView().onSettingsSendComplete();
            }
        }
    };

    protected Action1<Throwable> onError = new Action1<Throwable>() {
        @Override
        public void call(Throwable throwable) {
            // The rest of the chain is not sent: BaseActivity.connectionLost tells the user.
            EventBus.getDefault().post(new ConnectionLostEvent());
        }
    };

    private void sendSetting(int value, int settingId){
        // Value and field id are both set on the device before the update command is issued; the
        // reply lands in onSettingsSendComplete, which sends the next pair.
        ACDeviceConnectionManager.getInstance().getDevice().setParam(MevDevice.Param.SETTING_VALUE.getName(), value);
        ACDeviceConnectionManager.getInstance().getDevice().setParam(MevDevice.Param.SETTING_ID.getName(), settingId);

        sendUpdateCommandWithResponse("system_settings", onSettingsSendComplete, onError);
    }
}
