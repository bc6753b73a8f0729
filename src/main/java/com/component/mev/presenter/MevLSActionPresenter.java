/*
 * Chains three system_settings writes. sendSettings sends LS_1, and each acknowledgement sends the
 * next action in the order held by mSettingId. After the third acknowledgement the view is told. A
 * failed write posts ConnectionLostEvent and no later write follows.
 */
package com.component.mev.presenter;

import com.component.mev.activities.MevLSActionActivity;
import com.component.mev.event.ConnectionLostEvent;
import com.component.mev.models.MevSystemSettings;
import com.selvitia.wrapper.acdeviceconnection.ACDeviceConnectionManager;
import com.selvitia.wrapper.acdeviceconnection.device.MevDevice;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.functions.Action1;

/**
 * Sends the LS1, LS2 and LS1+LS2 actions as the LS_1 to LS_3 settings, one per acknowledged
 * response.
 */
public class MevLSActionPresenter extends MevBasePresenter<MevLSActionActivity> {

    private MevSystemSettings mSystemSettings;
    /**
     * Counts acknowledged writes: 0 after sendSettings, 3 once all three are done.
     */
    private int mSettingId = 0;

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

            // 1 sends LS_2 and 2 sends LS_3. 3 falls to default and ends the chain.
            mSettingId++;

            // Short pause between consecutive settings.
            try {
                // Blocks the thread that delivers the acknowledgement for 100 ms before the next
                // write. An interruption is ignored.
                Thread.sleep(100);
            } catch (Exception e) {
            }

            switch (mSettingId) {

                case 1:
                    sendSetting(mSystemSettings.getLs2Action(), SystemSettingsFields.LS_2_ACTION.ordinal());
                    break;

                case 2:
                    sendSetting(mSystemSettings.getLs3Action(), SystemSettingsFields.LS_3_ACTION.ordinal());
                    break;

                default:
                    break;

            }

            // Runs once, on the third acknowledgement, since no write is sent after LS_3.
            if (mSettingId > 2) {
                if (getView() != null)
                    getView().onSettingsSendComplete();
            }
        }
    };

    @Override
    @Subscribe
    public void onTakeView(MevLSActionActivity activity) {
        super.onTakeView(activity);
        this.activeView = activity;
    }

    public void sendSettings(MevSystemSettings systemSettings) {
        mSystemSettings = systemSettings;
        mSettingId = 0;

        sendSetting(mSystemSettings.getLs1Action(), SystemSettingsFields.LS_1_ACTION.ordinal());
    }

    /**
     * Value and id are set before the command so it carries both. The id is the enum ordinal, so
     * reordering SystemSettingsFields changes what is sent.
     */
    private void sendSetting(int setting, int settingId) {
        ACDeviceConnectionManager.getInstance().getDevice().setParam(MevDevice.Param.SETTING_VALUE.getName(), setting);
        ACDeviceConnectionManager.getInstance().getDevice().setParam(MevDevice.Param.SETTING_ID.getName(), settingId);
        sendUpdateCommandWithResponse("system_settings", onSettingsSendComplete, onError);
    }
}
