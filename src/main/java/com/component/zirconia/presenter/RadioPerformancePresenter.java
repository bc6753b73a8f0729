package com.component.zirconia.presenter;

import com.component.mev.event.ConnectionLostEvent;
import com.component.zirconia.activities.RadioPerformanceActivity;
import com.component.zirconia.event.DeviceRSSIReadingEvent;
import com.component.zirconia.models.DeviceItem;
import com.selvitia.wrapper.acdeviceconnection.ACDeviceConnectionManager;
import com.selvitia.wrapper.acdeviceconnection.device.BaseDevice;
import com.selvitia.wrapper.acdeviceconnection.device.ZirconiaDevice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.functions.Action1;

/**
 * Reads the device rows for the radio performance list (readDeviceInfo), switches a device's
 * repeater mode, and reads, for each repeater candidate, the signal strength at which it hears
 * every other device.
 */
public class RadioPerformancePresenter extends ZirconiaBasePresenter<RadioPerformanceActivity> {

    private final Map<Integer, List<byte[]>> mRSSIList = new HashMap<>();
    private List<DeviceItem> mCandidates;
    private int mCandidateIndex;

    @Override
    @Subscribe
    public void onTakeView(RadioPerformanceActivity view) {
        super.onTakeView(view);
        activeView = view;
    }

    public void updateRepeaterState(int deviceAddr, boolean isEnabled) {
        BaseDevice device = ACDeviceConnectionManager.getInstance().getDevice();
        device.setParam(ZirconiaDevice.Param.DEVICE_ADDRESS.getName(), deviceAddr);
        device.setParam(ZirconiaDevice.Param.REPEATER_STATE.getName(), isEnabled ? 1 : 0);
        sendUpdateCommand(ZirconiaDevice.COMMAND_UPDATE_REPEATER_STATE, onError);
    }

    /**
     * Reads the candidates one after another; the view's progress follows, and
     * DeviceRSSIReadingEvent is posted after the last. A failed read ends with ConnectionLostEvent.
     */
    public void getRSSIInfo(List<DeviceItem> candidates) {
        mRSSIList.clear();
        mCandidates = new ArrayList<>(candidates);
        mCandidateIndex = 0;
        readNextRSSI();
    }

    private void readNextRSSI() {
        ACDeviceConnectionManager.getInstance().getDevice().setParam(ZirconiaDevice.Param.DEVICE_ADDRESS.getName(),
                mCandidates.get(mCandidateIndex).getDeviceAddr());
        sendReadCommand(ZirconiaDevice.COMMAND_READ_RSSI, onRSSIRead,
                throwable -> EventBus.getDefault().post(new ConnectionLostEvent()));
    }

    /**
     * One signed byte per device address: how strongly the candidate hears that device.
     */
    private final Action1<byte[]> onRSSIRead = bytes -> {
        List<byte[]> rssi = new ArrayList<>();
        for (byte value : bytes) {
            rssi.add(new byte[]{value});
        }
        mRSSIList.put(mCandidates.get(mCandidateIndex).getDeviceAddr(), rssi);
        mCandidateIndex++;
        if (getView() != null && mCandidateIndex < mCandidates.size()) {
            getView().updateProgress(mCandidateIndex);
        }
        if (mCandidateIndex < mCandidates.size()) {
            readNextRSSI();
        } else {
            EventBus.getDefault().post(new DeviceRSSIReadingEvent());
        }
    };

    public Map<Integer, List<byte[]>> getRSSIList() {
        return mRSSIList;
    }

    /**
     * A failed repeater update is left to the device reads that follow it.
     */
    private final Action1<Throwable> onError = throwable -> {
    };
}
