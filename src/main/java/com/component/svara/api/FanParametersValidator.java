package com.component.svara.api;

import com.selvitia.wrapper.acdeviceconnection.ACDeviceConnectionManager;
import com.selvitia.wrapper.acdeviceconnection.device.BaseDevice;
import com.selvitia.wrapper.acdeviceconnection.device.CalimaDevice;

/**
 * Checks the fan speeds read from the connected Calima fan: each must lie between 0 and the fan's
 * highest speed, else its parameters are broken.
 */
public class FanParametersValidator {

    private static final int HIGHEST_FAN_SPEED = 2400;

    private static final CalimaDevice.Param[] FAN_SPEEDS = {CalimaDevice.Param.BOOST_FAN_SPEED,
            CalimaDevice.Param.FAN_SPEED_HUMIDITY, CalimaDevice.Param.FAN_SPEED_LIGHT,
            CalimaDevice.Param.FAN_SPEED_TRICKLE, CalimaDevice.Param.FAN_SPEED_BELOW_LIMIT,
            CalimaDevice.Param.FAN_SPEED_ABOVE_LIMIT};

    public boolean areFanParametersValid() {
        BaseDevice device = ACDeviceConnectionManager.getInstance().getDevice();
        for (CalimaDevice.Param param : FAN_SPEEDS) {
            Integer fanSpeed = device.getParam(param.getName(), Integer.class);
            if (fanSpeed == null || fanSpeed < 0 || fanSpeed > HIGHEST_FAN_SPEED) {
                return false;
            }
        }
        return true;
    }
}
