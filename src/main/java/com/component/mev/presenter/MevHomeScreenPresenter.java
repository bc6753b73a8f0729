/*
 * Pushes home-screen actions to the connected device. Each public path stores values as named
 * parameters on the device object from ACDeviceConnectionManager, then sends a named update
 * command. The parameters must be set before the send, because the command goes out with whatever
 * the device holds at that moment. A fan change writes the mode and the override duration
 * together, and the time sync writes local wall-clock time in seconds.
 */
package com.component.mev.presenter;

import com.component.mev.activities.MevHomeScreenActivity;
import com.selvitia.module.business.managers.SharedPreferencesManager;
import com.selvitia.wrapper.acdeviceconnection.ACDeviceConnectionManager;
import com.selvitia.wrapper.acdeviceconnection.device.MevDevice;
import com.selvitia.wrapper.acdeviceconnection.device.ZirconiaDevice;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import org.greenrobot.eventbus.Subscribe;

import rx.functions.Action1;

public class MevHomeScreenPresenter extends MevBasePresenter<MevHomeScreenActivity>
       {

    public static final int MILLISECONDS_IN_SECOND = 1000;

    protected Action1<Throwable> onError = new Action1<Throwable>() {
        @Override
        public void call(Throwable throwable) {
            getView();
        }
    };

    @Override
    @Subscribe
    public void onTakeView(MevHomeScreenActivity activity) {
        super.onTakeView(activity);
        this.activeView = activity;
    }


    public void updateFanCancelMode(MevHomeScreenActivity.FanMode fanMode){

      sendUpdateCommand("cancel_active", onError);
    }

    public void updateFanMode(MevHomeScreenActivity.FanMode fanMode) {

        // The duration comes from saved preferences, so every fan-mode change carries the stored
        // override time. The mode is sent as its ordinal plus one, so the first FanMode constant
        // goes out as 1.
        int overrideDuration = SharedPreferencesManager.getInstance().getOverrideDurationTime();

        //update fan mode
        ACDeviceConnectionManager.getInstance().getDevice()
                .setParam(MevDevice.Param.FAN_MODE.getName(), (fanMode.ordinal()+ 1));
        //send override duration
        ACDeviceConnectionManager.getInstance().getDevice()
                .setParam(MevDevice.Param.FAN_TIME.getName(), overrideDuration);

        // send update
        sendUpdateCommand("change_fan_mode", onError);



    }

    public void setTimestamp() {

        Date currentTime  = new Date();
        TimeZone timeZone = TimeZone.getDefault();
        Calendar calendar = GregorianCalendar.getInstance(timeZone);

        // The offset is taken for the current instant, so any daylight-saving shift in effect now
        // is included.
        int currentOffsetFromUTC = timeZone.getOffset(calendar.getTimeInMillis());

        // Adding the offset gives local wall-clock seconds rather than UTC. At UTC+1 the offset is
        // 3,600,000 ms, so 1,000,000,000,000 ms becomes 1,000,003,600 s.
        long timestamp = (currentTime.getTime()+currentOffsetFromUTC)/MILLISECONDS_IN_SECOND;
        syncTime(timestamp);
    }

    /**
     * The value is narrowed to int for SYSTEM_TIME, so values up to 2,147,483,647 pass unchanged.
     * The parameter is set before the command so the command carries it.
     */
    private void syncTime(long unix_timestamp) {

        //updating unix timestamp
        ACDeviceConnectionManager.getInstance().getDevice()
                .setParam(ZirconiaDevice.Param.SYSTEM_TIME.getName(), (int)unix_timestamp);

        //starting update command
        sendUpdateCommand("update_time_sync", onError);

    }

}
