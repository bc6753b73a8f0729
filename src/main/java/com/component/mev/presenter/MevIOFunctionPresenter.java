/*
 * Sends one input's configuration to the device as a chain of system_settings writes, one setting
 * per acknowledged response. sendSettings records the settings object, the selected input and how
 * many writes are needed, then sends the first write. Each acknowledgement increments mSettingId
 * and sends the next setting for that input. Once the count is reached, the view is told. Progress
 * is kept in fields, so a new sendSettings call resets the counters of any chain still running. A
 * failed write posts ConnectionLostEvent and sends nothing further.
 */
package com.component.mev.presenter;

import com.component.mev.activities.MevIOFunctionActivity;
import com.component.mev.event.ConnectionLostEvent;
import com.component.mev.models.MevSystemSettings;
import com.selvitia.wrapper.acdeviceconnection.ACDeviceConnectionManager;
import com.selvitia.wrapper.acdeviceconnection.device.MevDevice;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.functions.Action1;

public class MevIOFunctionPresenter extends MevBasePresenter<MevIOFunctionActivity> {

    /**
     * These are the values of sendSettings' item argument, selecting which input's settings are
     * sent.
     */
    private static final int ANALOGUE_INPUT_1 = 0;
    private static final int ANALOGUE_INPUT_2 = 1;
    private static final int DIGITAL_ANALOGUE_INPUT = 2;
    /**
     * Chain state: the settings being sent, the count of acknowledged writes, the selected input
     * and the total number of writes. sendSettings sets all of them.
     */
    private MevSystemSettings mSystemSettings;
    private int mSettingId = 0;
    private int mCurrentItem = 0;
    private int mSettingsCount = 0;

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

            // Counts the write just acknowledged. For the analogue inputs, values 1 to 3 pick the
            // follow-up writes and 4 ends the chain.
            mSettingId++;

            // Short pause between consecutive settings.
            try {
                // Blocks the thread that delivers the acknowledgement for 100 ms before the next
                // write. An interruption is ignored.
                Thread.sleep(100);
            } catch (Exception e) {
            }

            switch (mCurrentItem) {
                // Analogue order: low action (sent by sendSettings), then high action, low value
                // and high value.
                case ANALOGUE_INPUT_1:
                    switch (mSettingId) {
                        case 1:
                            sendSetting(mSystemSettings.getAnInp1HighThrAction(), SystemSettingsFields.ANA_INP_1_HIGH_THR_ACTION.ordinal());
                            break;

                        case 2:
                            sendSetting(mSystemSettings.getAnInp1LowThrValue(), SystemSettingsFields.ANA_INP_1_LOW_THR_VALUE.ordinal());
                            break;

                        case 3:
                            sendSetting(mSystemSettings.getAnInp1HighThrValue(), SystemSettingsFields.ANA_INP_1_HIGH_THR_VALUE.ordinal());
                            break;

                        default:
                            break;
                    }
                    break;

                case ANALOGUE_INPUT_2:
                    switch (mSettingId) {
                        case 1:
                            sendSetting(mSystemSettings.getAnInp2HighThrAction(), SystemSettingsFields.ANA_INP_2_HIGH_THR_ACTION.ordinal());
                            break;

                        case 2:
                            sendSetting(mSystemSettings.getAnInp2LowThrValue(), SystemSettingsFields.ANA_INP_2_LOW_THR_VALUE.ordinal());
                            break;

                        case 3:
                            sendSetting(mSystemSettings.getAnInp2HighThrValue(), SystemSettingsFields.ANA_INP_2_HIGH_THR_VALUE.ordinal());
                            break;

                        default:
                            break;
                    }
                    break;

                // Digital pair: input 1 is sent by sendSettings, and input 2 is sent here when
                // mSettingId is 1.
                case DIGITAL_ANALOGUE_INPUT:
                    if (mSettingId == 1)
                        sendSetting(mSystemSettings.getDigitalInput2(), SystemSettingsFields.DIGITAL_INPUT_2.ordinal());
                    break;

                default:
                    break;
            }

            // With mSettingsCount 4, the view is told when mSettingId reaches 4, after four
            // writes. No further write is sent at that step.
            if (mSettingId >= mSettingsCount) {
                // If the view has gone, the completion is dropped.
                if (getView() != null)
                    getView().onSettingsSendComplete();
            }
        }
    };

    @Override
    @Subscribe
    public void onTakeView(MevIOFunctionActivity activity) {
        super.onTakeView(activity);
        this.activeView = activity;
    }

    public void sendSettings(MevSystemSettings systemSettings, int item) {
        mSystemSettings = systemSettings;
        mSettingId = 0;
        mCurrentItem = item;

        // Analogue inputs take four writes and the digital pair takes two. Any other item still
        // gets count 4, but the switch below sends nothing for it.
        mSettingsCount = mCurrentItem == DIGITAL_ANALOGUE_INPUT ? 2 : 4;

        switch (mCurrentItem) {
            case ANALOGUE_INPUT_1:
                sendSetting(mSystemSettings.getAnInp1LowThrAction(), SystemSettingsFields.ANA_INP_1_LOW_THR_ACTION.ordinal());
                break;

            case ANALOGUE_INPUT_2:
                sendSetting(mSystemSettings.getAnInp2LowThrAction(), SystemSettingsFields.ANA_INP_2_LOW_THR_ACTION.ordinal());
                break;

            case DIGITAL_ANALOGUE_INPUT:
                sendSetting(mSystemSettings.getDigitalInput1(), SystemSettingsFields.DIGITAL_INPUT_1.ordinal());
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
