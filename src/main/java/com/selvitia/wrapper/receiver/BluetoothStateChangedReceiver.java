/*
 * Turns the system's Bluetooth state-change broadcast into a BluetoothStateChangedEvent on the
 * default EventBus and ignores any other action. Calling equals on the constant means a null
 * action simply gives false. The event carries no state, so subscribers must read the new state
 * themselves.
 */
package com.selvitia.wrapper.receiver;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.selvitia.wrapper.event.BluetoothStateChangedEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Tells the device list that Bluetooth was switched on or off.
 */
public class BluetoothStateChangedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {
            EventBus.getDefault().post(new BluetoothStateChangedEvent());
        }
    }
}
